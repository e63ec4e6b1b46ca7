/*
 * Runs when the single-click timer fires and places an order at the price and cursor captured at
 * click time, unless a double click has since set clickPending.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.MouseClick;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SingleClickAction implements ActionListener
{
   private float price;
   private Cursor cursor;
   private MouseClickHandler clickHandler;

   SingleClickAction(MouseClickHandler mousehandler2, float f2, Cursor cursor3)
   {
      clickHandler = mousehandler2;
      price = f2;
      cursor = cursor3;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // The secondary single-click setting is checked before the primary; the boolean passed to
      // placeOrder tells which one matched.
      if (!clickHandler.clickPending)
         if (ChartDefaults.getSecondaryMouseClick() == MouseClick.SINGLE_CLICK)
            BuySellBox.placeOrder(clickHandler.owner, price, cursor, true);
         else if (ChartDefaults.getPrimaryMouseClick() == MouseClick.SINGLE_CLICK)
            BuySellBox.placeOrder(clickHandler.owner, price, cursor, false);
   }
}
