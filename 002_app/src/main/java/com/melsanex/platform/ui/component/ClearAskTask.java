/*
 * Clears the owner's spread highlight: once BuySellBox.DELAY_MS has passed since spreadUpdateTime,
 * it restores the grey spread paints and repaints; otherwise it reschedules itself.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Context;

import task.Executable;

final class ClearAskTask implements Executable
{
   private BuySellBox owner;

   ClearAskTask(BuySellBox buysellbox2)
   {
      owner = buysellbox2;
   }

   public final void execute()
   {
      if (owner.disposed)
         return;

      if (owner.spreadUpdateTime > System.currentTimeMillis() - BuySellBox.DELAY_MS)
      {
         // Remaining wait: if DELAY_MS were 500 and the update came 200 ms ago, this reruns 300 ms
         // from now.
         long delayMillis = BuySellBox.DELAY_MS - (System.currentTimeMillis() - owner.spreadUpdateTime);
         Context.getLogWriter().schedule(this, System.currentTimeMillis() + delayMillis);
      }
      else
      {
         owner.spreadUpdatePending = false;
         owner.activeSpreadPaints = owner.greySpreadPaints;
         owner.repaint();
      }
   }
}
