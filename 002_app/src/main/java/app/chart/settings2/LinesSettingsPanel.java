/*
 * Builds the Swing general settings for a fork drawing and copies them back on apply. onInit fills
 * generalPanel with a header and a nested form grid. The grid holds a fork type combo, editors for
 * the anchor, upper, median and lower lines, a line-count combo and a show-info checkbox, all
 * seeded from the component's ForkDrawing. onBeforeApply then writes each control into that same
 * model. The format tab is switched off for this component.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing.ForkComponent;
import app.drawing2.ForkDrawing;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ForkType;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class LinesSettingsPanel extends ComponentPropertiesDialog2 {
  private LineSettingsEditor anchorLinePicker;
  private LineSettingsEditor upperLinePicker;
  private LineSettingsEditor medianLinePicker;
  private LineSettingsEditor lowerLinePicker;
  private JCheckBox showInfoBox;
  /**
   * Holds NameValue items whose value is the line count.
   */
  private JComboBox linesCombo;
  private JComboBox typeCombo;

  public LinesSettingsPanel(ForkComponent component) {
    super(component);
  }

  @Override
  protected final boolean isFormatTabVisible() {
    return false;
  }

  @Override
  protected final void onInit() {
    generalPanel = new JPanel(new GridBagLayout());
    // Local alias shadowing the field, used for the rest of the method.
    final JPanel generalPanel = this.generalPanel;
    generalPanel.setOpaque(false);
    GridBagConstraints con = new GridBagConstraints();

    // Label at the top
    con.gridx = 0;
    con.gridy = 0;
    con.fill = GridBagConstraints.BOTH;
    con.anchor = GridBagConstraints.WEST;
    con.gridwidth = 1;
    con.weightx = 0;
    con.insets.bottom = 0;
    // Overrides the width of 1 set just above, so the header spans three columns.
    con.gridwidth = 3;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, con);

    con.gridwidth = 1;
    con.gridy++;

    // ----------------------------------------------------------------
    // Form section
    // ----------------------------------------------------------------
    final JPanel fp = new JPanel(new GridBagLayout());
    fp.setOpaque(false);
    con.insets.left = 15;
    generalPanel.add(fp, con);

    ForkComponent forkComponent = (ForkComponent) component;
    ForkDrawing fork = forkComponent.getForkModel();
    // Offers every ForkType constant, preselecting the fork's current type.
    typeCombo = ComponentFactory.createComboBox(ForkType.values());
    typeCombo.setSelectedItem(fork.getForkType());

    // All four editors use the component's chart theme and the same true flag.
    anchorLinePicker = new LineSettingsEditor(fork.getAnchorLine().getLineSettings(), forkComponent.getChartTheme(), true);
    upperLinePicker = new LineSettingsEditor(fork.getUpperLine().getLineSettings(), forkComponent.getChartTheme(), true);
    medianLinePicker = new LineSettingsEditor(fork.getMedianLine().getLineSettings(), forkComponent.getChartTheme(), true);
    lowerLinePicker = new LineSettingsEditor(fork.getLowerLine().getLineSettings(), forkComponent.getChartTheme(), true);

    // Line-count choices are 2, 4, 6, 8 and 10, each labelled from the ACTION_LINES message with
    // its count.
    List<NameValue> list = new ArrayList<>();
    list.add(new NameValue(Messages.getString("ACTION_LINES", 2), 2));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 4), 4));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 6), 6));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 8), 8));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 10), 10));

    linesCombo = ComponentFactory.createComboBox(list.toArray());
    // Starts on the first entry and switches to the one whose value equals the fork's count: a
    // count of 6 selects the third entry, while an unlisted count such as 5 leaves 2 selected.
    NameValue nvItem = list.get(0);
    for (NameValue nv : list) {
      if (CommonUtils.asInt(nv.getValue()) == fork.getLineCount()) {
        nvItem = nv;
      }
    }
    linesCombo.setSelectedItem(nvItem);

    showInfoBox = ComponentFactory.createCheckBox("", fork.getShowInfo());

    // Fresh constraints for the inner form grid, whose rows again start at row 0.
    con = new GridBagConstraints();
    con.gridx = 0;
    con.gridy = 0;
    con.anchor = GridBagConstraints.WEST;

    con.insets.bottom = 2;
    con.insets.right = 5;
    con.insets.left = 0;
    con.fill = GridBagConstraints.BOTH;
    con.anchor = GridBagConstraints.EAST;
    fp.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), con);
    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.insets.left = 5;
    // 0 is GridBagConstraints.NONE, so the combo keeps its preferred size instead of filling the
    // cell.
    con.fill = 0;
    fp.add(typeCombo, con);

    con.gridy++;
    con.gridx = 0;
    con.anchor = GridBagConstraints.EAST;
    fp.add(ComponentFactory.createLabel(Messages.getString("LBL_ANCHOR_LINE"), true), con);
    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.insets.left = 5;
    fp.add(anchorLinePicker, con);

    con.gridy++;
    con.gridx = 0;
    con.anchor = GridBagConstraints.EAST;
    con.anchor = GridBagConstraints.EAST;
    fp.add(ComponentFactory.createLabel(Messages.getString("LBL_UPPER_LINE"), true), con);
    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.insets.left = 5;
    fp.add(upperLinePicker, con);

    con.gridy++;
    con.gridx = 0;
    con.anchor = GridBagConstraints.EAST;
    con.anchor = GridBagConstraints.EAST;
    fp.add(ComponentFactory.createLabel(Messages.getString("LBL_MEDIAN_LINE"), true), con);
    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.insets.left = 5;
    fp.add(medianLinePicker, con);

    con.gridy++;
    con.gridx = 0;
    con.anchor = GridBagConstraints.EAST;
    con.anchor = GridBagConstraints.EAST;
    fp.add(ComponentFactory.createLabel(Messages.getString("LBL_LOWER_LINE"), true), con);
    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.insets.left = 5;
    fp.add(lowerLinePicker, con);

    con.gridy++;
    con.gridx = 0;
    con.anchor = GridBagConstraints.EAST;
    con.insets.right = 5;
    con.insets.left = 0;
    con.fill = GridBagConstraints.BOTH;
    fp.add(ComponentFactory.createLabel(Messages.getString("LBL_LINES"), true), con);
    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.insets.left = 5;
    con.fill = 0;
    fp.add(linesCombo, con);

    // The constraints passed to addCheckBox carry a width of two columns, matching the label and
    // control columns above.
    con.gridwidth = 2;
    addCheckBox(con, fp, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
  }

  @Override
  protected final void onBeforeApply() {
    ForkDrawing fork = ((ForkComponent) component).getForkModel();
    fork.setForkType((ForkType) typeCombo.getSelectedItem());
    fork.setShowInfo(showInfoBox.isSelected());

    NameValue nv = (NameValue) linesCombo.getSelectedItem();
    if (nv != null) {
      fork.setLineCount(CommonUtils.asInt(nv.getValue()));
    }

    fork.setAnchorLine(anchorLinePicker.getSettings());
    fork.setUpperLine(upperLinePicker.getSettings());
    fork.setMedianLine(medianLinePicker.getSettings());
    fork.setLowerLine(lowerLinePicker.getSettings());
  }
}
