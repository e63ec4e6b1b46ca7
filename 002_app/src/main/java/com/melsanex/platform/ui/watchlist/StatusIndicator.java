package com.melsanex.platform.ui.watchlist;

import app.format.TextCell;
import app.layout.UiUtil;
import com.melsanex.platform.common.Colors;
import com.sun.prism.Graphics;
import com.sun.prism.paint.Color;

import java.util.Objects;

/**
 * Cell graphic showing an order's side as a coloured bar behind the cell text: buy or sell
 * colour, nothing when no state is set.
 */
public final class StatusIndicator extends TextCell {
  private static Color buyColor = UiUtil.toPrismColor(Colors.ACTION_BUY_GREEN);
  private static Color sellColor = UiUtil.toPrismColor(Colors.ACTION_SELL);
  private Boolean buy;

  /** True for buy, false for sell, null for none. */
  public final void setState(Boolean buy) {
    if (Objects.equals(this.buy, buy)) return;
    this.buy = buy;
    redraw();
  }

  @Override
  protected final void renderContent(Graphics g) {
    float w = (float)getWidth();
    float h = (float)getHeight();
    if (w <= 0 || h <= 0) return;
    if (buy != null) {
      g.setPaint(buy ? buyColor : sellColor);
      g.fillRect(0, 0, w, h);
    }
    paintText(g);
  }
}
