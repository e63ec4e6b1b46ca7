/*
 * Builds a Swing settings page with one show-info check box for a QuadLine and supplies a
 * SourceLinePanel as its format panel. onInit seeds the check box from the StrokedDrawing returned
 * by getStudy and lays it out below an info message. onBeforeApply writes the check box state
 * back. The page is built only when GENERAL_COMPONENTS is granted, and a null check box makes
 * onBeforeApply do nothing.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing.QuadLine;
import app.drawing.SpeedLines;
import app.drawing2.StrokedDrawing;
import app.drawing2.SpeedLineDrawing;
import app.instrument.TitledPanel2;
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

public final class ShowInfoSettingsPanel extends ComponentPropertiesDialog2 {

  private JCheckBox showInfoCheckBox;

  public ShowInfoSettingsPanel(QuadLine quad) {
    super(quad);
  }

  @Override
  protected final TitledPanel2 createFormatPanel() {
    // The format panel is a SourceLinePanel built from the component and the inherited height.
    return new SourceLinePanel(component, height);
  }

  @Override
  protected final void onInit() {
    if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    // Create the content panel
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    // The cast relies on component being the QuadLine passed to the constructor. getStudy supplies
    // the flag read below.
    QuadLine quad = (QuadLine) component;
    StrokedDrawing stroked = quad.getStudy();

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 1;
    gc.weightx = 0;
    gc.insets.bottom = 0;
    gc.gridwidth = 3;

    // display the info message at the top of the page
    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_COMPONENT_GENERAL", quad.getTypeName()));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, height));
    generalPanel.add(editorPane, gc);
    gc.gridwidth = 1;

    // Next row
    gc.gridy++;
    JPanel p = new JPanel(new GridBagLayout());
    p.setOpaque(false);
    gc.insets.left = 15;
    generalPanel.add(p, gc);

    showInfoCheckBox = ComponentFactory.createCheckBox("", stroked.getShowInfo());

    GridBagConstraints pgc = new GridBagConstraints();
    pgc.gridx = 0;
    pgc.gridy = 0;
    pgc.anchor = GridBagConstraints.WEST;
    pgc.insets.bottom = 2;
    pgc.insets.right = 5;
    pgc.insets.left = 0;
    // The single check box spans two columns, starting from row 0 of p.
    pgc.gridwidth = 2;
    pgc.fill = GridBagConstraints.BOTH;

    addCheckBox(pgc, p, showInfoCheckBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
  }

  @Override
  protected final void onBeforeApply() {
    // A null check box means onInit returned because the feature was missing.
    if (showInfoCheckBox == null) return;
    SpeedLines chart = (SpeedLines) component;
    SpeedLineDrawing drawing = chart.getDrawing();
    drawing.setShowInfo(showInfoCheckBox.isSelected());
  }
}
