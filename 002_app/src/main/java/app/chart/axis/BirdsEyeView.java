/*
 * Draws a compact price-history strip for a chart's instrument: a shaded closing-price line, date
 * labels, and a band marking the range the chart currently shows, which can be dragged to move the
 * chart. Data arrives through setChartPanel, which loads closing prices on the BarDataManager
 * calendar executor, or through updateBarData, which appends newer bars. Both store the points
 * list, set needsRebuild, and schedule onAttach and repaint on the Swing event thread. onAttach
 * turns points into cached paths, the selection range and labels, which paint only reads. refresh
 * disposes the view, after which loading, rebuilding and painting return early.
 */
package app.chart.axis;

import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.ui.AnalysisHost;
import app.chart2.AbstractVerticalAxis;
import app.chart2.ChartButton;
import app.api.ChartPane;
import app.api.DrawableArea;
import app.api.DrawingPanel;
import app.api.InteractiveItem;
import app.io.FigureModel;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.InstrumentHome;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

public final class BirdsEyeView extends DrawableArea {
   /**
    * Forces onAttach to rebuild the paths even if the size has not changed; set after new points
    * arrive and cleared once a rebuild finishes.
    */
   private boolean needsRebuild = true;
   /**
    * The size the paths were last built for; -1 forces the first build.
    */
   private int lastWidth = -1, lastHeight = -1;
   AnalysisHost chartPanel;
   private Path2D linePath, shadePath;
   private PriceAxis priceAxis = new PriceAxis();
   private List points;
   /**
    * Pixel bounds of the chart's displayed range within this strip; -1 when there is no current
    * bar, and paint draws only bounds above 0.
    */
   private int rangeStartX, rangeEndX;
   private List labels;
   private FontMetrics fontMetrics;
   /**
    * The plot area runs from leftMargin to getWidth() - rightPadding - price axis width; timeToX,
    * xToTime and the selection clamp all use this same span.
    */
   private int leftMargin = 1, rightPadding=12+6;
   private ChartButton closeButton;
   ChartMouseHandler mouseHandler;
   boolean dragging = false;
   private boolean painting = false;
   /**
    * dragOffset is the current pointer x minus dragStartX; paint shifts the selection band by it
    * to preview where the chart would move.
    */
   int dragStartX = 0, dragOffset = 0;
   boolean selecting = false;
   private BarSize barSize;
   /**
    * Volatile because it is read on the calling thread and written on the loader thread;
    * tryStartLoading sets it under a lock so only one load runs at a time.
    */
   private volatile boolean loading = false;

   public BirdsEyeView(AnalysisHost chartPanel) {
      super(new FigureModel());
      mouseHandler = new ChartMouseHandler(this);
      setSwingMouseHandler(mouseHandler);
      this.chartPanel = chartPanel;
      priceAxis.setTopPadding(5);
      priceAxis.setBottomPadding(15);
      priceAxis.setFlags(1);

      // The close button is a front figure, so paint draws it in the figure passes, and its click
      // runs CloseAction.
      closeButton = new ChartButton(this, "images/function/close.png", "images/function/close_hover.png", "images/function/close_click.png");
      closeButton.setClickListener(new CloseAction(this, this));
      addFrontFigure(closeButton);
   }

   @Override
   protected final void setSwingCanvas(DrawingPanel swingCanvas) {
      super.setSwingCanvas(swingCanvas);
      // Width 0 leaves the width to the layout; the strip never shrinks below 30 pixels in height
      // and prefers 60.
      swingCanvas.setMinimumSize(new Dimension(0, 30));
      swingCanvas.setPreferredSize(new Dimension(0, 60));
   }

   @Override
   protected final void setFxCanvas(ChartPane fxCanvas) {
      super.setFxCanvas(fxCanvas);
      fxCanvas.setMinHeight(30);
      fxCanvas.setPrefHeight(60);
   }

   @Override
   public final boolean isEditable() {
      return false;
   }

