/*
 * Builds the settings page for an AbcdTalnetia figure and writes the page back into that figure's
 * TalnetiaComponent settings. onInit fills a combo with the pattern and four check boxes from the
 * current settings. It lays them out in a nested GridBag panel below a general message.
 * onBeforeApply copies the selections back. The two steps share the control fields, so
 * onBeforeApply depends on onInit having built them.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing2.TalnetiaComponent;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Messages;
import belviren.AbcdTalnetia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Settings panel for an AbcdTalnetia figure: pattern type plus four display check boxes.
 */
public final class TalnetiaPatternPanel extends ComponentPropertiesDialog2 {
  private JCheckBox showInfoBox, showRatiosBox, showLinesBox, showRangesBox;
  private JComboBox patternCombo;

  public TalnetiaPatternPanel(AbcdTalnetia g) {
    super(g);
  }

  @Override
  protected void onInit() {
    // Without the TALNETIA feature nothing is built, and the combo and check boxes stay null.
    if (!Entitlements.hasFeature(Feature.TALNETIA)) return;
    // generalPanel is transparent, so the dialog background shows through.
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    AbcdTalnetia figure = (AbcdTalnetia)component;
    TalnetiaComponent gc = figure.getSettings();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.bottom = 0;
    // This replaces the gridwidth of 1 set just above, so the message pane spans three columns of
    // the outer grid.
    c.gridwidth = 3;

    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_COMPONENT_GENERAL", figure.getTypeName()));
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, height));
    generalPanel.add(ep, c);
    // The constraints go back to one column on the next row for the nested panel, which is
    // indented 15 pixels by the left inset below.
    c.gridwidth = 1;
    c.gridy++;

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    c.insets.left = 15;
    generalPanel.add(panel, c);

    // Only ABCD and ALT_ABCD are offered, and the current pattern of the settings is preselected.
    patternCombo = ComponentFactory.createComboBox(new TalnetiaPattern[] {TalnetiaPattern.ABCD, TalnetiaPattern.ALT_ABCD});
    patternCombo.setSelectedItem(gc.getPattern());
    showInfoBox = ComponentFactory.createCheckBox("", gc.getShowInfo());
    showRatiosBox = ComponentFactory.createCheckBox("", gc.getShowRatios());
    // Unlike the other boxes, the initial lines value is read for the figure's line context.
    showLinesBox = ComponentFactory.createCheckBox("", gc.getShowLines(figure.getLineContext()));
    showRangesBox = ComponentFactory.createCheckBox("", gc.isShowRanges());
    
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 0;
    c2.gridy = 0;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets.bottom = 2;
    c2.insets.right = 5;
    c2.insets.left = 0;
    c2.fill = GridBagConstraints.BOTH;

    // Row 0 of the nested panel holds the type label in column 0, anchored east toward the combo
    // in column 1.
    int x = 0;
    c2.gridx = x;
    c2.anchor = GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), c2);
    c2.gridx++;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets.left = 5;
    panel.add(patternCombo, c2);
    // gridwidth is set to 2 before the check boxes are added, and addCheckBox receives this same
    // constraints object.
    c2.gridwidth = 2;

    addCheckBox(c2, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(c2, panel, showRatiosBox, "LBL_SHOW_RATIOS", ChartActions.SHOW_RATIOS);
    addCheckBox(c2, panel, showLinesBox, "LBL_SHOW_LINES", ChartActions.SHOW_TALNETIA_LINES);
    addCheckBox(c2, panel, showRangesBox, "LBL_SHOW_RANGES", ChartActions.SHOW_TALNETIA_RANGES);
  }

  /**
   * Returns at once when onInit stopped before building the controls. Otherwise it writes the
   * pattern and the four flags into the figure's settings.
   */
  @Override
  protected void onBeforeApply() {
    if (patternCombo == null) return;
    TalnetiaComponent gc = ((AbcdTalnetia)component).getSettings();
    gc.setPattern((TalnetiaPattern)patternCombo.getSelectedItem());
    gc.setShowInfo(showInfoBox.isSelected());
    gc.setShowRatios(showRatiosBox.isSelected());
    gc.setShowLines(showLinesBox.isSelected());
    gc.setShowRanges(showRangesBox.isSelected());
  }
}
