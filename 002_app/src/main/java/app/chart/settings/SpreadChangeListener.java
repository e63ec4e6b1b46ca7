/*
 * Forwards every state change of the spread check box to the owning panel's notifyChanged, so each
 * toggle marks the page changed.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpreadChangeListener implements ChangeListener
{
   private BuySellBoxesPanel obj;

   SpreadChangeListener(BuySellBoxesPanel obj)
   {
      this.obj = obj;
   }

   @Override
   public final void stateChanged(ChangeEvent evt)
   {
      obj.notifyChanged();
   }
}