   @Override
   public final void refresh() {
      // Despite the name, this disposes the view: it marks it disposed and drops the points, host,
      // paths, axis and mouse handler. Later calls see null fields or disposed and return early.
      super.refresh();
      disposed = true;
      points = null;
      chartPanel = null;
      linePath = shadePath = null;
      if (priceAxis!=null) {
         priceAxis.reset();
      }
      priceAxis = null;
      if (mouseHandler != null) {
         mouseHandler.dispose();
      }
      mouseHandler = null;
   }

   /**
    * Returns null when there are no points, when x is outside the plot area, or when the axis is
    * gone. Otherwise the time comes from the point under x, and the price is the axis value at y,
    * rounded.
    */
   public final ChartPoint pointToValue(Point p) {
      List points = this.points;
      if (CommonUtils.isEmpty(points)) return null;
      if (p.x < leftMargin || p.x > (getWidth() - rightPadding - (priceAxis != null ? priceAxis.getLeftWidth() : 0))) return null;
      PriceAxis priceAxis = this.priceAxis;
      if (priceAxis == null) return null;
      return new ChartPoint(xToTime(p.x, points), priceAxis.roundValue2(priceAxis.pixelToValue(p.y)));
   }

   public final AbstractVerticalAxis getPriceAxis() {
      return priceAxis;
   }

   /**
    * Uses the chart painter's time zone so labels match the main chart, and the JVM default when
    * no chart is attached.
    */
   public final TimeZone getTimeZone() {
      ChartPanel2 chart = getChart();
      if (chart == null) {
         return TimeZone.getDefault();
      } else {
         return chart.getChartPainter().getTimeZone();
      }
   }

   public final void setChartPanel(final ChartPanel2 chartPanel) {
      // The loading check here only avoids queueing redundant work; the real guard is
      // tryStartLoading on the executor thread.
      if (disposed || chartPanel == null || loading) return;
      BarDataManager.getCalendar().execute(() -> {
         if (disposed || !tryStartLoading()) return;
         try {
            loading = true;
            MWInstrument instr = chartPanel.getInstrument3();
            int barInterval = intervalMinutesOf(chartPanel.getBarSize());
            PriceAxis priceAxis = this.priceAxis;
            if (priceAxis == null) return;
            // If the bar size or instrument differs from the last load, the old paths are dropped
            // first, so paint does not show the previous series while the new one loads.
            if ((barSize != null && !CommonUtils.equal(barSize, chartPanel.getBarSize())) || (priceAxis.getInstrument() != null && !CommonUtils.equal(priceAxis.getInstrument(), instr))) {
               //bar size or instrument changed. clear the paths and repaint
               linePath = shadePath = null;
               repaint();
            }
            // Without ready data, the end is the service clock plus one minute; otherwise it is
            // the data source's current time, which can differ during replay.
            long endTime = ServiceHome.getCurrentTime() +TimeUnit.SECONDS.toMillis(60);
            if (chartPanel.isDataReady()) {
               endTime = chartPanel.getDataSource().getCurrentTime();
            }
            SortedSet set = InstrumentHome.getClosingData(instr, barInterval, endTime, chartPanel.isReplayFinished(), chartPanel.getDataSource());
            if (disposed) return;
            if (set == null) {
               points = null;
            } else {
               // Copied into a new list so later updateBarData calls can rebuild a list without
               // changing the loaded set.
               points = new ArrayList(set);
            }
            priceAxis.setInstrument(instr);
            priceAxis.setChart(chartPanel.getChartPainter());
            needsRebuild = true;
            barSize = chartPanel.getBarSize();
            //catchup on updates
            SwingUtilities.invokeLater(() -> {
               onAttach();
               repaint();
            });
         } catch (Exception e) {
            CommonUtils.logger.warning("BirdsEyeView::doLoadView() " + e.getMessage());
         } finally {
            loading = false;
         }
      });
   }

