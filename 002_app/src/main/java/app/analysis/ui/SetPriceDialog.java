/*
 * Builds a price row and OK/Cancel buttons in the base dialog's content panel; the caller sets a
 * price, shows the dialog, then reads isCancelled and getPrice. OK first commits the spinner's
 * typed text so getPrice returns what was typed. It then records acceptance by clearing the
 * inherited movable flag, which isCancelled reports.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * Swing price entry stepping by the instrument's tick. isCancelled stays true unless OK closes
 * the dialog.
 */
public final class SetPriceDialog extends BaseDialog {
  private MWInstrument instrument;
  private JSpinner priceSpinner;

  public SetPriceDialog(Container owner, MWInstrument instrument) {
    super(owner);
    this.instrument = instrument;
    setTitle(Messages.getString("TITLE_SET_PRICE"));
    // The spinner is created at 0; setPrice later sets the starting value through the same
    // instrument.
    priceSpinner = ComponentFactory.createPriceSpinner(instrument, 0);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    okButton.addActionListener(e -> {
      try {
        // Without commitEdit, text typed but not yet committed would be dropped, and getPrice
        // would return the spinner's earlier value.
        priceSpinner.commitEdit();
      } catch (java.text.ParseException ex) {
        return; // text that does not parse keeps the dialog open
      }
      // Cleared only on a successful OK; Cancel leaves the flag as it was.
      movable = false;
      close();
    });
    cancelButton.addActionListener(e -> close());
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    row.setOpaque(false);
    row.add(ComponentFactory.createLabel(Messages.getString("LBL_PRICE")));
    row.add(priceSpinner);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(okButton);
    buttons.add(cancelButton);
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(row, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    // Enter in the dialog presses OK, so it also commits the edit.
    getRootPane().setDefaultButton(okButton);
    pack();
    UiUtil.centerOnWindow(getOwner(), this);
  }

  public final void setPrice(double price) {
    ComponentFactory.updatePriceSpinner(priceSpinner, instrument, price);
  }

  public final double getPrice() {
    // Reads the committed value, which the spinner's model holds as a Number.
    return ((Number) priceSpinner.getValue()).doubleValue();
  }

  public final boolean isCancelled() {
    return movable;
  }
}
