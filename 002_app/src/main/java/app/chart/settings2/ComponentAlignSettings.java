/*
 * Builds a Swing settings panel for a RangeTool's range drawing and writes the user's edits back
 * to it. onInit runs only when the GENERAL_COMPONENTS or ADV_FIBONACCI feature is present. It lays
 * out a header message above a nested grid holding an alignment combo and two value spinners.
 * These start from the range's current alignment and from the values of its top-left and
 * bottom-right points. onBeforeApply reads the controls back, orders the two values and stores
 * them on the range points as prices.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;

import app.drawing.RangeTool;
import app.drawing2.RangeDrawing;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public final class ComponentAlignSettings extends ComponentPropertiesDialog2 {
  /**
   * These controls stay null when onInit returns early for a missing feature, and onBeforeApply
   * tests alignCombo for that case.
   */
  private JComboBox alignCombo;
  private JSpinner topValueSpinner;
  private JSpinner bottomValueSpinner;

  /*
   * Constructor 
   */
  public ComponentAlignSettings(RangeTool c) {
    super(c, 500);
  }

  @Override
  protected final void onInit() {
    // Without either feature, neither generalPanel nor any control is built here, so every field
    // keeps its null value.
    if(!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;

    generalPanel=new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    GridBagConstraints gbc=new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=0;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.gridwidth=1;
    gbc.weightx=0;
    gbc.insets.bottom=0;
    // The header spans three grid columns because gridwidth is set to 1 and then overridden to 3.
    // Afterwards gridwidth goes back to 1 and gridy advances, so the nested panel sits in the next
    // row.
    gbc.gridwidth=3;
    JEditorPane label=ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    label.setPreferredSize(UiUtil.computePreferredSize(label, height));
    generalPanel.add(label, gbc);
    gbc.gridwidth=1;
    gbc.gridy++;

    JPanel panel=new JPanel(new GridBagLayout());
    panel.setOpaque(false);

    // The left inset of 15 pixels indents the nested control grid under the header.
    gbc.insets.left=15;
    generalPanel.add(panel, gbc);

    RangeTool c=(RangeTool)component;
    RangeDrawing range=c.getRange();

    alignCombo=ComponentFactory.createComboBox(new Align[] {Align.LEFT, Align.MIDDLE, Align.RIGHT});
    alignCombo.setSelectedItem(range.getRangeAlign());

    // Each spinner starts at the value of one corner point of the range, and
    // ComponentFactory.createSpinner also receives the chart.
    topValueSpinner=ComponentFactory.createSpinner(c.getChart(), range.getPoint(Coordinate.TOP_LEFT).getValue());
    bottomValueSpinner=ComponentFactory.createSpinner(c.getChart(), range.getPoint(Coordinate.BOTTOM_RIGHT).getValue());

    GridBagConstraints gbc2=new GridBagConstraints();
    gbc2.gridx=0;
    gbc2.gridy=0;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.bottom=2;
    gbc2.insets.right=5;
    gbc2.insets.left=0;
    gbc2.fill=GridBagConstraints.BOTH;
    // Each row puts a label in column 0 anchored east and its control in column 1 anchored west.
    // gbc2 is reused across rows, so the left inset of 5 and fill NONE set for the first control
    // carry into the later rows' labels too.
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_ALIGN"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(alignCombo, gbc2);
    gbc2.gridy++;

    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_TOP_VALUE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(topValueSpinner, gbc2);
    gbc2.gridy++;

    gbc2.gridx=0;
    gbc2.anchor=GridBagConstraints.EAST;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_BOTTOM_VALUE"), true), gbc2);
    gbc2.gridx++;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.left=5;
    gbc2.fill=GridBagConstraints.NONE;
    panel.add(bottomValueSpinner, gbc2);
  }

  @Override
  protected final void onBeforeApply() {
    if (alignCombo == null) return;
    RangeTool c=(RangeTool)component;
    RangeDrawing range=c.getRange();

    range.setRangeAlign((Align)alignCombo.getSelectedItem());
    double top=CommonUtils.toDouble(topValueSpinner.getValue());
    double bottom=CommonUtils.toDouble(bottomValueSpinner.getValue());
    // the top point always takes the larger value
    if(top<bottom) {
      double tmp=top;
      top=bottom;
      bottom=tmp;
    }
    // Both values pass through the chart's toPrice before they are set on the points.
    range.getPoint(Coordinate.TOP_LEFT).setValue(c.getChart().toPrice(top));
    range.getPoint(Coordinate.BOTTOM_RIGHT).setValue(c.getChart().toPrice(bottom));
  }

}