   /**
    * Runs on the caller's thread and needs points from an earlier setChartPanel load; with no
    * cached points or no bars, it does nothing.
    */
   public final void updateBarData(final ChartPanel2 chartPanel) {
      if (disposed || !tryStartLoading()) return;
      try {
         loading = true;
         BarDataManager bdm = chartPanel.getDataSource();
         List bars = bdm.getBars();
         if (CommonUtils.isEmpty(bars)) return;
         List points = this.points == null ? new ArrayList() : new ArrayList(this.points);
         if (CommonUtils.isEmpty(points)) return;
         PricePoint last = (PricePoint) points.get(points.size() - 1);
         // Update the price of the last cached point from the latest bar at or before it
         int i;
         // Walks bars backwards to the newest one at or before the last cached point. For example,
         // with the last point at 10:00 and bars at 9:55, 10:00, 10:05 and 10:10, i stops at the
         // 10:00 bar, which refreshes the last price. If no bar qualifies, i ends at -1.
         for (i = bars.size() - 1 ; i >= 0 ; i--) {
            Bar bar = (Bar) bars.get(i);
            if (bar == null) continue;
            if (bar.getTime() <= last.getTime()) {
               last.setPrice(bar.getClosePrice(bdm.getBarData(), null));
               break;
            }
         }
         // Append new bars
         i++;
         for (; i < bars.size() ; i++) {
            Bar bar = (Bar) bars.get(i);
            if (bar == null) continue;
            points.add(new PricePoint(bar.getTime(), bar.getClosePrice(bdm.getBarData(), null)));
         }
         this.points = points;
         needsRebuild = true;
         barSize = chartPanel.getBarSize();
         //catchup on updates
         SwingUtilities.invokeLater(() -> {
            onAttach();
            repaint();
         });
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         loading = false;
      }
   }

   /**
    * Synchronized test-and-set, so two threads cannot both begin a load; the callers' finally
    * blocks clear the flag.
    */
   private synchronized boolean tryStartLoading() {
      if (loading) return false;
      loading = true;
      return true;
   }

   /**
    * Linear bar sizes use their own interval, and point-and-figure uses its source interval. Any
    * other kind loads one-minute data.
    */
   private static int intervalMinutesOf(BarSize size) {
      if (size.isLinear()) return size.getIntervalMinutes();
      else if (size.isPointAndFigure()) return size.getSourceIntervalMinutes();
      else return 1;
   }

