/*
 * With the stop check on, sets the stop spinner to the default stop price and clears the trail
 * check; brackets and P&L are refreshed in either case unless the ticket is updating.
 */
package app.dom;

final class ReferencePriceListener implements java.awt.event.ActionListener
{
  private OrderTicketPanel owner;
  
  ReferencePriceListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent ev)
  {
    if (owner.updating) return;
    if (owner.stopCheck.isSelected())
    {
      owner.stopSpinner.setValue(owner.getDefaultStopPrice());
      if (owner.trailCheck.isSelected()) owner.trailCheck.setSelected(false);
    }
    owner.adjustBracketPrices();
    owner.updatePnl();
  }
}
