/*
 * Builds a Swing dialog with a labelled quantity spinner above right-aligned OK and Cancel buttons
 * in a grid-bag layout, packed and centred on its owner. OK is wired to SaveCloseListener and
 * Cancel to CloseDialogListener, and the outcome is kept in the cancelled flag that save sets.
 * Callers read isCancelled, then getQuantity, once the dialog has closed.
 */
package app.dom;

import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Asks for a quantity to add to the preset quantities, starting at the default size. */
final class AddQuantityDialog extends BaseDialog {
  private final JSpinner quantitySpinner;
  /**
   * Starts true, so a dialog closed any way other than through save(true) reads as cancelled.
   */
  private boolean cancelled = true;

  AddQuantityDialog(Container owner, int defaultSize, int increment) {
    super(owner);
    setTitle(Messages.getString("TITLE_ADD_QUANTITY"));
    int step = Math.max(1, increment);
    // The spinner counts in steps of at least 1, from step upward: an increment of 0 gives step 1,
    // and a default of 3 with increment 5 starts at 5.
    quantitySpinner = new JSpinner(new SpinnerNumberModel(Math.max(step, defaultSize), step, 9999999, step));
    JButton ok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    ok.addActionListener(new SaveCloseListener(this));
    cancel.addActionListener(new CloseDialogListener(this));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 5, 5, 5);
    c.anchor = GridBagConstraints.WEST;
    contentPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_DEFAULT_QUANTITY")), c);
    c.gridx = 1;
    contentPanel.add(quantitySpinner, c);
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    contentPanel.add(buttons, c);
    pack();
    setLocationRelativeTo(owner);
  }

  /** OK keeps the entered quantity; cancel drops it. */
  void save(boolean accept) {
    cancelled = !accept;
  }

  boolean isCancelled() {
    return cancelled;
  }

  int getQuantity() {
    return CommonUtils.toInt(quantitySpinner.getValue());
  }
}
