/*
 * Holds the general-tab fields of a price zone's Swing properties dialog: the zone type, the brace
 * type and the brace orientation. onInit builds the general panel, with a description pane
 * spanning two columns in row 0 and then three label and combo rows, each combo preselected from
 * the zone's ZoneLabelFigure. onBeforeApply writes the three selections back to the figure. The
 * orientation combo offers only LEFT and RIGHT.
 */
package app.chart.settings2;

import app.drawing.RangeZone;
import app.drawing2.ZoneLabelFigure;
import app.layout.UiUtil;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.ZoneLabelType;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Swing properties dialog of a price zone: the general tab picks the zone type, the brace type and
 * the side the brace opens to, written back on apply.
 */
public final class ZoneSettingsPanel extends ComponentPropertiesDialog2 {
  private JComboBox typeCombo, braceCombo, orientationCombo;

  public ZoneSettingsPanel(RangeZone zone) {
    super(zone);
  }

  @Override
  protected final void onInit() {
    ZoneLabelFigure f = (ZoneLabelFigure)component.getStudy();
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    // The pane spans both columns. gridwidth is reset to 1 before the loop, so each label and
    // combo gets one column.
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, c);
    typeCombo = ComponentFactory.createComboBox(ZoneLabelType.values());
    typeCombo.setSelectedItem(f.getLabelType());
    braceCombo = ComponentFactory.createComboBox(BraceType.values());
    braceCombo.setSelectedItem(f.getBraceType());
    orientationCombo = ComponentFactory.createComboBox(new Orientation[] {Orientation.LEFT, Orientation.RIGHT});
    orientationCombo.setSelectedItem(f.getOrientation());
    // labels and combos are parallel arrays matched by index, so both must keep the same length
    // and order.
    String[] labels = {"LBL_ZONE_TYPE", "LBL_BRACE_TYPE", "LBL_ORIENTATION"};
    JComboBox[] combos = {typeCombo, braceCombo, orientationCombo};
    c.gridwidth = 1;
    c.insets.bottom = 2;
    // gridy is incremented first, so the rows fall at 1 to 3 below the pane. The label goes in
    // column 0 with inset 15 and the combo in column 1 with inset 5. For example, i = 1 puts
    // LBL_BRACE_TYPE and braceCombo in row 2.
    for (int i = 0; i < combos.length; i++) {
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 15;
      generalPanel.add(ComponentFactory.createTitleLabel(Messages.getString(labels[i]), true), c);
      c.gridx = 1;
      c.insets.left = 5;
      generalPanel.add(combos[i], c);
    }
  }

  @Override
  protected final void onBeforeApply() {
    // The casts hold because each combo is filled only with values of the matching enum.
    ZoneLabelFigure f = (ZoneLabelFigure)component.getStudy();
    f.setLabelType((ZoneLabelType)typeCombo.getSelectedItem());
    f.setBraceType((BraceType)braceCombo.getSelectedItem());
    f.setOrientation((Orientation)orientationCombo.getSelectedItem());
  }
}
