/*
 * Draws one price bar as an order-flow profile column and supports its hover behaviour. The
 * constructor derives a half width from the axis. showTooltip then turns the bar's prices into
 * cached pixel rows and hover bounds. doPaint, contains5 and the point and bound getters all read
 * those cached rows, so they are current only after showTooltip or isPinned has run. doPaint
 * stacks the body fill, profile bands, bid, offer and last-trade highlights, wick, outline and
 * per-level volumes, and each later fill paints over the earlier ones; a narrow column falls back
 * to a single wick line.
 */
package app.chart2;

import app.bar.Bar2;
import app.bar.PriceLevel;
import app.bar.ValueAreaCalculator;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.io.LineStyle;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OFAColorLogic;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Stroke;
import java.util.List;

public final class ProfileBarRenderer extends HoverOverlay
{
	/**
	 * The axis bar count sets the half width. A count of 10 gives 10/2-1 = 4, which is kept
	 * because it is not above 4, while 20 gives 9, trimmed to 8. A count below 4 (for example 3,
	 * giving 0), or of 1 or less, turns the box off so only the wick is drawn.
	 */
	public ProfileBarRenderer(Graph chart, Bar2 data, int x, MWInstrument instrument)
	{
		super(chart, data, instrument);
		context = chart.getVerticalAxis();
		centerX = x;
		int w = chart.getAxis().getBarCount();
		if (w > 1)
		{
			halfWidth = w / 2 - 1;
			halfWidth = halfWidth > 4 ? halfWidth - 1 : halfWidth;
			if (w < 4) showBox = false;
		}
		else
		{
			showBox = false;
		}
		// Fills the cached rows and bounds that contains5, doPaint and the point getters read.
		showTooltip();
	}

	@Override
	public final boolean contains5(double x, double y)
	{
		// Hits only inside the inclusive rectangle from upperY to lowerY and halfWidth either side
		// of centerX. This ignores the selected widening and the 3-pixel padding of the bounds,
		// and if upperY is greater than lowerY no point matches.
		int w = halfWidth;
		if (y >= upperY && y <= lowerY && x >= (centerX - w) && x <= (centerX + w))
			return true;
		else
			return false;
	}

