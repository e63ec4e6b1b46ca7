/*
 * Greys out the owner's roll paints once BuySellBox.DELAY_MS has elapsed since lastUpdateTime; a
 * run that comes too early puts itself back on the scheduler for only the time still left.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Context;

import task.Executable;

final class ClearFlashTask implements Executable
{
   private BuySellBox owner;

   ClearFlashTask(BuySellBox buysellbox2)
   {
      owner = buysellbox2;
   }

   public final void execute()
   {
      // Stops here for a disposed box, which ends the reschedule chain.
      if (owner.disposed)
         return;

      if (owner.lastUpdateTime > System.currentTimeMillis() - BuySellBox.DELAY_MS)
      {
         long delayMillis = BuySellBox.DELAY_MS - (System.currentTimeMillis() - owner.lastUpdateTime);
         Context.getLogWriter().schedule(this, System.currentTimeMillis() + delayMillis);
      }
      else
      {
         owner.lastUpdatePending = false;
         owner.activeRollPaints = owner.greyRollPaints;
         owner.repaint();
      }
   }
}
