/*
 * Each instance fixes the instrument and order side when the menu is built.
 */
package app.optionchain;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** A menu item sending a market order for one option with the chain's account, TIF and quantity. */
final class PlaceOrderAction extends AbstractAction {
  private final OptionChainPanel2 panel;
  private final MWInstrument instrument;
  private final Enums.OrderAction action;

  PlaceOrderAction(OptionChainPanel2 panel, String label, MWInstrument instrument, Enums.OrderAction action) {
    super(label);
    this.panel = panel;
    this.instrument = instrument;
    this.action = action;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The account, time in force and quantity are read from the panel when the item is chosen, so
    // changes made after the menu was built still apply. The order is then handed to the task
    // queue inside an OrderSubmitTask instead of being sent here.
    Context.getTaskQueue().submitTask(new OrderSubmitTask(panel, OrderDirectory.createMarketOrder(panel.getAccountId2(), instrument,
        action, panel.getTif(), panel.getQuantity(), null)));
  }
}