	@Override
	protected final void doPaint(Graphics2D g2D)
	{
		Bar2 data = (Bar2) this.data;
		Graph chart = this.chart;
		if (data == null || chart == null) return;

		ChartSettings settings = chart.mainPanel();
		// basePrice is the bar's low, and the high is compared with it to choose up, down or
		// neutral colours; a high equal to the low counts as neither.
		float basePrice = data.getLow();
		boolean isUp = data.getHigh() < basePrice;
		boolean isDown = data.getHigh() > basePrice;

		LineStyle style;
		// The wick style is neutral unless isDirty2 holds; in that case isVisible picks the up or
		// down style.
		if (!data.isDirty2())
		{
			style = OfaSettings.getWickNeutral();
		}
		else
		{
			if (data.isVisible())
			{
				style = OfaSettings.getWickUp();
			}
			else
			{
				style = OfaSettings.getWickDown();
			}
		}

		if (showBox)
		{
			int w = halfWidth;
			int fillTopY = startY;
			int fillBottomY = endY;
			// startY and endY can come in either order, so the box top and bottom are normalized.
			// A zero height is raised to 1 so a flat bar still shows one row of fill.
			if (fillTopY > fillBottomY)
			{
				fillTopY = endY;
				fillBottomY = startY;
			}
			int fillHeight = Math.abs(startY - endY);
			if (fillHeight == 0) fillHeight = 1;
			// A selected bar is widened by one pixel on each side, and this width is used by every
			// later fill, highlight and the outline.
			if (selected) w++;
			int x1 = centerX - w;
			int x2 = centerX + w;

			//////////////// Draw body fill ////////////////
			if (!OfaSettings.isHideFillOFAMode() || !settings.isOfaMode())
			{
				LinearGradientPaint p;
				Color c = OfaSettings.getNeutralFillColor();
				if (isUp)
					c = OfaSettings.getUpFillColor();
				else if (isDown)
					c = OfaSettings.getDownFillColor();

				if (OfaSettings.isFillGradient())
				{
					// Near-black colours, with every channel below 20, use a fixed dark gray and
					// black ramp instead of brighten2 and darken of the colour. Up bars run from
					// the lighter end on the left to the darker end on the right; all other bars
					// run the other way.
					if (isUp)
					{
						if (c.getRed() < 20 && c.getBlue() < 20 && c.getGreen() < 20)
						{
							p = new LinearGradientPaint(x1, 0, x2, 0, new float[] { 0, 1 }, new Color[] { Color.DARK_GRAY, Color.BLACK });
						}
						else
						{
							p = new LinearGradientPaint(x1, 0, x2, 0, new float[] { 0, 1 }, new Color[] { UiUtil.brighten2(c), UiUtil.darken(c) });
						}
					}
					else
					{
						if (c.getRed() < 20 && c.getBlue() < 20 && c.getGreen() < 20)
						{
							p = new LinearGradientPaint(x1, 0, x2, 0, new float[] { 0, 1 }, new Color[] { Color.BLACK, Color.DARK_GRAY });
						}
						else
						{
							p = new LinearGradientPaint(x1, 0, x2, 0, new float[] { 0, 1 }, new Color[] { UiUtil.darken(c), UiUtil.brighten2(c) });
						}
					}
					g2D.setPaint(p);
				}
				else
				{
					g2D.setPaint(c);
				}
				// A width of w<<1 covers the columns from x1 up to centerX+w-1.
				g2D.fillRect(x1, fillTopY, w << 1, fillHeight);
			}

			//////////////// Draw Value Area ////////////////
			double barHeight = context.getBarHeight();
			// Interval-point bars scale the row height by point size over minimum tick; a point
			// size of 1 and a tick of 0.25 make each row four times taller.
			if (getData().getBarSize().isIntervalPoints())
			{
				MWInstrument inst = getInstrument();
				barHeight *= inst.getPointSize() / inst.getMinTick();
			}

			if (settings.getOfaColorLogic() != null && settings.getOfaColorLogic() != OFAColorLogic.NONE)
			{
				ValueAreaCalculator calc = data.getProfile(getInstrument());
				if (calc != null)
				{
					// isBuy stays null, which selects the neutral colours, when basePrice lies
					// inside or on the chosen reference, or for any logic value without a case
					// below. For VALUE_AREA with bounds 100 and 98, a base price of 101 is a buy,
					// 97 is a sell and 99 is neutral.
					Boolean isBuy = null;
					switch (settings.getOfaColorLogic())
					{
						case VALUE_AREA:
							if (basePrice > calc.getUpper())
								isBuy = true;
							else if (basePrice < calc.getLower())
								isBuy = false;
							break;
						case POC:
							if (basePrice > calc.getPoc())
								isBuy = true;
							else if (basePrice < calc.getPoc())
								isBuy = false;
							break;
						case CLUSTER:
							if (basePrice > calc.getUpperArea())
								isBuy = true;
							else if (basePrice < calc.getLowerArea())
								isBuy = false;
							break;
						case VWAP:
							if (basePrice > calc.getVwap())
								isBuy = true;
							else if (basePrice < calc.getVwap())
								isBuy = false;
							break;
					}
					Color valueNeutral = OfaSettings.getValueNeutralColor();
					Color clusterNeutral = OfaSettings.getClusterNeutralColor();
					Color pocNeutral = OfaSettings.getPocNeutralColor();
					Color vwapNeutral = OfaSettings.getVwapNeutralColor();
					Color valueColor = valueNeutral;
					Color clusterColor = clusterNeutral;
					Color pocColor = pocNeutral;
					Color vwapColor = vwapNeutral;
					if (isBuy == Boolean.TRUE)
					{
						valueColor = OfaSettings.getValueBuyColor();
						clusterColor = OfaSettings.getClusterBuyColor();
						pocColor = OfaSettings.getPocBuyColor();
						vwapColor = OfaSettings.getVwapBuyColor();
					}
					else if (isBuy == Boolean.FALSE)
					{
						valueColor = OfaSettings.getValueSellColor();
						clusterColor = OfaSettings.getClusterSellColor();
						pocColor = OfaSettings.getPocSellColor();
						vwapColor = OfaSettings.getVwapSellColor();
					}

					// Half a row is added beyond the upper and lower prices so a band covers whole
					// rows, and the sign flips on a reversed axis.
					double bandOff = context.isReversed() ? -barHeight / 2d : barHeight / 2d;
					if (OfaSettings.isShowValueArea())
					{
						int y1 = (int) (context.getY(calc.getUpper()) - bandOff);
						int y2 = (int) (context.getY(calc.getLower()) + bandOff);
						g2D.setColor(valueColor);
						// A width of (w<<1)+1 reaches column centerX+w, one pixel wider than the
						// body fill.
						g2D.fillRect(x1, Math.min(y1, y2), (w << 1) + 1, Math.abs(y2 - y1));
					}
					if (OfaSettings.isShowCluster())
					{
						int y1 = (int) (context.getY(calc.getUpperArea()) - bandOff);
						int y2 = (int) (context.getY(calc.getLowerArea()) + bandOff);
						g2D.setColor(clusterColor);
						g2D.fillRect(x1, Math.min(y1, y2), (w << 1) + 1, Math.abs(y2 - y1));
					}
					if (OfaSettings.isShowPoc())
					{
						// The POC band is exactly one row tall, centred on the POC price, and it
						// paints over the value area and cluster bands.
						int y1 = (int) (context.getY(calc.getPoc()) - barHeight / 2d);
						int y2 = (int) (context.getY(calc.getPoc()) + barHeight / 2d);
						g2D.setColor(pocColor);
						g2D.fillRect(x1, y1, (w << 1) + 1, y2 - y1);
					}
					if (OfaSettings.isShowVwap())
					{
						int y1 = (int) (context.getY(calc.getVwap()) - barHeight / 2d);
						int y2 = (int) (context.getY(calc.getVwap()) + barHeight / 2d);
						g2D.setColor(vwapColor);
						// The VWAP row spans the full width only when it lies outside every shown
						// band. Otherwise it is drawn w pixels wide on the left half, so the band
						// under it stays visible on the right.
						boolean darkerSide = true;
						if (OfaSettings.isShowValueArea() && calc.getVwap() <= calc.getUpper() && calc.getVwap() >= calc.getLower())
						{
							darkerSide = false;
						}
						else if (OfaSettings.isShowCluster() && calc.getVwap() <= calc.getUpperArea() && calc.getVwap() >= calc.getLowerArea())
						{
							darkerSide = false;
						}
						else if (OfaSettings.isShowPoc() && calc.getVwap() == calc.getPoc())
						{
							darkerSide = false;
						}
						g2D.fillRect(x1, y1, darkerSide ? (w << 1) + 1 : w, y2 - y1);
					}
				}
			}

			//////////////// Highlights ////////////////
			if (!data.isAdjustable())
			{
				// Inside Market (IM) Alerts
				// Bid Highlight
				if (OfaSettings.isBidHighlightEnabled())
				{
					g2D.setColor(OfaSettings.getBidHighlightColor());
					// In replay the quote comes from getInstrument4, otherwise from the live
					// ticker. The bid row fills the left half, starting at x1.
					float price = chart.isReplay2() ? chart.getInstrument4().getBidPrice() : chart.getTicker().getBidPrice();
					int y1 = (int) (context.getY(price) - barHeight / 2d);
					int y2 = (int) (context.getY(price) + barHeight / 2d);
					g2D.fillRect(x1, y1, w, y2 - y1);
				}
				// Offer Highlight
				if (OfaSettings.isOfferHighlightEnabled())
				{
					g2D.setColor(OfaSettings.getOfferHighlightColor());
					float price = chart.isReplay2() ? chart.getInstrument4().getAskPrice() : chart.getTicker().getAskPrice();
					int y1 = (int) (context.getY(price) - barHeight / 2d);
					int y2 = (int) (context.getY(price) + barHeight / 2d);
					// The offer row fills the right half, starting one pixel past centerX so the
					// centre column is left free.
					g2D.fillRect(x1 + w + 1, y1, w, y2 - y1);
				}
				// Last Trade (LT) Alerts
				if (OfaSettings.isLtHighlightEnabled())
				{
					// LT Highlight
					g2D.setColor(OfaSettings.getLtHighlightColor());
					// The last-trade row is one row at basePrice across the full width.
					int y1 = (int) (context.getY(basePrice) - barHeight / 2d);
					int y2 = (int) (context.getY(basePrice) + barHeight / 2d);
					g2D.fillRect(x1, y1, (w << 1) + 1, y2 - y1);
				}
			}

			//////////////// Draw Wick ////////////////
			g2D.setColor(style.getColor());
			applyStroke(g2D, style.getStroke());
			// Wick segments are drawn only where the bar's extent reaches past the box; the lower
			// segment stops one pixel below the fill bottom.
			if (upperY < fillTopY)
			{
				g2D.drawLine(centerX, upperY, centerX, fillTopY);
			}
			if (lowerY > fillBottomY)
			{
				g2D.drawLine(centerX, lowerY, centerX, fillBottomY + 1);
			}

			//////////////// Draw Border ////////////////
			LineStyle xStroke = OfaSettings.getNeutralOutline();
			if (isUp)
			{
				xStroke = OfaSettings.getUpOutline();
			}
			else if (isDown)
			{
				xStroke = OfaSettings.getDownOutline();
			}
			g2D.setColor(xStroke.getColor());
			applyStroke(g2D, xStroke.getStroke());
			g2D.drawRect(x1, fillTopY, w << 1, fillHeight);

			//////////////// Print text ////////////////
			if (settings.isOfaMode() && halfWidth > 25)
			{
				g2D.setFont(OfaSettings.getPrintFont());
				// Sell volumes are centred a quarter of the box width left of centre, and buy
				// volumes the same distance right.
				int sellX = centerX - halfWidth / 2;
				int buyX = centerX + halfWidth / 2;
				if (g2D.getFontMetrics().getAscent() < barHeight + 4)
				{
					List<PriceLevel> levels = data.getLevels();
					for (int i = 0; i < levels.size(); ++i)
					{
						PriceLevel level = levels.get(i);
						final double y = context.getY(level.getPrice());
						// Aggressor volumes are used when the level has them; otherwise tick
						// volumes are used.
						int sell = level.hasAggressorVolume() ? level.getSellVolume() : level.getSellTickVolume();
						int buy = level.hasAggressorVolume() ? level.getBuyVolume() : level.getBuyTickVolume();

						if (sell != 0 || OfaSettings.isShowZeroValues())
						{
							// Font and colour are set again before each string because an earlier
							// alert may have switched them.
							if (OfaSettings.isBidAlertEnabled())
							{
								boolean bidAlert = false;
								// The first level has no entry at i-1, so it never raises a bid
								// alert.
								if (i != 0)
								{
									PriceLevel level0 = levels.get(i);
									PriceLevel level1 = levels.get(i - 1);
									// A bid alert needs more total volume than the previous level,
									// a sell volume above that level's buy volume, and a price at
									// or above basePrice.
									bidAlert = level0.getTotalVolume() > level1.getTotalVolume() && level0.getSellVolume() > level1.getBuyVolume() && level0.getPrice() >= basePrice; // prior level
								}
								if (bidAlert)
								{
									g2D.setColor(OfaSettings.getBidAlertColor());
									g2D.setFont(OfaSettings.getBidAlertFont());
								}
								else
								{
									g2D.setFont(OfaSettings.getPrintFont());
									g2D.setColor(OfaSettings.getPrintColor());
								}
							}
							else
							{
								g2D.setFont(OfaSettings.getPrintFont());
								g2D.setColor(OfaSettings.getPrintColor());
							}

							FontMetrics fm = g2D.getFontMetrics();
							String s = ComponentFactory.formatQuantity(sell);
							// The baseline is the row centre plus half the ascent (integer
							// division) minus 1, which places the digits about the level's centre.
							g2D.drawString(s, sellX - fm.stringWidth(s) / 2, (int) Math.round(y + fm.getAscent() / 2 - 1));
						}

						if (buy != 0 || OfaSettings.isShowZeroValues())
						{
							if (OfaSettings.isOfferAlertEnabled())
							{
								boolean offerAlert = false;
								// The last level has no entry at i+1, so it never raises an offer
								// alert.
								if (i < (levels.size() - 1))
								{
									PriceLevel level0 = levels.get(i);
									PriceLevel level1 = levels.get(i + 1);
									offerAlert = level0.getTotalVolume() > level1.getTotalVolume() && level0.getBuyVolume() > level1.getSellVolume() && level0.getPrice() <= basePrice;
								}
								if (offerAlert)
								{
									g2D.setColor(OfaSettings.getOfferAlertColor());
									g2D.setFont(OfaSettings.getOfferAlertFont());
								}
								else
								{
									g2D.setFont(OfaSettings.getPrintFont());
									g2D.setColor(OfaSettings.getPrintColor());
								}
							}
							else
							{
								g2D.setFont(OfaSettings.getPrintFont());
								g2D.setColor(OfaSettings.getPrintColor());
							}

							FontMetrics fm = g2D.getFontMetrics();
							String s = ComponentFactory.formatQuantity(buy);
							g2D.drawString(s, buyX - fm.stringWidth(s) / 2, (int) Math.round(y + fm.getAscent() / 2 - 1));
						}
					}
				}
			}
		}
		else
		{
			//////////////// Draw Wick Only ///////////////
			g2D.setColor(style.getColor());
			applyStroke(g2D, style.getStroke());
			// With no box, one line spans the whole cached range from upperY to lowerY.
			g2D.drawLine(centerX, upperY, centerX, lowerY);
		}
	}

