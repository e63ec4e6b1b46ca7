/*
 * Maps chart values to pixel rows, linearly by default or logarithmically when a subclass
 * overrides isLogScale, and lays out and paints one or two vertical axis strips with tick marks,
 * tick text and named value labels. Callers give it a chart (setChart), bounds (setBounds) and a
 * value range (setRange or setAbsoluteRange). Padding in pixels widens that range in
 * computeMinMax, and updateScale then derives the conversion factors. Most setters only mark the
 * axis dirty, and layout2 rebuilds the tick lists when dirty; paint, paintGridLines and
 * getTickPositions then read those lists. Subclasses supply the strip width, the tick spacing and
 * the value formatting.
 */
package app.chart2;

import app.chart.ChartSettings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.IndicatorInfo;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractVerticalAxis {
	/**
	 * Named value labels in insertion order; paintLabels draws them in this order and getLabelAt
	 * searches it backwards, so a later label counts as the one on top.
	 */
	private Map labels = new LinkedHashMap();
	private Font font, labelFont;
	private int ascent;
	/**
	 * tickPositions holds Integer pixel rows relative to the top of bounds; tickLabels holds
	 * SortEntry items whose priority is the row and whose order is the text width in pixels.
	 */
	private List tickPositions, tickLabels;
	private Dimension leftSize, rightSize;
	// bit 1 and bit 2 select the axis sides, bit 4 hides tick text and labels
	protected int sideFlags = 1;
	/**
	 * Set by almost every mutator and cleared by layout2; layout2 does nothing while it is false.
	 */
	private boolean dirty = true;
	/**
	 * Padding is in pixels and is turned into extra value range by computeMinMax.
	 */
	private double topPadding = 0, bottomPadding = 0;
	private double spareC = 0, spareD = 0;
	/**
	 * A value of zero or less means the subclass default width from getDefaultWidth.
	 */
	private int leftWidth = -1, rightWidth = -1;
	/**
	 * Double.MIN_VALUE marks the range as not yet set, and hasValidRange tests for it; a real
	 * bound exactly equal to that tiny positive number would also read as unset.
	 */
	private double unpaddedMax = Double.MIN_VALUE, unpaddedMin = Double.MIN_VALUE;
	/**
	 * The padded range that every pixel conversion uses, as distinct from the unpadded range the
	 * caller passed in.
	 */
	private double maxValue = 0.0, minValue;
	/**
	 * invMin caches 1/minValue for the logarithmic branch of valueToPixel.
	 */
	private double invMin, range;
	protected AxisInfo tickSpacing = null;
	private double valuePerPixel, pixelsPerValue, pixelsPerTick;
	private double plotHeight, invPlotHeight;
	private boolean inverted = false;
	private int originY = 0;
	private boolean layoutValid = false;
	private Rectangle2D bounds = new Rectangle2D.Double();
	private double logRange, invLogRange;
	protected ChartSettings chart;
	protected Double minTickSize = null;
	private boolean enabled = true;
	/**
	 * Re-entry guard, so a layout2 call made while layout2 is running returns at once.
	 */
	private boolean layoutInProgress = false;
	
	public AbstractVerticalAxis() {
		font = ChartDefaults.getHeaderFont();
		// The ascent is cached here because painting uses it to centre tick text on its tick row.
		ascent = UiUtil.getFontMetrics2(font).getAscent();
		labelFont = ChartDefaults.getLabelFont2();
	}
	
	/**
	 * Drops the chart, the label map and the tick labels; label lookups after this need a map to
	 * be present again.
	 */
	public final void reset() {
		chart = null;
		labels = null;
		tickLabels = null;
	}
	
	public final void setChart(ChartSettings chart) {
		this.chart = chart;
		dirty = true;
	}
	
	/**
	 * Re-reads the fonts, which may have changed with the defaults, and forces a full layout.
	 */
	public final void refresh() {
		font = ChartDefaults.getHeaderFont();
		ascent = UiUtil.getFontMetrics2(font).getAscent();
		labelFont = ChartDefaults.getLabelFont2();
		dirty = true;
		layout2();
	}
	
	/**
	 * Returns the strip at the left edge of bounds, sized by rightSize, and only when bit 2 of
	 * sideFlags is set; paint draws it with paintRightAxis.
	 */
	public final Rectangle getLeftBounds() {
		if((sideFlags & 2) == 0 || rightSize == null) return null;
		if(bounds == null) return null;
		int x = (int)bounds.getX();
		int y = (int)bounds.getY();
		int w = rightSize.width;
		int h = rightSize.height;
		return new Rectangle(x,y,w,h);
	}
	
	/**
	 * Returns the strip sized by leftSize, placed at the width of bounds minus the strip width,
	 * and only when bit 1 is set; paint draws it with paintLeftAxis.
	 */
	public final Rectangle getRightBounds() {
		if((sideFlags & 1) == 0 || leftSize == null) return null;
		if(bounds == null) return null;
		double d = bounds.getWidth() - getLeftWidth();
		int x = (int)d;
		int y = (int)bounds.getY();
		int w = leftSize.width;
		int h = leftSize.height;
		return new Rectangle(x,y,w,h);
	}
	
	public final boolean hitTest(Point pnt) {
		if(pnt == null) return false;
		Rectangle r1 = getLeftBounds();
		Rectangle r2 = getRightBounds();
		if(r1 != null && r1.contains(pnt)) return true;
		if(r2 != null && r2.contains(pnt)) return true;
		return false;
	}
	
	/**
	 * Returns null when the label's value lies outside the current padded range, because such a
	 * label is not on screen.
	 */
	public final Rectangle getLabelBounds(String id) {
		AxisLabel2 lbl = (AxisLabel2)labels.get(id);
		if(lbl == null) return null;
		if(lbl.getValue() > maxValue || lbl.getValue() < minValue) return null;
		return lbl.getFillBounds();
	}
	
	public final Rectangle getLabelExtent(String id) {
		AxisLabel2 lbl = (AxisLabel2)labels.get(id);
		if(lbl == null) return null;
		if(lbl.getValue() > maxValue || lbl.getValue() < minValue) return null;
		return lbl.getBorderBounds();
	}
	
	/**
	 * Searches the labels backwards so the label painted last wins, and skips any id listed in
	 * exclude.
	 */
	public final String getLabelAt(Point pnt, String ... exclude) {
		if(hitTest(pnt) == false) return null;
		List arr = new ArrayList<>(labels.values());
		Collections.reverse(arr);
		
		for(Iterator iter = arr.iterator(); iter.hasNext();) {
			AxisLabel2 lbl = (AxisLabel2)iter.next();
			if(lbl == null) continue;
			String id = lbl.getName();
			if(exclude != null) {
				boolean skip = false;
				for(String ex : exclude) {
					if(CommonUtils.equal(ex, id)) skip = true;
				}
				if(skip) continue;
			}
			if(lbl.contains(pnt)) return lbl.getName();
		}
		return null;
	}
	
	/** @return true if this axis is under position p and it is on the axis line (for resize) */
	public final boolean isOnResizeEdge(Point p) {
		// A point counts as on an edge when it lies inside a strip and within 10 pixels of the
		// side where that strip meets the plot.
		Rectangle lb = getLeftBounds();
		Rectangle rb = getRightBounds();
		if(lb != null && lb.contains(p)) {
			if(p.x >= lb.width-10) return true;
		}
		if(rb != null && rb.contains(p)) {
			if(p.x <= rb.x+10) return true;
		}
		return false;
	}
	
	public final boolean intersects(Rectangle2D rect) {
		// A null rectangle means the whole area, so it always intersects.
		if(rect == null) return true;
		Rectangle lb = getLeftBounds();
		if(lb != null && lb.intersects(rect)) return true;
		Rectangle rb = getRightBounds();
		if(rb != null && rb.intersects(rect)) return true;
		return false;
	}
	
	public final void paint(Graphics2D gfx) {
		// Nothing is drawn until a range has been set.
		if(hasValidRange() == false) return;
		Rectangle cliparea = gfx.getClipBounds();
		
		if((sideFlags & 2) != 0) {
			Rectangle lb = getLeftBounds();
			if(lb != null) {
				if(cliparea == null) paintRightAxis(gfx, lb);
				else {
					// Each strip is painted only where it overlaps the current clip, and the
					// caller's clip is put back afterwards.
					Rectangle rect = cliparea.intersection(lb);
					if(!rect.isEmpty()) {
						gfx.setClip(rect);
						paintRightAxis(gfx, lb);
						gfx.setClip(cliparea);
					}
				}
			}
		}
		if((sideFlags & 1) != 0) {
			Rectangle rb = getRightBounds();
			if(rb != null) {
				if(cliparea == null) paintLeftAxis(gfx, rb);
				else {
					Rectangle rect = cliparea.intersection(rb);
					if(!rect.isEmpty()) {
						gfx.setClip(rect);
						paintLeftAxis(gfx, rb);
						gfx.setClip(cliparea);
					}
				}
			}
		}
	}
	
	/**
	 * Draws a strip whose axis line is on its left side, with text left-aligned 9 pixels in from
	 * that line; all drawing uses coordinates relative to the strip.
	 */
	private void paintLeftAxis(Graphics2D gfx, Rectangle rect) {
		int w = leftSize.width, h = leftSize.height;
		if(chart == null) return;
		ChartTheme theme = chart.getChartTheme();
		gfx.setStroke(LineStyles.SOLID_LINE);
		
		gfx.translate(rect.x, rect.y);
		try {
			// With a gradient theme the background is left to whatever lies underneath. A
			// LinearGradientPaint is rebuilt to run from row 0 to row h, so the gradient spans
			// this strip after the translate.
			if(!theme.isGradient()) {
				Paint paint = theme.BACKGROUND;
				if(paint instanceof LinearGradientPaint) {
					LinearGradientPaint gp = (LinearGradientPaint)paint;
					paint = new LinearGradientPaint(0,0,0,h, gp.getFractions(), gp.getColors());
				}
				gfx.setPaint(paint);
				gfx.fillRect(0,0,w,h);
			}
			UiUtil.applyFastHints(gfx);
			
			switch(chart.getAxisStyle()) {
				case INSIDE:
					gfx.setPaint(theme.AXIS_LINE2);
					gfx.drawLine(0, 0, 0, h);
					gfx.setPaint(theme.AXIS_LINE);
					gfx.drawLine(6, 0, 6, h);
					break;
				// OUTSIDE falls through into SIMPLE on purpose, so it draws both the inner line
				// and the edge line.
				case OUTSIDE:
					gfx.setPaint(theme.AXIS_LINE2);
					gfx.drawLine(6, 0, 6, h);
				case SIMPLE:
					gfx.setPaint(theme.AXIS_LINE);
					gfx.drawLine(0, 0, 0, h);
					break;
			}
		
			gfx.setFont(font);
			java.util.Map hints = UiUtil.getDesktopHints();
			gfx.addRenderingHints(hints);
		
			// The finally block still undoes the translate on this early return.
			if(CommonUtils.isEmpty(tickPositions)) return;
				gfx.setPaint(theme.AXIS_LINE);
				// Tick marks span x 3 to 6 for INSIDE and x 0 to 3 for the other styles.
				int t1 = 3; int t2 = 6;
				if(chart.getAxisStyle() != AxisStyle.INSIDE) {
					t1 = 0; t2 = 3;
				}
				for(Iterator iter = tickPositions.iterator(); iter.hasNext();) {
					int y = (Integer)iter.next();
					gfx.drawLine(t1, y, t2, y);
				}
				if(CommonUtils.isEmpty(tickLabels)) return;
				int a = ascent;
				for(int i = 0; i < tickLabels.size(); i++) {
					SortEntry e = (SortEntry)tickLabels.get(i);
					// Rows above 3 are skipped. The baseline is row plus half the ascent minus
					// one, so for ascent 12 and row 100 the text sits at baseline 105. Text is
					// dropped if it would poke above the strip or below its height, or when bit 4
					// hides text.
					if(e.priority >= 3) {
						gfx.setPaint(theme.AXIS_LINE);
						gfx.drawLine(0, e.priority, 6, e.priority);
						int y = e.priority + a/2 - 1;
						if(y-a >= 0 && y <= h && (sideFlags & 4) == 0) {
							gfx.setPaint(theme.AXIS_TEXT);
							gfx.drawString(e.label, 9, y);
						}
					}
				}
			} finally {
				gfx.translate(-rect.x, -rect.y);
			}
	}

	/**
	 * Mirrors paintLeftAxis for a strip whose axis line is its right edge, with tick text
	 * right-aligned against that line.
	 */
	private void paintRightAxis(Graphics2D gfx, Rectangle rect) {
		int w = rect.width, h = rect.height;
		if(chart == null) return;
		ChartTheme theme = chart.getChartTheme();
		gfx.setStroke(LineStyles.SOLID_LINE);
		
		gfx.translate(rect.x, rect.y);
		try {
			if(!theme.isGradient()) {
				Paint paint = theme.BACKGROUND;
				if(paint instanceof LinearGradientPaint) {
					LinearGradientPaint gp = (LinearGradientPaint)paint;
					paint = new LinearGradientPaint(0,0,0,h, gp.getFractions(), gp.getColors());
				}
				gfx.setPaint(paint);
				gfx.fillRect(0,0,w,h);
			}
			UiUtil.applyQualityHints(gfx);

			switch(chart.getAxisStyle()) {
				case INSIDE:
					gfx.setPaint(theme.AXIS_LINE2);
					gfx.drawLine(w-1, 0, w-1, h);
					gfx.setPaint(theme.AXIS_LINE);
					gfx.drawLine(w-6, 0, w-6, h);
					break;
				case OUTSIDE:
					gfx.setPaint(theme.AXIS_LINE2);
					gfx.drawLine(w-6, 0, w-6, h);
				case SIMPLE:
					gfx.setPaint(theme.AXIS_LINE);
					gfx.drawLine(w-1, 0, w-1, h);
					break;
			}
		
			if(CommonUtils.isEmpty(tickPositions)) return;
			gfx.setFont(font);
			java.util.Map hints = UiUtil.getDesktopHints();
			gfx.addRenderingHints(hints);
		
			// l is the edge column. INSIDE ticks run from l-5 to l-2, and other styles from l-3 to
			// l.
			int l = w-1, r = l-5, r2 = r+3;
			if(chart.getAxisStyle() != AxisStyle.INSIDE) {
				r = l-3;
				r2 = r+3;
			}
			gfx.setPaint(theme.AXIS_LINE);
			for(Iterator iter = tickPositions.iterator(); iter.hasNext();) {
				int y = (Integer)iter.next();
				gfx.drawLine(r, y, r2, y);
			}
			if(CommonUtils.isEmpty(tickLabels)) return;
			int a = ascent;
			for(int i = 0; i < tickLabels.size(); i++) {
				SortEntry e = (SortEntry)tickLabels.get(i);
				// This side skips tick rows above 5, a stricter limit than paintLeftAxis uses.
				if(e.priority >= 5) {
					gfx.setPaint(theme.AXIS_LINE);
					gfx.drawLine(l-5, e.priority, l+1, e.priority);
					int y = e.priority + a/2 - 1;
					int x = e.order;
					if(y-a >= 0 && y <= h && (sideFlags & 4) == 0) {
						gfx.setPaint(theme.AXIS_TEXT);
						// Right-aligns the text 8 pixels left of the edge. For w 60, so l 59, and
						// text width 30 the text starts at x 21, and it is clamped at 0 when the
						// text is wider than the strip.
						x = l-x-8;
						if(x < 0) x = 0;
						gfx.drawString(e.label, x, y);
					}
				}
			}
		} finally {
			gfx.translate(-rect.x, -rect.y);
		}
	}

	// only call after bounds/plot area figured out
	public final List getTickPositions() {
		List list = new ArrayList();
		if(CommonUtils.isEmpty(tickLabels)) return list;
		// Tick rows are stored relative to the top of bounds, so the offset turns them into
		// absolute rows.
		int offset = (int)bounds.getY();
		for(int i = 0; i < tickLabels.size(); i++)
			list.add(Integer.valueOf(((SortEntry)tickLabels.get(i)).priority+offset));
		return list;
	}
	
	/**
	 * Draws a horizontal grid line from xStart to xEnd at each labelled tick, offset by the
	 * strip's y; the caller's stroke is restored at the end.
	 */
	public final void paintGridLines(Graphics2D gfx, int xStart, int xEnd) {
		if(CommonUtils.isEmpty(tickLabels)) return;
		final Stroke solidStroke = gfx.getStroke();
		gfx.setStroke(LineStyles.SOLID_LINE);
		gfx.setPaint(chart.getChartTheme().GRID_LINE);
		
		Rectangle rb = getRightBounds();
		if(rb == null) return;
		int size = tickLabels.size();
		for(int i = 0; i < tickLabels.size(); i++) {
			// With more than two labels only the even-indexed ones get a line, which halves the
			// grid density; rows at 1 or above the top are skipped.
			if((i%2 != 0) && size > 2) continue;
			SortEntry e = (SortEntry)tickLabels.get(i);
			if(e == null || e.priority <= 1) continue;
			gfx.drawLine(xStart, e.priority+rb.y, xEnd, e.priority+rb.y);
		}
		gfx.setStroke(solidStroke);
	}

	public final void paintLabels(Graphics2D gfx) {
		// Bit 4 hides all labels; the map is copied so the label set can change while painting.
		if((sideFlags & 4) != 0) return;
		if(labels == null) return;
		List lbls = new ArrayList(labels.values());
		for(Iterator iter = lbls.iterator(); iter.hasNext();) {
			AxisLabel2 lbl = (AxisLabel2)iter.next();
			lbl.paint(gfx, getLeftBounds(), getRightBounds());
		}
	}
	
	public final Font getFont() { return font; }
	public final Font getLabelFont() { return labelFont; }
	
	public final void setBounds(Rectangle2D bds) {
		// Stops at once when the bounds are unchanged, so no rescaling is done. The height and
		// origin must be stored before computeMinMax, because its pixel padding is converted using
		// plotHeight.
		if(bounds.equals(bds)) return;
		bounds = bds;
		plotHeight = bounds.getHeight();
		invPlotHeight = 1D/plotHeight;
		originY = (int)bounds.getY();
		computeMinMax();
		updateScale();
		dirty = true;
	}
	
	public final Rectangle2D getBounds() { return bounds; }
	
	public final void invalidate() { dirty = true; }
	public final double getPlotHeight() { return plotHeight; }
	
	/**
	 * Walks the fixed divisor table from a start index chosen by the size of val and keeps each
	 * entry that divides val exactly. For val 100 the walk starts at 100 and gives 100, 50, 25,
	 * 20, 10, 5, 4, 2, in table order.
	 */
	protected static List getDivisors(long val) {
		long[] divisors = { 10000000000000L, 5000000000000L, 250000000000L, 200000000000L, 1000000000000L, 500000000000L, 25000000000L, 20000000000L, 100000000000L, 50000000000L, 2500000000L, 2000000000L, 10000000000L, 5000000000L, 250000000L, 200000000L, 1000000000L, 500000000L, 25000000L, 20000000L, 100000000L, 50000000L, 2500000L, 2000000L, 1000000L, 500000L, 250000L, 200000L, 100000L, 50000L, 25000L, 20000L, 10000L, 5000L, 2500L, 2000L, 1000L, 500L, 250L, 200L, 100L, 64L, 50L, 32L, 25L, 20L, 16L, 10L, 8L, 5L, 4L, 3L, 2L, };
		List list = new ArrayList();
		int start = 0;
		if(val <= 100) start = 40;
		else if(val <= 1000) start = 36;
		else if(val <= 10000) start = 32;
		else if(val <= 100000) start = 28;
		else if(val <= 1000000) start = 24;
		for(int i = start; i < divisors.length; i++) {
			long div = divisors[i];
			if(div <= val && (val % div) == 0) list.add(div);
		}
		return list;
	}
	
	/**
	 * Unlike valueToPixel, this adds the top of bounds and gives an absolute row.
	 */
	public final double toY(double y) { return originY + valueToPixel(y); }
	public final double getValuePerPixel() { return valuePerPixel; }
	public final double getPixelsPerTick() { return pixelsPerTick; }
	
	/**
	 * pixelsPerTick is the height of one precision step. For range 10, precision 0.01 and height
	 * 500 there are 1000 steps, so each step is 0.5 pixels.
	 */
	private void updateScale() {
		if(bounds == null) return;
		range = maxValue-minValue;
		valuePerPixel = range/plotHeight;
		logRange = Math.log((maxValue)/Math.abs(minValue));
		invLogRange  = 1/logRange;
		pixelsPerValue = plotHeight / range;
		pixelsPerTick = plotHeight / Math.round(range/getPrecision());
	}
	
	/**
	 * Gives a row relative to the top of bounds. Without inversion the max maps to 0 and the min
	 * to plotHeight: for range 100 to 200 and height 500, the value 150 maps to 250. Inverted, the
	 * min is at the top. The log branch scales ln(val/min) by ln(max/|min|).
	 */
	protected final double valueToPixel(double val) {
		if(inverted) {
			if(this.isLogScale()) {
				return plotHeight * Math.log(val*invMin)* invLogRange;
			} else {
				return (val - minValue) * pixelsPerValue;
			}
		}
		if(this.isLogScale()) {
			return plotHeight - plotHeight * Math.log(val*invMin)* invLogRange;
		} else {
			return plotHeight - (val - minValue) * pixelsPerValue;
		}
	}
	
	/**
	 * The inverse of valueToPixel, but it takes an absolute row and subtracts originY first; q is
	 * the fraction of the height measured from the min end.
	 */
	public final double pixelToValue(double px) {
		if(inverted) {
			double q = (px - originY) * invPlotHeight;
			if(this.isLogScale()) {
				double d = Math.exp(q*logRange)*minValue;
				return d;
			} else {
				double d = q * range + minValue;
				return d;
			}
		}
		double q = 1 - (px - originY) * invPlotHeight;
		if(this.isLogScale()) {
			double d = Math.exp(q*logRange)*minValue;
			return d;
		} else {
			double d = q * range + minValue;
			return d;
		}
	}

	/**
	 * Values below 10000 are rounded to 7 places so tiny float noise does not count as a change.
	 * Returns false and keeps the layout when nothing changed; otherwise it pads through
	 * computeMinMax and marks the axis dirty.
	 */
	public boolean setRange(double min, double max) {
		if (max < 10000) {
			max = CommonUtils.round(max,7);
			min = CommonUtils.round(min,7);
		}
		if (max == unpaddedMax && min == unpaddedMin) return false;
		unpaddedMax = max;
		unpaddedMin = min;
		computeMinMax();
		dirty = true;
		return true;
	}

	/**
	 * Sets the padded range directly, rounded to 6 places, and zeroes the padding. It does not go
	 * through computeMinMax, so no padding or spare offsets are added; reversed bounds are logged
	 * and swapped.
	 */
	public final void setAbsoluteRange(double low, double high) {
		if (high < low) {
			CommonUtils.logger.warning("VericalAxis::setABSRange high ("+high+") < low ("+low+")");
			CommonUtils.logStackTrace();
			double tmp = high;
			high = low;
			low = tmp;
		}
		maxValue = unpaddedMax = CommonUtils.round(high, 6);
		minValue = unpaddedMin = CommonUtils.round(low, 6);
		topPadding = 0;
		bottomPadding = 0;
		invMin = 1/minValue;
		updateScale();
		dirty = true;
	}

	private void computeMinMax() {
		// Swapped bounds are logged and corrected rather than rejected.
		if(unpaddedMax < unpaddedMin) {
			CommonUtils.logger.warning("VericalAxis::calcMinMax unpaddedMaxValue ("+unpaddedMax+") < unpaddedMinValue ("+unpaddedMin+")");
			double tmp = unpaddedMax;
			unpaddedMax = unpaddedMin;
			unpaddedMin = tmp;
		}
		double unpaddedRange = unpaddedMax-unpaddedMin;
		double max = unpaddedMax;
		double min = unpaddedMin;
		
		// Padding only applies when the range and height are positive. The log branch finds the
		// values at the rows just beyond the plot edges with the same formula as pixelToValue.
		if (unpaddedRange > 0 && plotHeight > 0 && (getTopPadding() != 0 || getBottomPadding() != 0)) {
			if(isLogScale()) {
				double logRange = Math.log(max / Math.abs(min));
				double y1 = originY+plotHeight + this.getBottomPadding();
				double y2 = originY-this.getTopPadding();
				double d1 = 0;
				double d2 = 0;
				if(this.inverted) {
					d1 = Math.exp(((y2-originY)*invPlotHeight)*logRange)*min;
					d2 = Math.exp(((y1-originY)*invPlotHeight)*logRange)*min;
				} else {
					d1 = Math.exp((1-(y2-originY)*invPlotHeight)*logRange)*min;
					d2 = Math.exp((1-(y1-originY)*invPlotHeight)*logRange)*min;
				}
				max = d1;
				min = d2;
			} else {
				// ppt is value per pixel. For range 100 to 200, height 500, top padding 50 and
				// bottom padding 25, ppt is 0.2, so max becomes 210 and min becomes 95; inversion
				// swaps which padding goes to which end.
				double ppt = unpaddedRange/plotHeight;
				if(inverted) { 
					max+=getBottomPadding()*ppt;
					min -=getTopPadding()*ppt; 
				} else {
					max+=getTopPadding()*ppt; 
					min -=getBottomPadding()*ppt; 
				}
			}
		}
		if(max < min) {
			CommonUtils.logger.warning("VericalAxis::calcMinMax1 maxValue ("+max+") < minValue ("+min+")");
			double tmp = max;
			max = min;
			min = tmp;
		}
		boolean isInverted = inverted;
		// The two spare offsets swap ends when the axis is inverted, like the padding does.
		max = max + ( isInverted ? spareD : spareC );
		min = min + ( isInverted ? spareC : spareD );
		
		invMin = 1/min;
		if(max < min) {
			CommonUtils.logger.warning("VericalAxis::calcMinMax2 maxValue ("+max+") < minValue ("+min+")");
			double tmp = max;
			max = min;
			min = tmp;
		}

		maxValue = max;
		minValue = min;
		updateScale();
	}
	
	public final double getMaxValue() { return maxValue; }
	public final double getUnpaddedMax() { return unpaddedMax; }
	public final double getUnpaddedMin() { return unpaddedMin; }
	public final double getMinValue() { return minValue; }
	
	public abstract int getDefaultWidth();
	// compute tick spacing based on bounds and range
	protected abstract AxisInfo computeTickSpacing();
	public abstract String formatValue(double d);

	/**
	 * Rounds to the current precision, which drives the tick-label equality tests in layout2 and
	 * the change test in setLabelValue.
	 */
	public double roundValue2(double value) {
		return CommonUtils.round(value, getPrecision()); 
	}
	
	public final double roundToStep(double value) {
		return CommonUtils.round(value, getPrecision()/10.0);
	}
	
	public String formatLabel(double value) {
		return formatValue(value);
	}
	
	public final void setLeftWidth(int lw) {
		leftWidth = lw;
		dirty = true;
	}
	
	/**
	 * A width of zero or less falls back to the subclass default.
	 */
	public final int getLeftWidth() {
		return (leftWidth <= 0 ? getDefaultWidth() : leftWidth);
	}
	
	public final void setRightWidth(int rw) {
		rightWidth = rw;
		dirty = true;
	}
	
	public final int getRightWidth() {
		return (rightWidth <= 0 ? getDefaultWidth() : rightWidth);
	}
	
	public final int getBoundsHeight() {
		return (int)bounds.getHeight(); 
	}
	
	public final void setFlags(int flags) {
		this.sideFlags = flags;
		dirty = true;
	}
	
	/**
	 * A range counts as valid once both unpadded bounds differ from the Double.MIN_VALUE marker.
	 */
	public boolean hasValidRange() {
		if(unpaddedMin == Double.MIN_VALUE || unpaddedMax == Double.MIN_VALUE) return false;
		return true;
	}
	
	public final boolean isLayoutValid() {
		return layoutValid;
	}
	
	public final void addLabel(String name, double value, Paint tcolor, Paint ocolor, Paint bcolor, Font font) {
		AxisLabel2 lbl = new AxisLabel2(this, name, value, tcolor, ocolor, bcolor, font);
		labels.put(name, lbl);
		dirty = true;
	}
	
	public final void addLabelFromInfo(String name, double value, IndicatorInfo info) {
		// Uses the label font from info only when info does not ask for the default font;
		// otherwise the label is built with a null font.
		AxisLabel2 lbl = new AxisLabel2(this, name, value, info.getTextColor(), info.getOutlineColor(), info.getLabelPaint(), null);
		if(!info.isUseDefaultFont()) lbl.setFont(info.getFont());
		labels.put(name, lbl);
		dirty = true;
	}
	
	public final void addLabelFromSdkInfo(String name, double value, com.melsanex.platform.sdk.common.IndicatorInfo info) {
		AxisLabel2 lbl = new AxisLabel2(this, name, value, info.getTextColor(), Color.BLACK, info.getBackgroundColor(), info.getFont());
		lbl.setVisible(info.isShowLabel());
		labels.put(name, lbl);
		dirty = true;
	}
	
	/**
	 * Creates the label at value 0 when it is missing, then copies visibility, colours and font
	 * from info.
	 */
	public final void updateLabel(String name, com.melsanex.platform.sdk.common.IndicatorInfo info) {
		AxisLabel2 lbl = (AxisLabel2)labels.get(name);
		if(lbl == null) {
			lbl = new AxisLabel2(this, name, 0, info.getTextColor(), Color.BLACK, info.getBackgroundColor(), info.getFont());
			labels.put(name, lbl);
		} 
		lbl.setVisible(info.isShowLabel());
		lbl.setTextPaint(info.getTextColor());
		lbl.setFillPaint(info.getBackgroundColor());
		lbl.setFont(info.getFont());
		labels.put(name, lbl);
		dirty = true;
	}
	
	public final void setLabelColors(String name, Paint text, Paint outline, Paint fill) {
		AxisLabel2 lbl = (AxisLabel2)labels.get(name);
		if(lbl == null) return;
		// Null colours fall back to black text, a black outline and a white fill.
		if(text == null) text = Color.black;
		if(outline == null) outline = Color.black;
		if(fill == null) fill = Color.white;
		lbl.setTextPaint(text);
		lbl.setBorderPaint(outline);
		lbl.setFillPaint(fill);
		dirty = true;
	}
	
	public final AxisLabel2 getLabel(String name) {
		return (AxisLabel2)labels.get(name);
	}
	
	public final void removeLabel(String name) {
		labels.remove(name);
		dirty = true;
	}
	
	public final boolean hasLabel(String name) {
		return labels.containsKey(name);
	}

	/** A property is accepted when the axis holds a label of that name. */
	public final boolean acceptsProperty(String name) { return hasLabel(name); }

	/** Moves the named label to a numeric value; a label that needs room forces a new layout. */
	public final void setProperty(String name, Object value) {
		if(value instanceof Number && setLabelValue(name, ((Number)value).doubleValue())) dirty = true;
	}

	/** Forces a new layout, as after a change of precision or range. */
	public final void recalculate() {
		dirty = true;
		layout2();
	}
	
	// return true if label need resize
	public final boolean setLabelValue(String name, double value) {
		AxisLabel2 lbl = (AxisLabel2)labels.get(name);
		if(lbl == null) return false;
		double v = roundValue2(value);
		if(roundValue2(lbl.getValue()) == v) return false;
		lbl.setValue(v);
		if((this.sideFlags & 4) != 0) return false; // don't force resize
		if(v > maxValue || v < minValue) return false;
		return true;
	}
	
	public final Double getLabelValue(String name) {
		AxisLabel2 lbl = (AxisLabel2)labels.get(name);
		if(lbl == null) return null;
		return lbl.getValue();
	}
	
	public final void setTopPadding(double d) {
		topPadding = d;
		computeMinMax();
		dirty = true;
	}
	
	public final double getTopPadding() { return topPadding; }
	
	public final void setBottomPadding(double d) { 
		bottomPadding = d;
		computeMinMax();
		dirty = true;
	}
	
	public final double getBottomPadding() { return bottomPadding; }
	public final boolean isInverted() { return inverted; }
	public final void setInverted(boolean v) { inverted = v; }

	/**
	 * Rebuilds tickPositions and tickLabels from the padded range and the subclass tick spacing.
	 * It needs bounds, a valid range and a chart, and it runs only when dirty.
	 */
	public final void layout2() {
		if(!hasValidRange()) return;
		if(!dirty) return;
		if(chart == null) return;
		if(layoutInProgress) return;
		
		try {
			layoutInProgress = true;
			layoutValid = false;
			FontMetrics metrics = UiUtil.getFontMetrics2(font);
			int textHeight = metrics.getAscent();
		// bounds height must be set before getting this far
			dirty = false;
			// dirty is cleared before the size checks, so a too-small or degenerate range returns
			// without retrying until something marks the axis dirty again.
			int h = (int)bounds.getHeight();
			int w = (int)bounds.getWidth();
			double max = roundValue2(maxValue);
			int lw = getLeftWidth();
			int rw = getRightWidth();
			// Strip sizes are set from the flags even when the layout stops below, so the bounds
			// getters still work.
			if((sideFlags & 1) != 0) leftSize = new Dimension(lw, h);
			if((sideFlags & 2) != 0) rightSize = new Dimension(rw, h);
			
			if(w <= 10 || h <= 10) return;
			double min = roundValue2(minValue);
			if(!CommonUtils.isFinite(max) || !CommonUtils.isFinite(min) || Math.abs(max-min) < 0.00000001) return;
			tickSpacing = computeTickSpacing();
		
			if(tickSpacing == null ||
					tickSpacing.minorInterval == 0.0D || tickSpacing.interval == 0.0D) return;
		
			// The walk starts at the smallest multiple of the minor interval at or above max and
			// runs down. majorV tracks the next multiple of the major interval, where a label
			// goes.
			double minorV = Math.ceil(max/tickSpacing.minorInterval) * tickSpacing.minorInterval ;
			double majorV = Math.ceil(max/tickSpacing.interval) * tickSpacing.interval ;
			double nextY = valueToPixel(minorV);
			final int MARGIN = h-6;
			// Rounding to two extra decimal places removes float drift, so the exact test v3 == v2
			// still matches after many subtractions.
			int decimalPlaces = tickSpacing.decimalPlaces+2;
			double v2 = CommonUtils.round(majorV, decimalPlaces);
			double v3 = CommonUtils.round(minorV, decimalPlaces);
			int tickDiff = 4;
			int prevLabelY = -1000;
			int prevY = -1000;
			double range = max-min;
			int iRange = (int)(range / tickSpacing.minorInterval);
			double minorInt = tickSpacing.minorInterval;
			double majorInt = tickSpacing.interval;
			// Very dense tick counts thin out the steps. For range 50000 and minor interval 1,
			// iRange is 50000, so minorInt becomes 100 and majorInt becomes 1000. The log branch
			// only thins above 10000 steps.
			if(isLogScale()) {
				if(iRange > 10000000) { minorInt = CommonUtils.round(minorInt*100000, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 1000000) { minorInt = CommonUtils.round(minorInt*10000, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 100000) { minorInt = CommonUtils.round(minorInt*1000, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 10000) { minorInt = CommonUtils.round(minorInt*100, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
			} else {
				if(iRange > 10000000) { minorInt = CommonUtils.round(minorInt*100000, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 1000000) { minorInt = CommonUtils.round(minorInt*10000, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 100000) { minorInt = CommonUtils.round(minorInt*1000, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 10000) { minorInt = CommonUtils.round(minorInt*100, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 1000) { minorInt = CommonUtils.round(minorInt*10, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
				else if(iRange > 500) { minorInt = CommonUtils.round(minorInt*5, decimalPlaces); majorInt = CommonUtils.round(minorInt*10, decimalPlaces); }
			}

			// Bounds the loop to about the number of steps plus 10, and never more than 100000.
			int maxIterations = (int)(range/minorInt)+10;
			int count = 0;
			if(maxIterations > 100000) {
				CommonUtils.logger.warning("VerticalAxis::layout() maxIterations too high! "+
				  maxIterations+" minorInterval: "+minorInt+" majorInterval: "+majorInt+
					" decimalPlaces: "+tickSpacing.decimalPlaces+
				  " minValue: "+min+" maxValue: "+max+
				  " value: "+v3+" majorValue: "+v2);
				maxIterations = 100_000;
			}
			List tickVector = new ArrayList();
			// This local list shadows the labels field; the named-label map is reached as
			// this.labels further down.
			List labels = new ArrayList();
			while(v3 > min && !(iRange == 0 || range == 0)) {
				int y = (int)Math.round(nextY);
				// Without inversion a tick needs its row inside [4, h-6) and more than 4 pixels
				// below the previous tick; inverted, only the row limits apply.
				boolean add = (y >= tickDiff && y < MARGIN && nextY > prevY + tickDiff);
				if(inverted) add = (y >= tickDiff && y < MARGIN);
				if(add) { tickVector.add(Integer.valueOf(y)); prevY = y; }
				if(v3 == v2) {
					int labelY = y + textHeight/2 - 1;
					// A label is kept only if its baseline is more than text height plus 8 pixels
					// below the previous one, so labels cannot overlap.
					boolean draw = labelY > prevLabelY+textHeight+8;
					if(inverted && prevLabelY != -1000) draw = labelY < prevLabelY+textHeight+8;
					if(draw) {
						String str = formatValue(v3);
						SortEntry e = new SortEntry(y, str, metrics.stringWidth(str));
						labels.add(e);
						prevLabelY = labelY;
						prevY = y;
						
					}
				}
				// Moves the major mark down once the walk reaches or passes it, and keeps v2 on
				// the same rounding grid as v3.
				if(v3 <= v2) { v2 -= majorInt; v2 = CommonUtils.round(v2, decimalPlaces); }
				v3 -= minorInt;
				v3 = CommonUtils.round(v3, decimalPlaces);
				nextY = valueToPixel(v3);
				// Stops after 200 labels, or after maxIterations steps, and logs the tick spacing.
				if(labels.size() > 200) {
					CommonUtils.logger.warning("********* Too Many Gridlines! ************");
					CommonUtils.logger.warning(tickSpacing+"");
					CommonUtils.logger.warning("Max Value: " + max + " Min Value: " + min);
					CommonUtils.logger.warning("********* Too Many Gridlines! End ************");
					break;
				}
				if(count++ > maxIterations) {
					CommonUtils.logger.warning("VerticalAxis::layout() too many iterations! max: "+
						maxIterations+" minorInterval: "+minorInt+" majorInterval: "+majorInt+
						" decimalPlaces: "+tickSpacing.decimalPlaces+
				  	" minValue: "+min+" maxValue: "+max+
					  " value: "+v3+" majorValue: "+v2);
					break;
				}
			}
			if(CommonUtils.isEmpty(labels)) {
				CommonUtils.logger.warning(
					"VerticalAxis::layout() major value: "+v2+
					" min: "+min+" max: "+max+
					" minorInterval: "+minorInt+" majorInterval: "+majorInt
				);
			}
			// After the scale update, each named label is given its own value again, so whatever
			// AxisLabel2 works out in setValue is redone against the new scale.
			updateScale();

			for(Iterator iter = this.labels.values().iterator(); iter.hasNext();) {
				AxisLabel2 lbl2 = (AxisLabel2)iter.next();
				lbl2.setValue(lbl2.getValue());
			}
		
			tickPositions = tickVector;
			tickLabels = labels;
			layoutValid = true;
		} finally {
			layoutInProgress = false;
		}
	}
	
	protected boolean isLogScale() { 
		return false; 
	}
	
	/**
	 * Takes the largest multiple of the interval at or below maxValue; if that row is within 5
	 * pixels of the top it steps one interval lower. With interval 10 and max 203 it tries 200,
	 * and if that is too close, 190.
	 */
	protected final double getLowestTick() {
		if(tickSpacing == null || tickSpacing.interval == 0.0D) return 0;
		double low = tickSpacing.interval*Math.floor(maxValue/tickSpacing.interval);
		double y = valueToPixel(low);
		if(y >= 5) return low;
		else return low-tickSpacing.interval;
	}
	
	/**
	 * Takes the largest multiple of the interval at or below minValue, and moves one interval up
	 * when its row is within 5 pixels of the bottom.
	 */
	protected final double getHighestTick() {
		if(tickSpacing == null || tickSpacing.interval == 0.0D) return 0;
		double high = tickSpacing.interval*Math.floor(minValue/tickSpacing.interval);
		double y = valueToPixel(high);
		if(y < plotHeight-5) return high;
		else return high+tickSpacing.interval;
	}
	
	/**
	 * Percent-change charts always use 0.000001. Next comes an explicit minimum tick size, and
	 * otherwise 10 to the minus decimal places of the tick spacing, with 5 places (0.00001) before
	 * any spacing exists.
	 */
	public final double getPrecision() {
		if(chart != null && chart.getBarType() == BarType.PERCENT_CHANGE) return 0.000001;
		if(minTickSize != null) return minTickSize;
		int decimals = 5;
		if(tickSpacing != null) decimals = tickSpacing.decimalPlaces;
		return Math.pow(10, -1*Math.abs(decimals));
	}

	public final void setMinTickSize(Double minTickSize) { 
		this.minTickSize = minTickSize;
	}

	/**
	 * Any exception while measuring labels leaves the widest width found so far, or 0.
	 */
	protected final int getMaxLabelWidth() {
		int max = 0;
		try {
			List labels = new ArrayList(this.labels.values());
			for(Iterator iter = labels.iterator(); iter.hasNext();) {
				AxisLabel2 lbl = (AxisLabel2)iter.next();
				if(lbl.getTextWidth() > max) max = lbl.getTextWidth();
			}
		} catch(Exception e) {}
		return max;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	public final double getY(double value) { return toY(value); }
	/** Pixels per tick of the precision. */
	public final double getBarHeight() { return pixelsPerTick; }
	public final boolean isReversed() { return inverted; }
	/** The price step of one key press: the precision. */
	public final double getRangeStep() { return getPrecision(); }
	public final void setTopInset(double d) { setTopPadding(d); }
	public final void setBottomInset(double d) { setBottomPadding(d); }
	public final double getTopValue() { return maxValue; }
	public final double getBottomValue() { return minValue; }
}
