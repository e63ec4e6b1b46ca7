/*
 * Turns clicks on a buy/sell pane into orders: a hit in the canvas's sell or buy area takes the
 * bid or ask price, and the click kind is matched to the mouse-click settings to call
 * placeOrderAt.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.ui.fx.MouseHandler;
import com.melsanex.common.ui.fx.MouseHandler.ClickType;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.service.ServiceHome;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

final class BuySellClickHandler extends MouseHandler {
  private BuySellPane owner;

  BuySellClickHandler(BuySellPane pane, boolean doubleClick) {
    super(doubleClick);
    this.owner = pane;
  }

  @Override
  protected final void handleClick(MouseEvent event, ClickType type) {
    // Clicks are ignored without a ticker, with confirm-orders off, with the pane disabled, or
    // when trading is unavailable for the instrument.
    if (owner.ticker == null || !ChartDefaults.isConfirmOrders() || !owner.isEnabled() || !ServiceHome.isTradingAvailableFor(owner.ticker.getInstrument())) {
      return;
    }

    Point2D point = owner.screenToLocal(event.getScreenX(), event.getScreenY());

    float price = 0;
    if (owner.priceView.isInSellArea(point)) {
      price = owner.ticker.getBidPrice();
    } else if (owner.priceView.isInBuyArea(point)) {
      price = owner.ticker.getAskPrice();
    }

    // Zero means the click hit neither area, or the quote itself is zero.
    if (price == 0) {
      return;
    }

    // Secondary is checked before primary, so if both settings name the same click kind, the
    // secondary wins and placeOrderAt gets confirm true.
    if (type == ClickType.DOUBLE) {
      if (ChartDefaults.getSecondaryMouseClick() == MouseClick.DOUBLE_CLICK) {
        owner.placeOrderAt(price, true);
      } else if (ChartDefaults.getPrimaryMouseClick() == MouseClick.DOUBLE_CLICK) {
        owner.placeOrderAt(price, false);
      }
    } else if (type == ClickType.RIGHT) {
      if (ChartDefaults.getSecondaryMouseClick() == MouseClick.RIGHT_CLICK) {
        owner.placeOrderAt(price, true);
      } else if (ChartDefaults.getPrimaryMouseClick() == MouseClick.RIGHT_CLICK) {
        owner.placeOrderAt(price, false);
      }
    } else if (type == ClickType.SINGLE) {
      if (ChartDefaults.getSecondaryMouseClick() == MouseClick.SINGLE_CLICK) {
        owner.placeOrderAt(price, true);
      } else if (ChartDefaults.getPrimaryMouseClick() == MouseClick.SINGLE_CLICK) {
        owner.placeOrderAt(price, false);
      }
    }
  }
}
