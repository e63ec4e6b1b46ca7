/*
 * Swing status label that shows the chart value under the pointer when a chart item popup is
 * reported. For a birds-eye view it shows time and price. On a graph it finds the hovered bar or
 * overlay and builds a line with time, pointer value, open, high, low, close, volume and range, or
 * only a time and value when no bar is found. Each update sizes the label to its text and
 * revalidates the parent so the layout makes room.
 */
package com.melsanex.platform.ui.component;

import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart.ChartPoint;

import app.chart.axis.BirdsEyeView;

import app.chart2.AbstractVerticalAxis;
import app.chart2.HoverOverlay;

import app.study.InstrumentOverlay;

import app.data.PriceGraph;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.ItemPopupListener;

import app.layout.UiUtil;

import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public final class QuoteInfoLabel extends ShadowedLabel implements ItemPopupListener {

  public QuoteInfoLabel() {
    setBorder(new EmptyBorder(0, 0, 0, 0));
    setPreferredSize(new Dimension(260, 20));
    setMinimumSize(new Dimension(130, 20));
    setOpaque(false);
    setFont(ChartDefaults.getAccentFont());
    // On Mac the foreground keeps its default; elsewhere it takes the theme's status bar text
    // color.
    if (!CommonUtils.isMac())
      setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
  }

  public static void init() {
  }

  /** Counterpart of init(), called when a frame lets its label go. */
  public static void releaseAll() {
  }

  public void updateTheme() {
    setFont(ChartDefaults.getAccentFont());
    if (!CommonUtils.isMac())
      setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
  }

  @Override
  public void onItemPopup(final DrawableArea area, final ChartItem item, final Point p) {
    if (area instanceof BirdsEyeView) {
      BirdsEyeView view = (BirdsEyeView)area;
      ChartPoint point = view.pointToValue(p);
      if (point == null) return;
      AbstractVerticalAxis vaxis = view.getPriceAxis();
      if (vaxis == null) return;
      String text = ComponentFactory.formatTime(point.getTime(), view.getTimeZone()) + ", " + vaxis.formatValue(point.getPrice());
      // Width is the text's pixel width in the accent font plus 10, and the parent must be a
      // JComponent for the revalidate cast.
      setPreferredSize(new Dimension(UiUtil.getFontMetrics2(ChartDefaults.getAccentFont()).stringWidth(text)+10, 20));
      setText(text);
      ((JComponent)getParent()).revalidate();
      repaint();
      return;
    }

    Graph g = (Graph)area;
    final AbstractVerticalAxis vaxis = g.getVerticalAxis();
    final ChartPoint point = g.toDataPointFromPoint(p);
    if (point == null) return;
    double value = point.toValue(g);

    // The overlay is the item itself, or an instrument overlay's point at the pointer, or, for any
    // other item, the graph's bar at the pointer's x.
    HoverOverlay overlay = null;
    if (item instanceof HoverOverlay)
      overlay = (HoverOverlay)item;
    else if (item instanceof InstrumentOverlay)
      overlay = ((InstrumentOverlay)item).findPointAt(p.x, p.y);
    else
      overlay = g.getBarAt(p.x);

    String str = null;
    if (overlay != null) {
      Bar bar = overlay.getData();
      MWInstrument instrument = overlay.getInstrument();
      double rvalue = instrument.round(value);

      String timeStr = null;
      // Intraday bars show a time in the chart's zone; other bars show a date after the bar time
      // is shifted as traced below.
      if (bar.getBarSize().isIntraday()) {
        long time = bar.getTime();
        timeStr = ComponentFactory.formatTime(time, g.getSettings().getTimeZone());
      }
      else {
        TradingHours tradingHours = instrument.getTradingHours();
        if (tradingHours != null) {
          DailyHours hours = tradingHours.getRegularHours(DayOfWeek.MON);
          // A negative Monday first start time is subtracted, which moves the time forward; for
          // example a start of -21,600,000 ms gives bar time plus 6 hours. Otherwise the time
          // moves by -16 h + 24 h, that is +28,800,000 ms, in the instrument's zone.
          if (hours != null && hours.getStartTime1() < 0) {
            long offset = bar.getTime() - hours.getStartTime1();
            timeStr = ComponentFactory.formatDate(offset, tradingHours.getTimeZone());
          }
          else
            timeStr = ComponentFactory.formatDate(bar.getTime()-16*3600*1000 + 24*3600*1000, tradingHours.getTimeZone());
        }
        else {
          // Without trading hours the time moves forward 10 hours and is formatted with a null
          // zone.
          timeStr = ComponentFactory.formatDate(bar.getTime()+10*3600*1000, null);
        }
      }

      ChartSettings s = g.getSettings();
      BarData bd = s.getBarData();
      BarType barType = s.getBarType();
      // With NO_BARS, prices are read as for CANDLESTICK.
      if (barType == BarType.NO_BARS)
        barType = BarType.CANDLESTICK;

      float high = bar.getHighPrice(bd, barType);
      float low = bar.getLowPrice(bd, barType);
      // When tails are shown for Renko or hybrid Renko bars, a nonzero primary value replaces the
      // high and a nonzero secondary value replaces the low. A zero value keeps the bar's own
      // price.
      if (((bar.isRenkoBar() && s.isShowRenkoTails()) || (bar.isHybridRenkoBar() && s.isShowHRenkoTails()))) {
        if (bar.getPrimaryValue() != 0)
          high = bar.getPrimaryValue();
        if (bar.getSecondaryValue() != 0)
          low = bar.getSecondaryValue();
      }

      float open = bar.getOpenPrice(bd, barType);
      float close = bar.getClosePrice(bd, barType);
      // Open is moved one reversal away from close, with rSize = round(pointSize × reverse
      // interval). For example, point size 0.25 and interval 2 give 0.5, so a close of 100.5 above
      // the open yields open 100.0. High and low then widen to include it.
      if (bar.isHybridRenkoBar() && s.isNormalizeHRenko() && bar.isAdjustable()) {
        float rSize = instrument.round((float)instrument.getPointSize()*bar.getBarSize().getReverseInterval());
        open = close > open ? instrument.round(close-rSize) : instrument.round(close+rSize);
        if (open < low) low = open;
        if (open > high) high = open;
      }

      str = timeStr + "," + vaxis.formatValue(rvalue) +
              " O:" + instrument.formatValue(open) +
              " H:" + instrument.formatValue(high) +
              " L:" + instrument.formatValue(low) +
              " C:" + instrument.formatValue(close);

      // Index instruments and zero volume get no V field. Other volumes take one decimal with a T,
      // B, M or K suffix: 1,234,567 becomes 1.2M, while 950 stays 950.
      if (!instrument.isIndex() && bar.getVolume() > 0) {
        str += " V:";
        if (bar.getVolume() >= 1E12d)
          str += CommonUtils.formatDecimal(CommonUtils.round(bar.getVolume()/1E12d, 1), 1) + "T";
        else if (bar.getVolume() >= 1E9d)
          str += CommonUtils.formatDecimal(CommonUtils.round(bar.getVolume()/1E9d, 1), 1) + "B";
        else if (bar.getVolume() >= 1E6d)
          str += CommonUtils.formatDecimal(CommonUtils.round(bar.getVolume()/1E6d, 1), 1) + "M";
        else if (bar.getVolume() >= 1E3d)
          str += CommonUtils.formatDecimal(CommonUtils.round(bar.getVolume()/1E3d, 1), 1) + "K";
        else
          str += (int)bar.getVolume();
      }

      // A range that rounds to zero is left out. A cash instrument on a price graph shows the
      // range in points, for example 0.0025 / 0.0001 = 25.0; other cases use instrument
      // formatting.
      float diff = high - low;
      diff = instrument.round(diff);
      if (diff != 0) {
        if (g instanceof PriceGraph && instrument.getType() == InstrumentType.CASH)
          str += " R:" + CommonUtils.formatDecimal(diff/instrument.getPointSize(), 1);
        else
          str += " R:" + instrument.formatValue(diff);
      }
    } 
    else if (g.getAxis().isTimeAxis()) {
      // With no bar found on a time axis, the point's time moves forward 10 hours and is formatted
      // as a date with a null zone.
      str = ComponentFactory.formatDate(point.getTime() + 10*3600*1000, null) + ", " + vaxis.formatValue(value);
    }
    else {
      // Other axes round the value with the alert instrument and pick time or date format by the
      // chart's bar size.
      value = g.getAlertInstrument().round(value);
      if ((g.getSettings()).getBarSize().isIntraday()) {
        str = ComponentFactory.formatTime(point.getTime(), g.getSettings().getTimeZone()) + ", " + vaxis.formatValue(value);
      }
      else {
        str = ComponentFactory.formatDate(point.getTime(), null) + ", " + vaxis.formatValue(value);
      }
    }

    setPreferredSize(new Dimension(UiUtil.getFontMetrics2(ChartDefaults.getAccentFont()).stringWidth(str)+10, 20));
    setText(str);
    ((JComponent)getParent()).revalidate();
    repaint();
  }

  @Override
  public void onSelectionPopup(final DrawableArea area, final Object data) {
    setText("");
    ((JComponent)getParent()).revalidate();
    repaint();
  }
}