	private void applyStroke(Graphics2D g2D, Stroke s)
	{
		// When the bar is selected, the stroke is replaced by a plain BasicStroke 1.5 wider, so
		// the style's stroke must be a BasicStroke; otherwise the stroke is used as given.
		if (selected)
			g2D.setStroke(new BasicStroke(((BasicStroke) s).getLineWidth() + 1.5f));
		else
			g2D.setStroke(s);
	}

	/**
	 * Computes the cached rows. upperY and lowerY come from getBaseValue and getOpen, and the box
	 * edges come from the low and the high, each padded by half a row with the sign flipped on a
	 * reversed axis. It also sets the hover bounds. If data, chart or context is null, it returns
	 * and leaves the previous values in place.
	 */
	private void showTooltip()
	{
		Bar2 data = (Bar2) this.data;
		Graph chart = this.chart;
		if (data == null || chart == null) return;
		if (context == null) return;

		float basePrice = data.getLow();
		double barHeight = context.getBarHeight();
		double off = barHeight / 2d;
		if (context.isReversed()) off = -off;
		upperY = (int) Math.round(context.getY(data.getBaseValue()) - off);
		lowerY = (int) Math.round(context.getY(data.getOpen()) + off);
		// The padding direction depends on whether the high is above the low, so the half-row
		// edges always extend the box outward.
		if (data.getHigh() > basePrice)
		{
			endY = (int) Math.round(context.getY(data.getHigh()) - off);
			startY = (int) Math.round(context.getY(basePrice) + off);
		}
		else
		{
			endY = (int) Math.round(context.getY(data.getHigh()) + off);
			startY = (int) Math.round(context.getY(basePrice) - off);
		}
		// On a reversed axis the two wick rows are swapped, so upperY then holds the open's row.
		if (context.isReversed())
		{
			int t = upperY;
			upperY = lowerY;
			lowerY = t;
		}
		int x1 = centerX - 1;
		if (showBox)
		{
			int w = halfWidth;
			// The bounds pad the box by 3 pixels on each side, with a minimum half width of 2. A
			// halfWidth of 0 gives a width of 10 starting at centerX-5, and the height is the wick
			// span plus 6.
			w = w < 2 ? 2 : w;
			int width = (w << 1) + 6;
			x1 = centerX - w - 3;
			int y1 = Math.min(upperY, lowerY) - 3;
			int y2 = Math.abs(lowerY - upperY) + 3 + 3;
			bounds.setRect(x1, y1, width, y2);
		}
		else
		{
			// Wick-only bounds are 3 pixels wide, centred on centerX, and 3 pixels taller than the
			// wick span.
			bounds.setRect(x1, Math.min(upperY, lowerY) - 1, 3, Math.abs(lowerY - upperY) + 3);
		}
	}

