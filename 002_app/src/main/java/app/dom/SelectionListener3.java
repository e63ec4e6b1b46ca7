/*
 * Rebuilds the dialog's chart settings only on selection (state 1 is ItemEvent.SELECTED);
 * deselection is ignored.
 */
package app.dom;

final class SelectionListener3 implements java.awt.event.ItemListener
{
  private IxlaNorDialog owner;

  SelectionListener3(IxlaNorDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent e)
  {
    if (e.getStateChange() != 1) return;
    owner.rebuildChartSettings();
  }
}