   @Override
   public final void paint(Graphics2D g) {
      AnalysisHost chartPanel = this.chartPanel;
      if (disposed || chartPanel == null) return;
      ChartPanel2 panel = chartPanel.getChartPanel();
      // Paint is skipped while the chart is detached, modified, or has no painter or theme.
      if (panel == null || panel.isModified()) return;
      ChartSettings painter = panel.getChartPainter();
      if (painter == null) return;
      ChartTheme theme = painter.getChartTheme();
      if (theme == null) return;
      // Guards against painting again while a paint is already in progress; the finally block
      // clears the flag even on early returns.
      if (painting) return;
      painting = true;
      try {
         UiUtil.applyQualityHints(g);
         // Paint the gradient
         if (theme.isGradient()) {
            LinearGradientPaint scp = (LinearGradientPaint) theme.BG_GRADIENT;
            g.setPaint(new LinearGradientPaint(new Point(0, 0), new Point(0, getHeight2()), scp.getFractions(), scp.getColors()));
         } else {
            g.setPaint(theme.BACKGROUND);
         }
         // fill bg
         g.fillRect(0, 0, getWidth(), getHeight2());

         Path2D linePath = this.linePath;
         Path2D shadePath = this.shadePath;
         AbstractVerticalAxis priceAxis = this.priceAxis;
         // Only the background is drawn until onAttach has built both paths.
         if (linePath == null || shadePath == null || priceAxis == null) return;

         Color lineShade = theme.LINE_SHADE;
         // Dark themes fade the lower edge of the shade to alpha scale 40, and light themes to 80;
         // the top always uses 150.
         int alpha = theme.isDark() ? 40 : 80;
         g.setPaint(new LinearGradientPaint(0, 0, 0, getHeight2(), new float[] {0,1}, new Color[] {UiUtil.withAlphaScale(lineShade, 150) , UiUtil.withAlphaScale(lineShade, alpha)}));
         g.fill(shadePath);

         g.setColor(theme.LINE);
         g.setStroke(LineStyles.SOLID_LINE);
         g.draw(linePath);

         int height = getHeight2();
         // Draw day/time labels
         List labels = this.labels;
         // Day and time markers appear only when ChartDefaults fills are enabled. Each marker is a
         // full-height line with its text 4 pixels right of it, near the bottom.
         if (!CommonUtils.isEmpty(labels) && ChartDefaults.isShowFills()) {
            g.setStroke(LineStyles.VERY_THIN_SOLID_LINE);
            g.setColor(theme.LINE);
            g.setFont(ChartDefaults.getDialogFont());
            int labelY = height-4;
            for (TimeKey key : (List<TimeKey>)labels) {
               g.drawLine(key.pixelX, 0, key.pixelX, height);
               g.drawString(key.label, key.pixelX + 4, labelY);
            }
         }
         // Draw background
         List<InteractiveItem> figures = getAllFigures();
         if (figures != null) {
            // Figures are painted in three full passes (background, overlay, foreground), so any
            // figure's foreground, such as the close button, sits above every figure's overlay.
            for (InteractiveItem figure : figures) {
               if (disposed) return;
               figure.paintBackground(g);
            }
            // Draw main data
            for (InteractiveItem figure : figures) {
               if (disposed) return;
               figure.paintOverlay(g);
            }
            // Draw the top level (items that should display over other items)
            for (InteractiveItem figure : figures) {
               if (disposed) return;
               figure.paintForeground(g);
            }
         }

         priceAxis.paint(g);
         // Draw the currently displayed selection area
         int startX = rangeStartX;
         int endX = rangeEndX;
         // The right edge of the plot area plus 1; the band's end is clamped to it.
         int maxEnd = getWidth() - priceAxis.getLeftWidth() - rightPadding + 1;
         if (endX > maxEnd) endX = maxEnd;
         // The yellow fill is drawn only when both edges are known; each edge line is drawn on its
         // own whenever that edge is positive.
         if (startX > 0 && endX > 0) {
            g.setColor(UiUtil.withAlphaScale(Color.yellow, theme.isDark() ? 55 : 45));
            g.fillRect(startX, 0, endX -startX + 2, height);
         }
         if (startX > 0) {
            g.setColor(theme.LINE);
            g.setStroke(LineStyles.SOLID_LINE);
            g.drawLine(startX, 0, startX, height);
         }
         if (endX > 0) {
            g.setColor(theme.LINE);
            g.setStroke(LineStyles.SOLID_LINE);
            g.drawLine(endX, 0, endX, height);
         }
         // Draw the highlight area the user is in the process of selecting for display
         if (!selecting) return;
         if (dragOffset == 0) return;
         int dragStart = startX + dragOffset;
         if (dragStart < leftMargin) dragStart = leftMargin;
         int dragEnd = endX + dragOffset;
         if (dragEnd > maxEnd) dragEnd = maxEnd;
         if (dragStart > maxEnd) return;
         if (dragEnd > 0) {
            g.setColor(UiUtil.withAlphaScale(theme.isDark() ? Color.white : new Color(180,180,180), 75));
            g.fillRect(dragStart, 0, dragEnd - dragStart + 2, height);
         }
         g.setColor(theme.LINE);
         g.setStroke(LineStyles.DASH_LINE);
         g.drawLine(dragStart, 0, dragStart, height);
         if (dragEnd > 0) {
            g.setColor(theme.LINE);
            g.setStroke(LineStyles.DASH_LINE);
            g.drawLine(dragEnd, 0, dragEnd, height);
         }
      } finally {
         painting = false;
      }
   }

   /**
    * Falls back to the global theme when no host or chart panel is attached.
    */
   public final ChartTheme getTheme() {
      AnalysisHost chartPanel = this.chartPanel;
      if (chartPanel == null) return ChartTheme.getTheme();
      ChartPanel2 panel = chartPanel.getChartPanel();
      if (panel == null) return ChartTheme.getTheme();
      return panel.getChartPainter().getChartTheme();
   }

