/*
 * Forwards every state change of the roll check box to the owning panel's notifyChanged, marking
 * the page changed.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RollChangeListener implements ChangeListener
{
   private BuySellBoxesPanel obj;

   RollChangeListener(BuySellBoxesPanel obj)
   {
      this.obj = obj;
   }

   @Override
   public final void stateChanged(ChangeEvent evt)
   {
      obj.notifyChanged();
   }
}
