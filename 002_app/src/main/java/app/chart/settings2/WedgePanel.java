/*
 * Swing properties panel for a wedge drawing. onInit runs only with the general-components feature
 * or advanced Fibonacci. It builds a description pane over an indented grid of type, line-count
 * and line-method rows and four check boxes, preset from the drawing's WedgeFigure settings.
 * onBeforeApply writes the controls back into that settings object, and does nothing when onInit
 * built no controls.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.WedgeType;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.drawing.WedgeDrawing;
import app.drawing2.WedgeFigure;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class WedgePanel extends ComponentPropertiesDialog2
{
  private JCheckBox showInfoBox, showAngleBox, showMiddleLineBox, extendBox;
  private JComboBox typeCombo, linesCombo, methodCombo;


  public WedgePanel(WedgeDrawing component)
  {
    super(component);
  }

  @Override
  protected final void onInit()
  {
    // Either entitlement is enough; with neither, no controls are built and typeCombo stays null.
    if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasAdvFibonacci()) return;

    generalPanel=new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    WedgeFigure settings=((WedgeDrawing)component).getWedgeSettings();

    // Outer grid: the description spans three columns in row 0, and the indented panel sits in row
    // 1.
    GridBagConstraints constraints=new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.fill=GridBagConstraints.NONE;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.gridwidth=1;
    constraints.weightx=0;
    constraints.insets.bottom=0;
    constraints.gridwidth=3;
    JEditorPane pane=ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", ((WedgeDrawing)component).getTypeName()));
    // The preferred size is derived from the pane and the inherited height value.
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, constraints);

    constraints.gridwidth=1;
    constraints.gridy++;

    JPanel panel=new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    // A left inset of 15 indents the control panel under the description.
    constraints.insets.left=15;
    generalPanel.add(panel, constraints);

    typeCombo=ComponentFactory.createComboBox(WedgeType.values());
    typeCombo.setSelectedItem(settings.getWedgeType());

    // Five line-count choices, from 2 to 10 in steps of 2, each holding its count as its value.
    java.util.List<NameValue> list=new ArrayList<NameValue>();
    list.add(new NameValue(Messages.getString("ACTION_LINES", 2), 2));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 4), 4));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 6), 6));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 8), 8));
    list.add(new NameValue(Messages.getString("ACTION_LINES", 10), 10));
    linesCombo=ComponentFactory.createComboBox(list.toArray());
    // Defaults to the first entry (2 lines), and the loop replaces it with the entry whose value
    // equals the stored count. A stored 6 selects the 6-lines entry, while an unlisted 5 leaves 2
    // lines selected.
    NameValue nv=list.get(0);
    for (NameValue v : list) {
      if (CommonUtils.asInt(v.getValue()) == settings.getLineCount())
        nv=v;
    }
    linesCombo.setSelectedItem(nv);

    methodCombo=ComponentFactory.createComboBox(new String[] { Messages.getString("LBL_ANGLE"), Messages.getString("LBL_TIME_PRICE") });
    // The selection is encoded as the localized string, and onBeforeApply compares against the
    // same LBL_ANGLE text.
    methodCombo.setSelectedItem(settings.isUseAngle() ? Messages.getString("LBL_ANGLE") : Messages.getString("LBL_TIME_PRICE"));

    // Created with empty text; addCheckBox is later given the label key and chart action for each
    // box.
    showInfoBox=ComponentFactory.createCheckBox("", settings.getShowInfo());
    showAngleBox=ComponentFactory.createCheckBox("", settings.getShowAngle());
    showMiddleLineBox=ComponentFactory.createCheckBox("", settings.getShowMidLine());
    extendBox=ComponentFactory.createCheckBox("", settings.getExtended());

    // Fresh constraints for the inner panel: each row has its label east-aligned in column 0 and
    // its control in column 1 with a 5-pixel left gap.
    constraints=new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets.bottom=2;
    constraints.insets.right=5;
    constraints.insets.left=0;
    constraints.fill=GridBagConstraints.BOTH;

    constraints.gridx=0;
    constraints.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), constraints);
    constraints.gridx++;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets.left=5;
    panel.add(typeCombo, constraints);

    constraints.gridy++;

    constraints.gridx=0;
    constraints.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINES"), true), constraints);
    constraints.gridx++;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets.left=5;
    panel.add(linesCombo, constraints);

    constraints.gridy++;

    constraints.gridx=0;
    constraints.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINE_METHOD"), true), constraints);
    constraints.gridx++;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.insets.left=5;
    panel.add(methodCombo, constraints);

    // The check boxes span both columns.
    constraints.gridwidth=2;

    addCheckBox(constraints, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(constraints, panel, showAngleBox, "LBL_SHOW_ANGLE", ChartActions.SHOW_ANGLE);
    addCheckBox(constraints, panel, showMiddleLineBox, "LBL_SHOW_MIDDLE_LINE", ChartActions.SHOW_MIDLINE);
    addCheckBox(constraints, panel, extendBox, "LBL_EXTEND", ChartActions.EXTEND);

  }

  @Override
  protected final void onBeforeApply()
  {
    // typeCombo stays null when onInit stopped at the entitlement check, so nothing is written.
    if (typeCombo == null) return;
    WedgeFigure settings=((WedgeDrawing)component).getWedgeSettings();

    settings.setWedgeType((WedgeType)typeCombo.getSelectedItem());
    settings.setShowInfo(showInfoBox.isSelected());
    settings.setShowAngle(showAngleBox.isSelected());
    settings.setShowMidLine(showMiddleLineBox.isSelected());
    settings.setExtended(extendBox.isSelected());

    // With no selected entry, the stored line count is left unchanged.
    NameValue nv=(NameValue)linesCombo.getSelectedItem();
    if (nv != null)
      settings.setLineCount(CommonUtils.asInt(nv.getValue()));

    // Use-angle is true exactly when the selection equals the LBL_ANGLE string, so Time/Price
    // stores false.
    settings.setUseAngle(CommonUtils.areEqual(methodCombo.getSelectedItem(), Messages.getString("LBL_ANGLE")));
  }

}