   /**
    * Pointer hits within the band, edges included, count as over the selection. While the chart's
    * data is still loading, this always returns false, so a drag cannot start.
    */
   public final boolean isOverSelection(Point p) {
      ChartPanel2 chart = getChart();
      if (chart != null && !chart.isDataReady()) return false;
      if (p.x >= rangeStartX && p.x <= rangeEndX) return true;
      return false;
   }

   public final void startDrag(Point p) {
      if (!isOverSelection(p)) return;
      dragging = true;
      selecting = true;
      dragStartX = p.x;
   }

   /**
    * Repaints only the union of the old and new shifted bands plus 5 pixels on each side. For
    * example, with a band of 100..200, an old offset of 10 and a new one of 30, the area runs from
    * x=105 with width 130.
    */
   public final void dragTo(Point p) {
      if (!dragging) return;
      int oldOffset = dragOffset;
      dragOffset = p.x- dragStartX;
      int minX = Math.min(rangeStartX + oldOffset, rangeStartX + dragOffset)-5;
      int maxX = Math.max(rangeEndX + oldOffset, rangeEndX + dragOffset)+5;
      repaintArea(new Rectangle(minX, 0, maxX-minX, getHeight2()));
   }

   /**
    * Ends a drag by turning the shifted start edge into a time and moving the chart there. If
    * there is no chart or no time (xToTime gives -1 past the last point), it just clears the drag
    * state and repaints.
    */
   public final void deselectAll() {
      dragging = false;
      ChartPanel2 chart = getChart();
      long newStart = xToTime(rangeStartX + dragOffset, this.points);
      if (chart != null && newStart != -1) {
         chart.moveToTime(newStart, new ChartDataListener(this));
      } else {
         dragOffset = dragStartX = 0;
         selecting = false;
         repaint();
      }
   }

   public final AnalysisHost getChartPanel() {
      return chartPanel;
   }

   public final ChartPanel2 getChart() {
      AnalysisHost chartPanel = this.chartPanel;
      if (chartPanel == null) return null;
      return chartPanel.getChartPanel();
   }

   public final void refresh3() {
      onAttach();
      repaint();
   }

   /**
    * Maps the data source's current bar time to the band start and the last bar's end time to the
    * band end. With no current bar, both become -1, which hides the band.
    */
   private void updateSelectionRange() {
      List points = this.points;
      AnalysisHost panel = chartPanel;
      if (disposed || CommonUtils.isEmpty(points) || panel == null) return;
      ChartPanel2 chart = panel.getChartPanel();
      if (chart == null) return;
      long startTime = -1, endTime = -1;
      BarDataManager bdm = chart.getDataSource();
      if (bdm != null) {
         if (bdm.getCurrentBar() != null) {
            startTime = bdm.getCurrentBar().getTime();
         }
         if (bdm.getLastBar() != null) {
            endTime = bdm.getLastBar().getEndTime();
         }
      }
      if (startTime == -1) {
         rangeStartX = rangeEndX = -1;
         return;
      }
      int maxRangeEnd = getWidth() - priceAxis.getLeftWidth() -rightPadding + 1;
      // Find range start x-pos
      rangeStartX = timeToX(startTime, points);
      // An end time at or after now means the chart is live, so the band runs to the right edge.
      // The same happens when the end falls outside the points but the start was placed.
      if (endTime >= ServiceHome.getCurrentTime()) {
         rangeEndX = maxRangeEnd;
      } else {
         rangeEndX = timeToX(endTime, points);
         if (rangeStartX > 0 && rangeEndX < 0) {
            rangeEndX = maxRangeEnd;
         }
      }
   }

