/*
 * Builds a Swing settings page with four check boxes for a time range's info, extend, guides and
 * source-line flags. onInit seeds them from the TimeRangeDrawing returned by getRange and lays
 * them out below an info message. onBeforeApply copies their states back into that drawing. The
 * page is built when ADV_FIBONACCI or GENERAL_COMPONENTS is granted, and onBeforeApply treats a
 * null info check box as a sign that it was not built.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing.TimeRange;
import app.drawing2.TimeRangeDrawing;
import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class GuidesSettingsPanel extends ComponentPropertiesDialog2 {

  private JCheckBox showInfoCheckBox;
  private JCheckBox extendCheckBox;
  private JCheckBox showGuidesCheckBox;
  private JCheckBox showSrcLinesCheckBox;

  public GuidesSettingsPanel(TimeRange timeRange) {
    // Passes 500 to the base constructor as a second argument.
    super(timeRange, 500);
  }

  @Override
  protected final void onInit() {
    // The method returns only when both features are missing.
    if (!Entitlements.hasFeature(Feature.ADV_FIBONACCI) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    // Create the content panel
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    // fill is BOTH for this grid, so the message and the inner panel may stretch to their cells.
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.bottom = 0;
    gc.gridwidth = 3;

    // display the info message at the top of the page
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    // The type name is read from component directly, before any cast.
    editorPane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, height));
    generalPanel.add(editorPane, gc);
    gc.gridwidth = 1;

    // Next row
    gc.gridy++;
    JPanel p = new JPanel(new GridBagLayout());
    p.setOpaque(false);
    gc.insets.left = 15;
    generalPanel.add(p, gc);

    // The cast relies on component being the TimeRange passed to the constructor.
    TimeRange timeRange = (TimeRange) component;
    TimeRangeDrawing rangeSettings = timeRange.getRange();    
    showInfoCheckBox = ComponentFactory.createCheckBox("", rangeSettings.getShowInfo());
    extendCheckBox = ComponentFactory.createCheckBox("", rangeSettings.getExtended());
    showGuidesCheckBox = ComponentFactory.createCheckBox("", rangeSettings.getShowGuides());
    showSrcLinesCheckBox = ComponentFactory.createCheckBox("", rangeSettings.getShowSource());

    GridBagConstraints pgc = new GridBagConstraints();
    pgc.gridx = 0;
    pgc.gridy = 0;
    pgc.anchor = GridBagConstraints.WEST;
    pgc.insets.bottom = 2;
    pgc.insets.right = 5;
    pgc.insets.left = 0;
    pgc.fill = GridBagConstraints.BOTH;

    // Row 1
    pgc.gridwidth = 2;
    addCheckBox(pgc, p, showInfoCheckBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(pgc, p, extendCheckBox, "LBL_EXTEND", ChartActions.EXTEND);
    addCheckBox(pgc, p, showGuidesCheckBox, "LBL_SHOW_GUIDES", ChartActions.SHOW_GUIDES);
    addCheckBox(pgc, p, showSrcLinesCheckBox, "LBL_SHOW_SRC_LINES", ChartActions.SHOW_SOURCE_LINE);
  }

  @Override
  protected final void onBeforeApply() {
    // A null info check box means onInit returned early, so the range drawing is not touched.
    if (showInfoCheckBox == null) return;
    TimeRange timeRange = (TimeRange) component;
    TimeRangeDrawing rangeSettings = timeRange.getRange();
    rangeSettings.setShowInfo(showInfoCheckBox.isSelected());
    rangeSettings.setExtended(extendCheckBox.isSelected());
    rangeSettings.setShowGuides(showGuidesCheckBox.isSelected());
    rangeSettings.setShowSource(showSrcLinesCheckBox.isSelected());
  }
}
