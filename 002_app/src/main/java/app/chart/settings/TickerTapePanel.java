/*
 * Builds the Swing ticker tape page of the preferences dialog, all seeded from ChartDefaults. On
 * the left is an instrument list with add, delete, up and down buttons; on the right are font,
 * scroll, speed and three display options. The instruments are edited in a working copy: the
 * listener classes change that copy, call refreshInstrumentList to rebuild the shown rows and then
 * call notifyChanged. save writes every control back to ChartDefaults and isDirty compares them
 * with the stored values. updateEnabledState ties the speed combo to scrolling and the row buttons
 * to a selection.
 */
package app.chart.settings;

import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.FontPanel;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Speed;
import com.melsanex.platform.common.Enums.TickerScroll;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public final class TickerTapePanel extends SettingsPage {
   private JComboBox scrollCombo;
   private JComboBox speedCombo;
   /**
    * The check boxes pair with ChartDefaults keys in the same way for loading, saving and
    * comparing: changePercentCheck to ShowTickerSymbols, changeCheck to ShowTickerPrices and
    * showCheck to ShowTickerChanges.
    */
   private JCheckBox changePercentCheck;
   private JCheckBox changeCheck;
   private JCheckBox showCheck;
   private FontPanel fontChooser;
   private JButton addButton;
   private JButton deleteButton;
   private JButton upButton;
   private JButton downButton;
   /**
    * Package-private so the button listeners can read the selected rows and reselect them after a
    * move.
    */
   JList instrumentListBox;
   /**
    * Working copy of the ticker instruments, in display order; the listeners edit it directly, and
    * ChartDefaults only sees it on save.
    */
   List instruments;

   public TickerTapePanel(PreferencesDialog owner) {
      super(owner);
   }

   @Override
   protected final void buildLayout() {
      this.setLayout(new GridBagLayout());
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridwidth = 1;
      constraints.fill = 1;
      constraints.gridy = 0;
      // fill 1 is GridBagConstraints.BOTH and anchor 18 is NORTHWEST; the same codes recur below.
      constraints.anchor = 18;
      constraints.weightx = (double)0.0F;
      constraints.weighty = (double)0.0F;
      JEditorPane pane;
      (pane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_TICKER_TAPE"));
      pane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, PreferencesDialog.defaultWidth));
      // The description spans all three columns of the first row.
      constraints.gridwidth = 3;
      constraints.weightx = (double)1.0F;
      constraints.insets.top = 0;
      constraints.insets.bottom = 5;
      this.add(pane, constraints);
      JPanel panel;
      (panel = new JPanel(new GridBagLayout())).setOpaque(false);
      constraints.gridwidth = 1;
      constraints.weightx = (double)0.0F;
      constraints.insets.bottom = 0;
      // weighty 1 on this row gives both panels all the spare height, so the description keeps its
      // own.
      constraints.weighty = (double)1.0F;
      ++constraints.gridy;
      constraints.gridx = 0;
      this.add(panel, constraints);
      JPanel optionsPanel;
      (optionsPanel = new JPanel(new GridBagLayout())).setOpaque(false);
      ++constraints.gridx;
      constraints.insets.left = 20;
      this.add(optionsPanel, constraints);
      JToolBar bar;
      (bar = new JToolBar()).setOpaque(false);
      bar.setFloatable(false);
      // BoxLayout axis 2 is LINE_AXIS, which lays the buttons out in a row.
      bar.setLayout(new BoxLayout(bar, 2));
      bar.setBorder(BorderFactory.createEmptyBorder());
      bar.setBorderPainted(false);
      // The four buttons are gathered so the factory can style them together before they go on the
      // toolbar.
      List list = new ArrayList();
      this.addButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/search_add.png")));
      this.addButton.setFocusable(false);
      list.add(this.addButton);
      this.deleteButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/delete.png")));
      this.deleteButton.setFocusable(false);
      list.add(this.deleteButton);
      this.upButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_up.png")));
      this.upButton.setFocusable(false);
      list.add(this.upButton);
      this.downButton = new JButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_down.png")));
      this.downButton.setFocusable(false);
      list.add(this.downButton);
      ComponentFactory.styleButtons(list);
      bar.add(this.addButton);
      bar.add(this.deleteButton);
      bar.add(this.upButton);
      bar.add(this.downButton);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.gridwidth = 2;
      constraints.weightx = (double)0.0F;
      constraints.insets.bottom = 3;
      // The inner panel has the toolbar in row 0 and the scrolling list in row 1, and only the
      // list takes extra height.
      GridBagConstraints listConstraints = new GridBagConstraints();
      listConstraints.gridx = 0;
      listConstraints.gridy = 0;
      listConstraints.gridwidth = 1;
      listConstraints.fill = 1;
      listConstraints.anchor = 18;
      listConstraints.weightx = (double)0.0F;
      listConstraints.weighty = (double)0.0F;
      panel.add(bar, listConstraints);
      this.instrumentListBox = new JList();
      this.instrumentListBox.setFont(FontDefaults.getDefaultFont());
      JScrollPane scrollPane;
      (scrollPane = new JScrollPane(this.instrumentListBox)).setPreferredSize(new Dimension(250, 200));
      ++listConstraints.gridy;
      listConstraints.gridx = 0;
      listConstraints.weighty = (double)1.0F;
      panel.add(scrollPane, listConstraints);
      // Fresh constraints for the options grid: labels go in column 0 anchored NORTHEAST (12),
      // controls in column 1 anchored NORTHWEST (18).
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.fill = 0;
      constraints.anchor = 18;
      constraints.weightx = (double)0.0F;
      constraints.weighty = (double)0.0F;
      constraints.anchor = 12;
      constraints.insets.left = 0;
      optionsPanel.add(this.createLabel(Messages.getString("LBL_FONT")), constraints);
      this.fontChooser = new FontPanel(ChartDefaults.getFooterFont());
      ++constraints.gridx;
      constraints.insets.left = 8;
      constraints.anchor = 18;
      optionsPanel.add(this.fontChooser, constraints);
      this.scrollCombo = ComponentFactory.createComboBox(TickerScroll.values());
      this.scrollCombo.setSelectedItem(ChartDefaults.getTickerScroll());
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.insets.left = 0;
      constraints.anchor = 12;
      optionsPanel.add(this.createLabel(Messages.getString("LBL_TICKER_TAPE_SCROLL")), constraints);
      ++constraints.gridx;
      constraints.insets.left = 5;
      constraints.anchor = 18;
      optionsPanel.add(this.scrollCombo, constraints);
      this.speedCombo = ComponentFactory.createComboBox(Speed.values());
      this.speedCombo.setSelectedItem(ChartDefaults.getTickerSpeed());
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.insets.left = 0;
      constraints.anchor = 12;
      optionsPanel.add(this.createLabel(Messages.getString("LBL_TICKER_TAPE_SPEED")), constraints);
      ++constraints.gridx;
      constraints.insets.left = 5;
      constraints.anchor = 18;
      optionsPanel.add(this.speedCombo, constraints);
      // gridx is still 1 here, so the check boxes line up under the combos; anchor 17 is WEST.
      this.showCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TICKER_TAPE_SHOW"), ChartDefaults.isShowTickerChanges());
      ++constraints.gridy;
      constraints.anchor = 17;
      constraints.insets.top = 5;
      constraints.insets.bottom = 3;
      constraints.insets.left = 8;
      optionsPanel.add(this.showCheck, constraints);
      this.changeCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TICKER_TAPE_SHOW_CHANGE"), ChartDefaults.isShowTickerPrices());
      ++constraints.gridy;
      constraints.anchor = 17;
      constraints.insets.top = 5;
      constraints.insets.bottom = 3;
      constraints.insets.left = 8;
      optionsPanel.add(this.changeCheck, constraints);
      this.changePercentCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TICKER_TAPE_SHOW_CHANGE_PER"), ChartDefaults.isShowTickerSymbols());
      ++constraints.gridy;
      constraints.anchor = 17;
      constraints.insets.top = 2;
      constraints.insets.bottom = 3;
      constraints.insets.left = 8;
      optionsPanel.add(this.changePercentCheck, constraints);
      ++constraints.gridy;
      constraints.weighty = (double)1.0F;
      // A transparent filler with weighty 1 takes the leftover height and keeps the options at the
      // top.
      optionsPanel.add(UiUtil.createTransparentPanel(), constraints);
      // Copying the stored list keeps adds, removals and moves local until save.
      this.instruments = new ArrayList(ChartDefaults.getInstruments());
      this.refreshInstrumentList();
      // Run once so the row buttons start disabled, since no row is selected yet, and speed
      // follows the stored scroll mode.
      this.updateEnabledState();
      // Listeners are added only after every control holds its starting value, so setting up the
      // page raises no change notice.
      this.scrollCombo.addItemListener(new ScrollItemListener(this));
      this.speedCombo.addItemListener(new SpeedItemListener(this));
      this.changePercentCheck.addChangeListener(new ChangeItemListener(this));
      this.showCheck.addChangeListener(new ShowChangeListener(this));
      this.changeCheck.addChangeListener(new ShowListener(this));
      this.fontChooser.addChangeListener(new FontChangeListener2(this));
      this.addButton.addActionListener(new AddInstrumentListener2(this));
      this.deleteButton.addActionListener(new RemoveInstrumentListener2(this));
      this.upButton.addActionListener(new UpArrowListener(this));
      this.downButton.addActionListener(new DownArrowListener(this));
      this.instrumentListBox.addListSelectionListener(new SelectionListener2(this));
   }

   @Override
   public final String getTitle() {
      return Messages.getString("TITLE_TICKER_TAPE");
   }

   @Override
   public final void save() {
      ChartDefaults.setInstruments(this.instruments);
      // The casts rely on the combos being filled only from TickerScroll and Speed values.
      ChartDefaults.setTickerScroll((TickerScroll)this.scrollCombo.getSelectedItem());
      ChartDefaults.setTickerSpeed((Speed)this.speedCombo.getSelectedItem());
      ChartDefaults.setShowTickerSymbols(this.changePercentCheck.isSelected());
      ChartDefaults.setShowTickerPrices(this.changeCheck.isSelected());
      ChartDefaults.setFooterFont(this.fontChooser.getSelectedFont());
      ChartDefaults.setShowTickerChanges(this.showCheck.isSelected());
   }

   @Override
   public final boolean isDirty() {
      // Dirty as soon as any of the seven values differs from ChartDefaults; enums are compared by
      // identity, which is enough for enum constants. Toggling a check box twice leaves the page
      // clean.
      if (com.melsanex.common.CommonUtils.isEqual((Object)Boolean.valueOf(this.changePercentCheck.isSelected()), (Object)Boolean.valueOf(ChartDefaults.isShowTickerSymbols())) && com.melsanex.common.CommonUtils.isEqual((Object)Boolean.valueOf(this.changeCheck.isSelected()), (Object)Boolean.valueOf(ChartDefaults.isShowTickerPrices())) && com.melsanex.common.CommonUtils.isEqual((Object)Boolean.valueOf(this.showCheck.isSelected()), (Object)Boolean.valueOf(ChartDefaults.isShowTickerChanges())) && this.speedCombo.getSelectedItem() == ChartDefaults.getTickerSpeed() && this.scrollCombo.getSelectedItem() == ChartDefaults.getTickerScroll() && com.melsanex.common.CommonUtils.isEqual(this.instruments, ChartDefaults.getInstruments()) && com.melsanex.common.CommonUtils.isEqual(this.fontChooser.getSelectedFont(), ChartDefaults.getFooterFont())) {
         return false;
      } else {
         return true;
      }
   }

   @Override
   protected final void updateEnabledState() {
      // Speed only matters while the tape scrolls, so it is off for TickerScroll.NONE.
      this.speedCombo.setEnabled(this.scrollCombo.getSelectedItem() != TickerScroll.NONE);
      // Delete, up and down need at least one selected row; the add button stays enabled.
      boolean hasSelection = !com.melsanex.common.CommonUtils.isEmpty((Collection)this.instrumentListBox.getSelectedValuesList());
      this.deleteButton.setEnabled(hasSelection);
      this.upButton.setEnabled(hasSelection);
      this.downButton.setEnabled(hasSelection);
   }

   /**
    * Rebuilds the shown rows from the working list as name/value pairs of display symbol and id;
    * the listeners resolve a row by that id first and by the symbol second. setListData installs a
    * new model, which clears the selection.
    */
   final void refreshInstrumentList() {
      List items = new ArrayList();
      Iterator iterator = this.instruments.iterator();

      while(iterator.hasNext()) {
         MWInstrument instrument = (MWInstrument)iterator.next();
         items.add(new com.melsanex.common.NameValue(instrument.getSymbolDisplay(), instrument.getId()));
      }

      this.instrumentListBox.setListData(items.toArray());
   }
}
