/*
 * Reacts to a tab switch in a VeltaLiaDialog2 by queuing an ExpireDatesDeferred task, built with
 * this listener, to run later on the Swing event thread instead of inside the change notification.
 */
package veltalia;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener
{
  final VeltaLiaDialog2 dialog;
  
  TabChangeListener(VeltaLiaDialog2 dialog)
  {
    this.dialog = dialog;
  }  
  
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    SwingUtilities.invokeLater(new ExpireDatesDeferred(this));		
  }  
}
