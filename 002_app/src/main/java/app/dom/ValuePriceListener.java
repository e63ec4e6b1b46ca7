/*
 * With the limit check on, resets the limit spinner to the default limit price; bracket prices and
 * P&L are refreshed in either case unless the ticket is updating.
 */
package app.dom;

final class ValuePriceListener implements java.awt.event.ActionListener
{
  private OrderTicketPanel owner;
  
  ValuePriceListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent ev)
  {
    if (owner.updating) return;
    if (owner.limitCheck.isSelected()) owner.limitSpinner.setValue(owner.getDefaultLimitPrice());
    owner.adjustBracketPrices();
    owner.updatePnl();
  }
}