   @Override
   public final void onAttach() {
      ChartPanel2 panel = getChart();
      PriceAxis priceAxis = this.priceAxis;
      List points = this.points;
      if (disposed || panel == null || priceAxis == null || CommonUtils.isEmpty(points)) return;
      // Fast path: if nothing changed since the last build and the axis width still equals the
      // main graph's axis width, only the band is recomputed.
      if (!needsRebuild && getWidth() == lastWidth && getHeight2() == lastHeight && priceAxis.getLeftWidth() == panel.getMainGraph().getWidth()) {
         updateSelectionRange();
         return;
      }
      int height = getHeight2();
      // Scans every point for the price range that sets the axis scale, so the line always spans
      // the strip's full height.
      float max = -Float.MAX_VALUE;
      float min = Float.MAX_VALUE;
      for(int i = 0; i < points.size(); i++) {
         PricePoint pt;
         if ((pt = (PricePoint) points.get(i)).getPrice() > max) max = pt.getPrice();
         if (pt.getPrice() < min) min = pt.getPrice();
      }
      priceAxis.setRange(min, max);
      // Find a good width for the axis
      int axisWidth = priceAxis.getDefaultWidth();
      int mainAxisWidth = panel.getMainGraph().getWidth();
      // Uses the main graph's axis width when that is wider, so the plot area ends at the same x
      // as the chart's plot area.
      if (axisWidth < mainAxisWidth) {
         axisWidth = mainAxisWidth;
      }
      priceAxis.setLeftWidth(axisWidth);
      priceAxis.setBounds(new Rectangle(0,0,getWidth(), height));
      priceAxis.layout2();
      closeButton.setLocation(getWidth() - axisWidth - 15, 3);

      // Horizontal pixels per point. It can be below 1 when there are more points than pixels.
      double pointSize = (double)(getWidth() - leftMargin - axisWidth - rightPadding) / points.size();
      Path2D line = new Path2D.Double();
      line.moveTo(leftMargin, priceAxis.toY(((PricePoint) points.get(0)).getPrice()));
      Path2D fill = new Path2D.Double();
      fill.moveTo(leftMargin, height);
      fill.lineTo(leftMargin, priceAxis.toY(((PricePoint) points.get(0)).getPrice()));
      // Create a line path
      int x = leftMargin;
      double xPos = leftMargin;
      // Vertices are at least 2 pixels apart. The loop keeps the highest price seen since the last
      // vertex and emits one vertex when the running position reaches the next step. For example,
      // with 800 points over 400 pixels, pointSize is 0.5 and step is 2, so each vertex shows the
      // maximum of 4 points.
      int step = (int)Math.ceil(pointSize);
      if (step < 2) step = 2;
      float max2 = -Float.MAX_VALUE;

      for(int i = 0; i < points.size(); i++) {
         PricePoint pt = (PricePoint) points.get(i);
         if (pt == null) continue;
         int nextX = x+step;
         if (pt.getPrice() > max2) {
            max2 = pt.getPrice();
         }
         if (xPos + pointSize >= nextX) {
            double y = priceAxis.toY(max2);
            line.lineTo(nextX, y);
            fill.lineTo(nextX, y);
            x = nextX;
            max2 = -Float.MAX_VALUE;
         }
         xPos += pointSize;
      }
      // Drops from the last emitted vertex to the bottom and closes. The fill therefore covers the
      // area from the baseline up to the line.
      fill.lineTo(x, height);
      fill.closePath();
      linePath = line;
      shadePath = fill;
      // Find the currently displayed range (x-positions)
      updateSelectionRange();
      // Calculate labels
      labels = buildLabels(points);
      needsRebuild = false;
      lastWidth = getWidth();
      lastHeight = getHeight2();
   }

