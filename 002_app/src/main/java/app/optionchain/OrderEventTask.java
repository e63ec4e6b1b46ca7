/*
 * Runs on the Swing event thread and updates the cancel-all button of the listener's panel.
 */
package app.optionchain;

final class OrderEventTask implements Runnable
{
  private OrderEventListener2 listener;
  
  OrderEventTask(OrderEventListener2 listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    listener.form.updateCancelAllButton();
  }
}
