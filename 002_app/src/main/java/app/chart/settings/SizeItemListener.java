/*
 * Forwards every item event from the size combo to the owning panel's notifyChanged, so any
 * selection change marks the page.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SizeItemListener implements ItemListener
{
   private BuySellBoxesPanel obj;

   SizeItemListener(BuySellBoxesPanel obj)
   {
      this.obj = obj;
   }

   @Override
   public final void itemStateChanged(ItemEvent evt)
   {
      obj.notifyChanged();
   }
}
