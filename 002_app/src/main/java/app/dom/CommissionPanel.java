/*
 * Shows a label and a number spinner for each of the three commission values, seeded from the
 * given Commission, in rows of a two-column GridBagLayout. save copies the spinner values back and
 * then stores the commission.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Commission;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Edits one instrument type's commission: base cost, cost per unit and unit size. */
final class CommissionPanel extends JPanel {
  private final Commission commission;
  private final JSpinner baseCostSpinner, unitCostSpinner, unitSizeSpinner;

  CommissionPanel(Commission commission) {
    super(new GridBagLayout());
    setOpaque(false);
    this.commission = commission;
    // SpinnerNumberModel throws IllegalArgumentException when its start value lies outside its
    // bounds, so both stored costs must already be within 0 to 999.99.
    baseCostSpinner = new JSpinner(new SpinnerNumberModel(commission.getBaseCost(), 0.0, 999.99, 0.01));
    unitCostSpinner = new JSpinner(new SpinnerNumberModel(commission.getUnitCost(), 0.0, 999.99, 0.01));
    // The unit size is raised to at least 1 before it reaches the model, so a stored 0 opens as 1;
    // a size above 99999 still lies outside the bounds.
    unitSizeSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, commission.getUnitSize()), 1, 99999, 1));
    // Both arrays are read with the same index, so entry i of labels names entry i of spinners and
    // both go in row i.
    String[] labels = {"LBL_BASE_COST", "LBL_UNIT_COST", "LBL_UNIT_SIZE"};
    JSpinner[] spinners = {baseCostSpinner, unitCostSpinner, unitSizeSpinner};
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 10, 5, 10);
    c.anchor = GridBagConstraints.WEST;
    for (int i = 0; i < labels.length; i++) {
      c.gridy = i;
      c.gridx = 0;
      add(ComponentFactory.createLabel(Messages.getString(labels[i])), c);
      c.gridx = 1;
      add(spinners[i], c);
    }
  }

  /** Writes the entered values into the commission and stores it. */
  void save() {
    commission.setBaseCost(CommonUtils.toFloat(baseCostSpinner.getValue()));
    commission.setUnitCost(CommonUtils.toFloat(unitCostSpinner.getValue()));
    commission.setUnitSize(CommonUtils.toInt(unitSizeSpinner.getValue()));
    commission.save();
  }
}
