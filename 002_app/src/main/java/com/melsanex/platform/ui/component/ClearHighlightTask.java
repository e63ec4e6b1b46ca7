/*
 * Returns the owner's buy side to grey paints after BuySellBox.DELAY_MS without a newer
 * askUpdateTime, rebuilding the buy image and repainting; until then it keeps rescheduling itself.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Context;

import task.Executable;

final class ClearHighlightTask implements Executable
{
   private BuySellBox owner;

   ClearHighlightTask(BuySellBox buysellbox2)
   {
      owner = buysellbox2;
   }

   public final void execute()
   {
      // A disposed owner ends the chain: nothing is repainted or scheduled again.
      if (owner.disposed)
         return;

      if (owner.askUpdateTime > System.currentTimeMillis() - BuySellBox.DELAY_MS)
      {
         // Updated again in the meantime, run once the remaining delay has passed
         long delayMillis = BuySellBox.DELAY_MS - (System.currentTimeMillis() - owner.askUpdateTime);
         Context.getLogWriter().schedule(this, System.currentTimeMillis() + delayMillis);
      }
      else
      {
         owner.askUpdatePending = false;
         owner.buyPaints = owner.greyPaints;
         owner.updateBuyImage(null);
         owner.repaint();
      }
   }
}
