/*
 * Shows a one-line text readout for the point under the chart crosshair. onItemPopup hit-tests the
 * hovered location and picks one of three paths: a ClosingPriceChart gives time and price, a bar
 * found under the cursor gives time, price, OHLC, volume and range, and otherwise only time and
 * price are shown. onSelectionPopup clears the text.
 */
package com.melsanex.platform.ui.component;

import app.bar.Bar;

import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Enums.BarData;

import app.data.PriceGraph;

import app.chart.axis.ClosingPriceChart;

import app.study.InstrumentOverlay;

import app.chart2.AbstractVerticalAxis;
import app.chart2.HoverOverlay;

import app.ui.Refreshable2;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.ItemPopupListener;

import java.awt.Point;

import javafx.scene.control.Label;

public final class CrosshairInfoLabel extends Label implements Refreshable2, ItemPopupListener {
        public CrosshairInfoLabel() {
            // The "clock" style class is the only styling this label sets itself.
            getStyleClass().add("clock");
        }

	@Override
	public final void onItemPopup(DrawableArea area, ChartItem item, Point loc) {
		// Closing-price charts resolve the point by hit-testing, and both the point and the price
		// axis must exist, or the previous text is kept.
		if ((area instanceof ClosingPriceChart)) {
			ClosingPriceChart chart;
			ChartPoint point = (chart = (ClosingPriceChart)area).hitTest(loc);
			if (point == null)
				return;
			AbstractVerticalAxis axis = chart.getPriceAxis();
			if (axis == null)
				return;
			setText(ComponentFactory.formatTime(point.getTime(), chart.getTimeZone()) + ", " + axis.formatValue(point.getPrice()));
			return;
		}

		// Any area that is not a ClosingPriceChart is treated as a Graph, and the cast throws
		// ClassCastException for anything else.
		Graph graph = (Graph)area;
		AbstractVerticalAxis axis = graph.getVerticalAxis();
		ChartPoint point = graph.toDataPointFromPoint(loc);
		if ((point == null))
			return;
		double price = point.getPriceAt(graph);
		HoverOverlay hover = null;

		// Picks the bar to describe: the hovered item itself, the overlay's point at the cursor,
		// or the graph's bar at the cursor's x column.
		if ((item instanceof HoverOverlay)) {
			hover = (HoverOverlay)item;
		} else if ((item instanceof InstrumentOverlay)) {
			hover = ((InstrumentOverlay)item).findPointAt(loc.x, loc.y);
		} else {
			hover = graph.getBarAt(loc.x);
		}

		String text;
		if (hover != null) {
			Bar bar = hover.getData();
			MWInstrument inst = hover.getInstrument();
			price = inst.round(price);
			String time;
			// Intraday bars use the chart's time zone; longer bars use the instrument's
			// trading-hours zone and shift the bar time before formatting.
			if ((bar.getBarSize().isIntraday())) {
				time = ComponentFactory.formatTime(bar.getTime(), graph.getSettings().getTimeZone());
			} else {
				TradingHours tradingHours;
				if (((tradingHours = inst.getTradingHours()) != null)) {
					DailyHours hrs;
					// A negative Monday start time is subtracted, so a start of -3600000 moves the
					// bar time forward by 3600000 ms; otherwise a fixed offset is added.
					if (((hrs = tradingHours.getRegularHours(DayOfWeek.MON)) != null) && (hrs.getStartTime1() < 0)) {
						time = ComponentFactory.formatDateTime(bar.getTime() - hrs.getStartTime1(), tradingHours.getTimeZone());
					} else
						time = ComponentFactory.formatDateTime(bar.getTime() + 28800000L, tradingHours.getTimeZone());
				} else {
					time = ComponentFactory.formatDateTime(bar.getTime() + 36000000L, null);
				}
			}
			ChartSettings settings;
			BarData bd = (settings = graph.getSettings()).getBarData();
			BarType bt;
			// With NO_BARS the prices are still read as candlestick values, so the readout has
			// OHLC numbers even when no bars are drawn.
			if ((bt = settings.getBarType()) == BarType.NO_BARS)
				bt = BarType.CANDLESTICK;
			float high = bar.getHighPrice(bd, bt);
			float low = bar.getLowPrice(bd, bt);
			// When tails are shown, a nonzero primary or secondary value replaces the high or low.
			if ((bar.isRenkoBar()) && (settings.isShowRenkoTails()) || (bar.isHybridRenkoBar() && settings.isShowHRenkoTails())) {
				if (bar.getPrimaryValue() != 0.0F)
					high = bar.getPrimaryValue();
				if (bar.getSecondaryValue() != 0.0F)
					low = bar.getSecondaryValue();
			}
			float open = bar.getOpenPrice(bd, bt);
			float close = bar.getClosePrice(bd, bt);
			// Normalised hybrid Renko bars get an open one reverse step away from the close, on
			// the side opposite the move. For example, point size 0.25 and reverse interval 4 give
			// a step of 1.0, so close 101 over open 100.5 gives open 100. High and low then widen
			// to include it.
			if ((bar.isHybridRenkoBar()) && (settings.isNormalizeHRenko()) && (bar.isAdjustable())) {
				float step = inst.round((float) inst.getPointSize() * bar.getBarSize().getReverseInterval());
				open = close > open ? inst.round(close - step) : inst.round(close + step);
				if (open < low)
					low = open;
				if (open > high)
					high = open;
			}
			text = time + "," + axis.formatValue(price) + " O:" + inst.formatValue(open) + " H:" + inst.formatValue(high) + " L:" + inst.formatValue(low) + " C:" + inst.formatValue(close);
			if ((!inst.isIndex()) && (bar.getVolume() > 0L)) {
				// Abbreviate large volumes with K, M, B or T
				double vol = bar.getVolume();
				String volTxt;
				// The thresholds are checked from largest to smallest, so 1,234,567 becomes "1.2M"
				// and 999 stays "999".
				if (vol >= 1E12)
					volTxt = CommonUtils.formatNumber(CommonUtils.round(vol / 1E12, 1), 1) + "T";
				else if (vol >= 1E09)
					volTxt = CommonUtils.formatNumber(CommonUtils.round(vol / 1E09, 1), 1) + "B";
				else if (vol >= 1E06)
					volTxt = CommonUtils.formatNumber(CommonUtils.round(vol / 1E06, 1), 1) + "M";
				else if (vol >= 1000.0)
					volTxt = CommonUtils.formatNumber(CommonUtils.round(vol / 1000.0, 1), 1) + "K";
				else
					volTxt = String.valueOf((int) vol);
				text = text + " V:" + volTxt;
			}
			float range;
			// A zero range adds nothing; for cash instruments on a PriceGraph the range is in
			// points, so range 0.5 with point size 0.25 shows "R:2.0".
			if ((range = inst.round(high - low)) != 0.0F)
				if (((graph instanceof PriceGraph)) && (inst.getType() == InstrumentType.CASH)) {
					text = text + " R:" + CommonUtils.formatNumber(range / inst.getPointSize(), 1);
				} else
					text = text + " R:" + inst.formatValue(range);
		}else {
			// With no bar under the cursor, a time axis gets a fixed offset and the default zone;
			// otherwise the price is rounded by the alert instrument and the bar size picks time
			// or date formatting.
			if (graph.getAxis().isTimeAxis()) {
				text = ComponentFactory.formatDateTime(point.getTime() + 36000000L, null) + ", " + axis.formatValue(price);
			} else {
				price = graph.getAlertInstrument().round(price);
				if ((graph.getSettings()).getBarSize().isIntraday()) {
					text = ComponentFactory.formatTime(point.getTime(), graph.getSettings().getTimeZone()) + ", " + axis.formatValue(price);
				} else {
					text = ComponentFactory.formatDateTime(point.getTime(), null) + ", " + axis.formatValue(price);
				}
			}
		}
		setText(text);
	}

	@Override
	public final void onSelectionPopup(DrawableArea area, Object selection) {
		// Selection popups carry no point, so the readout is blanked.
		setText("");
	}
}