   /**
    * Adds boundary labels in four passes (day, week, month, and year boundaries when bars are 30
    * minutes or less). Earlier passes take the space first, because addLabel rejects any later
    * label that overlaps one already placed. Each pass steps from the boundary at or before the
    * first point up to the one after the last point, skipping boundaries before the first point.
    */
   private List buildLabels(List points) {
      ArrayList labels = new ArrayList();
      FontMetrics fm = null;
      int strWidth = 0;
      String last = "";
      long start = ((PricePoint)points.get(0)).getTime();
      long end = ((PricePoint)points.get(points.size()-1)).getTime();
      TimeZone tz = chartPanel.getChartPanel().getChartPainter().getTimeZone();
      long time = CommonUtils.floorToDay(start, tz);
      long endTime = CommonUtils.nextDay(end, tz);
      while (time < endTime) {
         if (time >= start) {
            // strWidth is 0 only before the first label is measured, so the first candidate skips
            // the fit test. Later candidates are tested with 60 pixels of spacing added to the
            // last measured width.
            if (strWidth == 0 || canPlaceLabel(labels, strWidth + 60, time, points)) {
               int x = timeToX(time, points);
               String s = ComponentFactory.formatDate(time, tz);
               // Text is measured again only when its length changes from the previous label.
               // Same-length labels reuse the earlier width.
               if (strWidth == 0 || s.length() != last.length()) {
                  fm = getFontMetrics();
                  strWidth = fm.stringWidth(s);
               }
               addLabel(labels, time, x, s, strWidth);
               last = s;
            }
         }
         time = CommonUtils.nextDay(time, tz);
      }

      time = CommonUtils.floorToWeek(start, tz);
      endTime = CommonUtils.nextWeek(end, tz);
      while (time < endTime) {
         if (time >= start) {
            if (strWidth == 0 || canPlaceLabel(labels, strWidth + 60, time, points)) {
               int x = timeToX(time, points);
               String s = ComponentFactory.formatWeek(time, tz);
               if (strWidth == 0 || s.length() != last.length()) {
                  fm = getFontMetrics();
                  strWidth = fm.stringWidth(s);
               }
               addLabel(labels, time, x, s, strWidth);
               last = s;
            }
         }
         time = CommonUtils.nextWeek(time, tz);
      }

      time = CommonUtils.floorToMonth(start, tz);
      endTime = CommonUtils.nextMonth(end, tz);
      while (time < endTime) {
         if (time >= start) {
            if (strWidth == 0 || canPlaceLabel(labels, strWidth + 60, time, points)) {
               int x = timeToX(time, points);
               String s = ComponentFactory.formatMonth(time, tz);
               if (strWidth == 0 || s.length() != last.length()) {
                  fm = getFontMetrics();
                  strWidth = fm.stringWidth(s);
               }
               addLabel(labels, time, x, s, strWidth);
               last = s;
            }
         }
         time = CommonUtils.nextMonth(time, tz);
      }
      ChartPanel2 chart = getChart();
      // Add year labels for bar intervals of 30 minutes or less
      if (chart == null) return labels;
      int interval = intervalMinutesOf(chart.getBarSize());
      if (interval > 30) return labels;
      time = CommonUtils.floorToYear(start, tz);
      endTime = CommonUtils.nextYear(end, tz);
      while (time < endTime) {
         if (time >= start) {
            if (strWidth == 0 || canPlaceLabel(labels, strWidth + 60, time, points)) {
               int x = timeToX(time, points);
               String s = ComponentFactory.formatMonth(time, tz);
               if (strWidth == 0 || s.length() != last.length()) {
                  fm = getFontMetrics();
                  strWidth = fm.stringWidth(s);
               }
               addLabel(labels, time, x, s, strWidth);
               last = s;
            }
         }
         time = CommonUtils.nextYear(time, tz);
      }
      return labels;
   }

   /**
    * Keeps labels sorted by time so binarySearch works; the negative search result gives the
    * insertion index. A label is dropped if its time already exists or its span overlaps a
    * neighbour at that index. For example, text at x=100 with width 50 spans 103..153.
    */
   private void addLabel(List labels, long time, int x, String txt, int w) {
      int labelMinX = x + 3;
      int labelMaxX = labelMinX + w;
      int index = 0;
      if (!CommonUtils.isEmpty(labels)) {
         index = Collections.binarySearch(labels, new TimeKey(time));
         if (index >= 0) return;
         index = Math.abs(index)-1;
         if (index == 0) {
            if (overlaps((TimeKey) labels.get(0), labelMinX, labelMaxX)) {
               return;
            }
         } else if (index == labels.size()) {
            if (overlaps((TimeKey) labels.get(labels.size()-1), labelMinX, labelMaxX)) {
               return;
            }
         } else {
            if (overlaps((TimeKey) labels.get(index), labelMinX, labelMaxX)) {
               return;
            }
            if (overlaps((TimeKey) labels.get(index - 1), labelMinX, labelMaxX)) {
               return;
            }
         }
      }
      TimeKey ch = new TimeKey(time);
      ch.label = txt;
      ch.pixelX = x;
      ch.xStart = x+3;
      ch.xEnd = x+w+3;
      labels.add(index, ch);
   }

