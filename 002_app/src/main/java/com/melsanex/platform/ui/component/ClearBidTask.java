/*
 * Restores the owner's sell side to grey paints once BuySellBox.DELAY_MS has passed since
 * bidUpdateTime, and reschedules itself for the time still left while that update is recent.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Context;

import task.Executable;

final class ClearBidTask implements Executable
{
   private BuySellBox owner;

   ClearBidTask(BuySellBox buysellbox2)
   {
      owner = buysellbox2;
   }

   public final void execute()
   {
      // Checking disposed first keeps a closed box from being repainted or rescheduled.
      if (owner.disposed)
         return;

      if (owner.bidUpdateTime > System.currentTimeMillis() - BuySellBox.DELAY_MS)
      {
         long delayMillis = BuySellBox.DELAY_MS - (System.currentTimeMillis() - owner.bidUpdateTime);
         Context.getLogWriter().schedule(this, System.currentTimeMillis() + delayMillis);
      }
      else
      {
         owner.bidUpdatePending = false;
         owner.sellPaints = owner.greyPaints;
         owner.updateSellImage(null);
         owner.repaint();
      }
   }
}
