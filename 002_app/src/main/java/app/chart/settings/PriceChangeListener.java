/*
 * Forwards every state change of the price check box to the owning panel's notifyChanged so the
 * page counts as changed.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PriceChangeListener implements ChangeListener
{
   private BuySellBoxesPanel obj;

   PriceChangeListener(BuySellBoxesPanel obj)
   {
      this.obj = obj;
   }

   @Override
   public final void stateChanged(ChangeEvent evt)
   {
      obj.notifyChanged();
   }
}