   /**
    * Both ends are widened by 30 pixels before testing, so labels keep a gap. For example, an
    * existing label at 200..260 and a new span of 180..230 (widened to 150..260) overlap because
    * the new right end falls inside.
    */
   private static boolean overlaps(TimeKey key, int minX, int maxX) {
      minX -= 30;
      maxX += 30;

      if (minX >= key.xStart && minX <= key.xEnd) return true;
      if (maxX >= key.xStart && maxX <= key.xEnd) return true;
      if (minX <= key.xStart && maxX >= key.xEnd) return true;
      return false;
   }

   private boolean canPlaceLabel(List labels, int width, long time, List points) {
      if (CommonUtils.isEmpty(labels)) {
         // With no labels yet, the label must end before the plot's right edge. Subtracting 60
         // removes the spacing the caller added.
         return timeToX(time, points) + width-60 < getWidth() - priceAxis.getLeftWidth() -rightPadding;
      }
      int index = Collections.binarySearch(labels, new TimeKey(time));
      if (index >= 0) return false;//exact match exists
      // Find index it should go into
      index = Math.abs(index)-1;
      // An insertion point at the front always passes here; addLabel still checks it for overlap.
      if (index <= 0) return true; //it's first
      if (index >= labels.size()) {
         return timeToX(time, points) + width-60 < getWidth() - priceAxis.getLeftWidth() -rightPadding;
      }
      TimeKey key1 = (TimeKey)labels.get(index);
      TimeKey key0 = (TimeKey)labels.get(index-1);
      // In the middle, the gap between the neighbours' spans must exceed the padded width.
      return key1.xStart - key0.xEnd > width;
   }

   private FontMetrics getFontMetrics() {
      if (fontMetrics == null) {
         fontMetrics = UiUtil.getFontMetrics2(ChartDefaults.getDialogFont());
      }
      return fontMetrics;
   }

   /**
    * Converts a time to an x pixel through the index findIndexAtOrBefore returns for the point
    * list. A negative index maps to the left margin, and past the end maps to the plot's right
    * edge. For example, a 500-pixel width with an 81-pixel axis and 400 points gives 1.0 pixels
    * per point, so index 100 maps to x=101.
    */
   private int timeToX(long time, List points) {
      int width = getWidth();
      int index = ComponentFactory.findIndexAtOrBefore(points, time);
      if (index < 0) return leftMargin;
      int labelWidth = priceAxis.getLeftWidth();
      if (index >= points.size()) {
         return width - rightPadding - labelWidth;
      }
      double incr = (double)(width - leftMargin - rightPadding - labelWidth) / points.size();
      return (int) (leftMargin + index * incr);
   }

   /**
    * The inverse of timeToX: it rounds x to the nearest point index and returns that point's time.
    * With the same example, x=101 gives index 100.
    */
   private long xToTime(int x, List points) {
      if (CommonUtils.isEmpty(points)) return -1;
      int width = getWidth();
      int labelWidth = priceAxis.getLeftWidth();
      double incr = (double)(width - leftMargin - rightPadding - labelWidth) / points.size();
      int xPos = x - leftMargin;
      int index = (int) Math.round(xPos / incr);
      // Left of the first point, it extrapolates backwards using the average spacing between
      // points, multiplied by the negative index.
      if (index < 0) { // Interpolate
         long first = ((PricePoint) points.get(0)).getTime();
         long last = ((PricePoint) points.get(points.size()-1)).getTime();
         int sz = points.size();
         long duration = (last-first)/sz;
         return first + duration * index;
      } else if (index >= points.size()) { // Beyond the last point
         return -1;
      }
      return ((PricePoint)points.get(index)).getTime();
   }
}
