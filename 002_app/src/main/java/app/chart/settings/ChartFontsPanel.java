/*
 * Builds a preferences page for sixteen chart fonts and keeps each FontPanel paired with one
 * ChartDefaults font slot. buildLayout puts a message pane across the top. Below it come an
 * eleven-row grid of label and FontPanel pairs, a five-row grid for the hist, bar size and stencil
 * fonts, and an empty column that takes spare width. Every FontPanel starts from its slot's
 * current font and reports edits through one shared FontChangeListener, which calls notifyChanged.
 * isDirty compares the panels with their slots and save writes them back; both need buildLayout to
 * have run first, since the panel fields are null until then.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.common.CommonUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ui.FontPanel;
import app.layout.UiUtil;

public final class ChartFontsPanel extends SettingsPage {
   /**
    * One FontPanel per ChartDefaults font slot. buildLayout, save and isDirty must all use the
    * same pairing, for example timeAxisFont with the button font and legendFont with the tree
    * font.
    */
   private FontPanel verticalAxisFont;
   private FontPanel indicatorFont;
   private FontPanel ratioLabelFont;
   private FontPanel commentFont;
   private FontPanel infoFont;
   private FontPanel timeAxisFont;
   private FontPanel birdsEyeFont;
   private FontPanel chartTitleFont;
   private FontPanel chartLabelFont;
   private FontPanel studyLabelFont;
   private FontPanel legendFont;
   private FontPanel histLabelFont;
   private FontPanel histInfoFont;
   private FontPanel histArrowFont;
   private FontPanel barSizeSelectorFont;
   private FontPanel stencilFont;

   public ChartFontsPanel(PreferencesDialog owner) {
      super(owner);
   }

   @Override
   public final String getTitle() {
      // Uses the same TITLE_CHART_FONTS resource key as ChartFontsPage's title.
      return Messages.getString("TITLE_CHART_FONTS");
   }

   @Override
   protected final void buildLayout() {
      this.setLayout(new GridBagLayout());
      // A single constraints object is reused for every add. GridBagLayout copies the constraints
      // on each add, so later changes to gc do not move components that are already placed.
      GridBagConstraints gc;
      (gc = new GridBagConstraints()).gridx = 0;
      gc.gridwidth = 1;
      // fill 1 and anchor 18 are GridBagConstraints.BOTH and NORTHWEST.
      gc.fill = 1;
      gc.gridy = 0;
      gc.anchor = 18;
      gc.weightx = 0.0D;
      gc.weighty = 0.0D;
      JEditorPane ep = ComponentFactory.createEditorPane();
      String msg = Messages.getString("MSG_CHART_FONTS");
      ep.setText(msg);
      ep.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
      // The message pane's preferred size is worked out for PreferencesDialog.defaultWidth and set
      // explicitly, rather than left to the editor pane's own sizing.
      Dimension size = UiUtil.computePreferredSize(ep, PreferencesDialog.defaultWidth);
      ep.setPreferredSize(size);
      // Row 0: the message spans all three columns of row 1 below (font grid, hist grid, filler)
      // and gets weightx 1.
      gc.gridwidth = 3;
      gc.weightx = 1.0D;
      gc.insets.top = 0;
      gc.insets.bottom = 5;
      this.add(ep, gc);
      JPanel fontPanel;
      (fontPanel = new JPanel(new GridBagLayout())).setOpaque(false);
      // Row 1, column 0 holds the eleven-row font grid. weighty 1 lets this row take the page's
      // spare height, and the left inset of 10 indents it under the message.
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.weighty = 1.0D;
      gc.insets.left = 10;
      this.add(fontPanel, gc);
      int row;
      JPanel histPanel;
      (histPanel = new JPanel(new GridBagLayout())).setOpaque(false);
      // Column 1 reuses the same constraints, so the hist grid also gets the left inset and the
      // row's vertical weight.
      ++gc.gridx;
      this.add(histPanel, gc);
      // Column 2 is an empty transparent panel with weightx 1, so spare width goes there and the
      // two grids keep their preferred widths at the left. The left inset is reset to 0 for it.
      JPanel fill;
      (fill = new JPanel()).setOpaque(false);
      ++gc.gridx;
      gc.weightx = 1.0D;
      gc.insets.left = 0;
      this.add(fill, gc);
      // From here gc is reused for cells inside the sub-panels, so the outer weights and grid
      // position are reset. fill stays 1, anchor stays 18, and insets.left is already back at 0.
      gc.weighty = 0.0D;
      gc.gridy = row = 0;
      int col = 0;
      // gridx = col++ puts the label in column 0 and advances col, so the FontPanel lands in
      // column 1.
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      JLabel label = this.createLabel(Messages.getString("LBL_TIME_AXIS"));
      fontPanel.add(label, gc);
      // Each FontPanel is seeded from its ChartDefaults slot, which isDirty later uses as the
      // baseline.
      this.timeAxisFont = new FontPanel(ChartDefaults.getButtonFont());
      gc.gridx = col++;
      fontPanel.add(this.timeAxisFont, gc);
      // Each following block repeats the same step: advance row, reset col to 0, add the label,
      // then add the FontPanel beside it.
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_BIRDS_EYE_VIEW"));
      fontPanel.add(label, gc);
      this.birdsEyeFont = new FontPanel(ChartDefaults.getDialogFont());
      gc.gridx = col++;
      fontPanel.add(this.birdsEyeFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_VERTICAL_AXIS"));
      fontPanel.add(label, gc);
      this.verticalAxisFont = new FontPanel(ChartDefaults.getHeaderFont());
      gc.gridx = col++;
      fontPanel.add(this.verticalAxisFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_INDICATOR"));
      fontPanel.add(label, gc);
      this.indicatorFont = new FontPanel(ChartDefaults.getLabelFont2());
      gc.gridx = col++;
      fontPanel.add(this.indicatorFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_RATIO_LABEL"));
      fontPanel.add(label, gc);
      this.ratioLabelFont = new FontPanel(ChartDefaults.getTooltipFont());
      gc.gridx = col++;
      fontPanel.add(this.ratioLabelFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_INFO"));
      fontPanel.add(label, gc);
      this.infoFont = new FontPanel(ChartDefaults.getPanelFont());
      gc.gridx = col++;
      fontPanel.add(this.infoFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_COMMENT"));
      fontPanel.add(label, gc);
      this.commentFont = new FontPanel(ChartDefaults.getTabFont());
      gc.gridx = col++;
      fontPanel.add(this.commentFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_CHART_TITLE"));
      fontPanel.add(label, gc);
      this.chartTitleFont = new FontPanel(ChartDefaults.getStatusFont());
      gc.gridx = col++;
      fontPanel.add(this.chartTitleFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_CHART_LABEL"));
      fontPanel.add(label, gc);
      this.chartLabelFont = new FontPanel(ChartDefaults.getToolbarFont());
      gc.gridx = col++;
      fontPanel.add(this.chartLabelFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_STUDY_LABEL"));
      fontPanel.add(label, gc);
      this.studyLabelFont = new FontPanel(ChartDefaults.getListFont());
      gc.gridx = col++;
      fontPanel.add(this.studyLabelFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_LEGEND"));
      fontPanel.add(label, gc);
      this.legendFont = new FontPanel(ChartDefaults.getTreeFont());
      gc.gridx = col++;
      fontPanel.add(this.legendFont, gc);
      // After eleven rows (0 to 10), this filler goes in row 11 with weighty 1. It takes the
      // leftover height, so the font rows stay packed at the top of fontPanel instead of spreading
      // out.
      JPanel fill2;
      (fill2 = new JPanel()).setOpaque(false);
      gc.weighty = 1.0D;
      gc.fill = 1;
      gc.gridx = 0;
      ++gc.gridy;
      fontPanel.add(fill2, gc);
      // Switching to histPanel restarts at row 0 and resets weighty to 0. Left at 1 from the
      // filler, it would give every hist row vertical weight.
      gc.gridy = row = 0;
      col = 0;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.weighty = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_HIST_LABEL"));
      histPanel.add(label, gc);
      this.histLabelFont = new FontPanel(ChartDefaults.getMenuFont());
      gc.gridx = col++;
      histPanel.add(this.histLabelFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_HIST_INFO"));
      histPanel.add(label, gc);
      this.histInfoFont = new FontPanel(ChartDefaults.getSpinnerFont());
      gc.gridx = col++;
      histPanel.add(this.histInfoFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_HIST_ARROW"));
      histPanel.add(label, gc);
      this.histArrowFont = new FontPanel(ChartDefaults.getComboFont());
      gc.gridx = col++;
      histPanel.add(this.histArrowFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_BAR_SIZE_SELECTOR"));
      histPanel.add(label, gc);
      this.barSizeSelectorFont = new FontPanel(ChartDefaults.getCodeFont());
      gc.gridx = col++;
      histPanel.add(this.barSizeSelectorFont, gc);
      ++row;
      col = 0;
      gc.gridy = row;
      gc.gridx = col++;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.right = 8;
      gc.insets.bottom = 2;
      label = this.createLabel(Messages.getString("LBL_STENCIL"));
      histPanel.add(label, gc);
      this.stencilFont = new FontPanel(ChartDefaults.getMonoFont());
      gc.gridx = col++;
      histPanel.add(this.stencilFont, gc);
      // The hist grid ends at row 4, so this filler lands in row 5 and does the same job as fill2.
      JPanel vFiller;
      (vFiller = new JPanel()).setOpaque(false);
      gc.weighty = 1.0D;
      gc.fill = 1;
      gc.gridx = 0;
      ++gc.gridy;
      histPanel.add(vFiller, gc);
      // One listener instance serves all sixteen FontPanels. It only forwards to notifyChanged, so
      // it does not need to know which panel fired.
      FontChangeListener l = new FontChangeListener(this);
      this.timeAxisFont.addChangeListener(l);
      this.birdsEyeFont.addChangeListener(l);
      this.verticalAxisFont.addChangeListener(l);
      this.indicatorFont.addChangeListener(l);
      this.commentFont.addChangeListener(l);
      this.ratioLabelFont.addChangeListener(l);
      this.infoFont.addChangeListener(l);
      this.chartTitleFont.addChangeListener(l);
      this.chartLabelFont.addChangeListener(l);
      this.studyLabelFont.addChangeListener(l);
      this.legendFont.addChangeListener(l);
      this.histLabelFont.addChangeListener(l);
      this.histInfoFont.addChangeListener(l);
      this.histArrowFont.addChangeListener(l);
      this.barSizeSelectorFont.addChangeListener(l);
      this.stencilFont.addChangeListener(l);
   }

   /**
    * Writes every FontPanel's selection into its slot unconditionally, using the same pairing as
    * buildLayout. Calling it before buildLayout would hit null fields.
    */
   @Override
   public final void save() {
      ChartDefaults.setButtonFont(this.timeAxisFont.getSelectedFont());
      ChartDefaults.setDialogFont(this.birdsEyeFont.getSelectedFont());
      ChartDefaults.setHeaderFont(this.verticalAxisFont.getSelectedFont());
      ChartDefaults.setLabelFont2(this.indicatorFont.getSelectedFont());
      ChartDefaults.setTooltipFont(this.ratioLabelFont.getSelectedFont());
      ChartDefaults.setPanelFont(this.infoFont.getSelectedFont());
      ChartDefaults.setTabFont(this.commentFont.getSelectedFont());
      ChartDefaults.setStatusFont(this.chartTitleFont.getSelectedFont());
      ChartDefaults.setToolbarFont(this.chartLabelFont.getSelectedFont());
      ChartDefaults.setListFont(this.studyLabelFont.getSelectedFont());
      ChartDefaults.setTreeFont(this.legendFont.getSelectedFont());
      ChartDefaults.setMenuFont(this.histLabelFont.getSelectedFont());
      ChartDefaults.setSpinnerFont(this.histInfoFont.getSelectedFont());
      ChartDefaults.setComboFont(this.histArrowFont.getSelectedFont());
      ChartDefaults.setCodeFont(this.barSizeSelectorFont.getSelectedFont());
      ChartDefaults.setMonoFont(this.stencilFont.getSelectedFont());
   }

   /**
    * Returns true once any FontPanel's selected font differs from its current ChartDefaults slot,
    * as judged by CommonUtils.areEqual. The || chain stops at the first difference.
    */
   @Override
   public final boolean isDirty() {
      boolean changed = false;
      if (!CommonUtils.areEqual(this.verticalAxisFont.getSelectedFont(), ChartDefaults.getHeaderFont()) || !CommonUtils.areEqual(this.timeAxisFont.getSelectedFont(), ChartDefaults.getButtonFont()) || !CommonUtils.areEqual(this.birdsEyeFont.getSelectedFont(), ChartDefaults.getDialogFont()) || !CommonUtils.areEqual(this.indicatorFont.getSelectedFont(), ChartDefaults.getLabelFont2()) || !CommonUtils.areEqual(this.ratioLabelFont.getSelectedFont(), ChartDefaults.getTooltipFont()) || !CommonUtils.areEqual(this.commentFont.getSelectedFont(), ChartDefaults.getTabFont()) || !CommonUtils.areEqual(this.infoFont.getSelectedFont(), ChartDefaults.getPanelFont()) || !CommonUtils.areEqual(this.legendFont.getSelectedFont(), ChartDefaults.getTreeFont()) || !CommonUtils.areEqual(this.studyLabelFont.getSelectedFont(), ChartDefaults.getListFont()) || !CommonUtils.areEqual(this.chartTitleFont.getSelectedFont(), ChartDefaults.getStatusFont()) || !CommonUtils.areEqual(this.chartLabelFont.getSelectedFont(), ChartDefaults.getToolbarFont()) || !CommonUtils.areEqual(this.histLabelFont.getSelectedFont(), ChartDefaults.getMenuFont()) || !CommonUtils.areEqual(this.histInfoFont.getSelectedFont(), ChartDefaults.getSpinnerFont()) || !CommonUtils.areEqual(this.histArrowFont.getSelectedFont(), ChartDefaults.getComboFont()) || !CommonUtils.areEqual(this.barSizeSelectorFont.getSelectedFont(), ChartDefaults.getCodeFont()) || !CommonUtils.areEqual(this.stencilFont.getSelectedFont(), ChartDefaults.getMonoFont())) {
         changed = true;
      }

      return changed;
   }
}
