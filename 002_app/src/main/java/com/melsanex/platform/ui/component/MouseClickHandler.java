/*
 * Turns mouse input on the owner into popup menus, ticker views and orders. Right clicks open the
 * popup only when the close button is shown: on press on Mac, on release elsewhere. Clicks inside
 * the sell or buy box pick the bid or ask price. A single click is deferred to SingleClickAction
 * through a one-shot Swing timer, while double and right clicks place orders at once, with the
 * secondary setting checked before the primary. The clickPending flag, shared with
 * SingleClickAction, cancels a deferred single click when a double click follows.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

final class MouseClickHandler extends MouseAdapter
{
   final BuySellBox owner;
   /**
    * Set by double clicks and cleared by each single click; read by SingleClickAction when its
    * timer fires.
    */
   boolean clickPending = false;

   MouseClickHandler(BuySellBox buysellbox2)
   {
      super();
      owner = buysellbox2;
   }

   public final void mousePressed(MouseEvent e)
   {
      if (owner.showCloseButton && CommonUtils.isMac())
      {
         if (ComponentFactory.isRightClick(e))
            BuySellBox.showPopupMenu(owner, e);
      }
   }

   public final void mouseReleased(MouseEvent e)
   {
      if (owner.showCloseButton && CommonUtils.isMac() == false)
      {
         if (ComponentFactory.isRightClick(e))
            BuySellBox.showPopupMenu(owner, e);
      }
   }

   public final void mouseClicked(MouseEvent e)
   {
      if (owner.showTitleBar && owner.titleBarFullRect.contains(e.getPoint()) && e.getClickCount() == 2 && e.getButton() == 1)
      {
         // Setting the flag also cancels the timer started by the first click of this double
         // click, so no order follows.
         clickPending = true;
         owner.initHelpers();
         BuySellBox.openTickerView(owner);
         return;
      }

      // Orders need confirm-orders on, trading enabled on the box and trading available for the
      // instrument; otherwise clicks outside the title bar do nothing.
      if (ChartDefaults.isConfirmOrders() == false || owner.isTradingEnabled() == false || ServiceHome.isTradingAvailableFor(owner.ticker.getInstrument()) == false)
         return;

      float price = 0;
      if (owner.sellBoxPath.contains(e.getPoint()))
      {
         price = owner.ticker.getBidPrice();
         owner.updateCursor(e);
      }
      else if (owner.buyBoxPath.contains(e.getPoint()))
      {
         price = owner.ticker.getAskPrice();
         owner.updateCursor(e);
      }

      float actionPrice = price;
      final Cursor actionCursor = owner.currentCursor;
      if (e.getClickCount() == 1 && e.getButton() == 1)
      {
         clickPending = false;
         // Defer the single click until the double click interval has passed
         Integer dci;
         // Falls back to 1000 ms when the toolkit does not report the interval.
         if ((dci = (Integer)Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval")) == null)
            dci = 1000;
         Timer clickTimer = new Timer(dci.intValue(), new SingleClickAction(this, actionPrice, actionCursor));
         clickTimer.setRepeats(false);
         clickTimer.start();
      }
      else if (e.getClickCount() == 2 && e.getButton() == 1)
      {
         clickPending = true;
         if (ChartDefaults.getSecondaryMouseClick() == MouseClick.DOUBLE_CLICK)
            BuySellBox.placeOrder(owner, actionPrice, actionCursor, true);
         else if (ChartDefaults.getPrimaryMouseClick() == MouseClick.DOUBLE_CLICK)
            BuySellBox.placeOrder(owner, actionPrice, actionCursor, false);
      }
      else if (ComponentFactory.isRightClick(e))
      {
         if (ChartDefaults.getSecondaryMouseClick() == MouseClick.RIGHT_CLICK)
            BuySellBox.placeOrder(owner, actionPrice, actionCursor, true);
         else if (ChartDefaults.getPrimaryMouseClick() == MouseClick.RIGHT_CLICK)
            BuySellBox.placeOrder(owner, actionPrice, actionCursor, false);
      }
   }
}
