/*
 * Keeps the owner's cursor in step with the pointer by passing each enter and move event to
 * BuySellBox.updateCursor.
 */
package com.melsanex.platform.ui.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverListener extends MouseAdapter
{
   private BuySellBox owner;

   HoverListener(BuySellBox buysellbox2)
   {
      super();
      owner = buysellbox2;
   }

   public final void mouseEntered(MouseEvent e)
   {
      owner.updateCursor(e);
   }

   public final void mouseMoved(MouseEvent e)
   {
      owner.updateCursor(e);
   }
}