	@Override
	public final boolean isPinned()
	{
		int x = centerX;
		int y1 = upperY, y2 = lowerY, y3 = endY, y4 = startY;
		// Recomputes the geometry and returns true when any cached row changed. It always returns
		// true once the half width is over 25, which is when volume text is shown.
		showTooltip();
		if (halfWidth > 25)
			return true;
		else if (x == centerX && y1 == upperY && y2 == lowerY && y3 == endY && y4 == startY)
			return false;
		else
			return true;
	}

	@Override
	public final Point getUpperPoint()
	{
		return new Point(centerX, upperY);
	}

	@Override
	public final Point getLowerPoint()
	{
		// A row of -1 is reported as null; the same sentinel applies to the left and right points
		// below.
		return lowerY == -1 ? null : new Point(centerX, lowerY);
	}

	@Override
	public final Point getLeftPoint()
	{
		return endY == -1 ? null : new Point(centerX, endY);
	}

	@Override
	public final Point getRightPoint()
	{
		return startY == -1 ? null : new Point(centerX, startY);
	}

	@Override
	public final int getLeftBound()
	{
		// These bounds leave out the selected widening and the hover padding.
		return centerX - halfWidth;
	}

	@Override
	public final int getRightBound()
	{
		return centerX + halfWidth;
	}

	/**
	 * Half the box width in pixels; it stays 0 unless the constructor sees more than one bar.
	 */
	private int halfWidth = 0;
	/**
	 * Pixel rows: upperY and lowerY bound the wick, startY is the low edge of the box and endY its
	 * high edge.
	 */
	private int upperY, lowerY, startY, endY;
	private int centerX;
	/**
	 * The constructor clears this for narrow columns, and when it is false only the wick is drawn
	 * and bounded.
	 */
	private boolean showBox = true;
}
