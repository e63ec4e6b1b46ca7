/*
 * Draws a compact closing-price line chart of the current instrument, shades the span the main
 * chart is showing, and lets the user drag that span to move the main chart. loadClosingData
 * fetches points in a task submitted to BarDataManager.getCalendar(), and updateLastPoint merges
 * the main chart's newest bars into them. Both set needsRecalc and hand off to onAttach on the
 * JavaFX thread, which scales the price axis and builds cached line and fill paths, range pixels
 * and time labels. paint only renders these cached results, and startDrag, updateDrag and
 * deselectAll shift the shaded span until release asks the main chart to load at the new time.
 * refresh marks the component disposed and nulls its references, and the other methods return
 * early when they see disposed or those nulls.
 */
package app.chart.axis;

import app.bar.Bar;
import app.api.ChartPane;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.BarDataManager;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart2.AbstractVerticalAxis;
import app.chart2.ChartButton;
import app.layout.UiUtil;
import app.io.FigureModel;
import app.chart.ui.ChartWindow;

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
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;

import javafx.application.Platform;


public final class ClosingPriceChart extends DrawableArea
{
  private ChartWindow chartWindow;
  private PriceAxis priceAxis = new PriceAxis();
  private ChartButton closeButton;

  /**
   * Pixel x of the shaded span's left and right edges; rangeEnd is an edge position, not a width,
   * and both are -1 when the main chart has no current bar.
   */
  private int rangeStart, rangeEnd;
  private FontMetrics fm;
  /**
   * leftMargin is the x of the first data point, and rightMargin is the gap kept between the last
   * plotted pixel and the price axis.
   */
  private int leftMargin = 1;
  private int rightMargin = 18;
  FxChartMouseHandler mouseHandler;

  /**
   * Built by onAttach; while either is null, paint draws only the background.
   */
  private Path2D linePath, fillPath;
  private List points; // raw data from InstrumentHome.getClosingData
  /**
   * TimedItem entries inserted in time order by addLabel; paint reads priority as the tick x and
   * label as the text.
   */
  private List labels;

  /**
   * onAttach skips the full rebuild when needsRecalc is false and the width and height still equal
   * w and h from the last rebuild.
   */
  private boolean needsRecalc = true;
  private int w=-1, h=-1;

  private boolean dragging = false;
  /**
   * Set for the duration of paint so a nested paint call returns immediately.
   */
  private boolean painting = false;
  /**
   * Mouse x where the drag began, and the current horizontal displacement from it; paint and
   * updateDrag shift the span by dragOffset.
   */
  int dragStartX = 0;
  int dragOffset = 0;
  /**
   * Keeps the dashed ghost span drawn after the mouse is released; deselectAll clears it only when
   * it does not start a load.
   */
  boolean dragActive = false;

  /**
   * Bar size of the last data load; a different size on the next load discards the cached paths.
   */
  private BarSize barSize;
  /**
   * Set while a load or update runs so overlapping calls return without doing anything.
   */
  private boolean loading = false;

  public ClosingPriceChart(ChartWindow window)
  {
    super(new FigureModel());
    mouseHandler = new FxChartMouseHandler(this);
    setFxMouseHandler(mouseHandler);

    chartWindow = window;
    priceAxis.setTopPadding(5);
    priceAxis.setBottomPadding(15);
    priceAxis.setFlags(1);

    closeButton = new ChartButton(this, "images/function/close.png", "images/function/close_hover.png", "images/function/close_click.png");
    // chartWindow is read at click time, so the button does nothing once refresh has nulled it.
    closeButton.setAction(() ->
      {
        ChartWindow cw;
        if ((cw = chartWindow) == null)
          return;
        cw.setVisible(false);
      });
    addFrontFigure(closeButton);
  }

  @Override
  protected final void setFxCanvas(ChartPane fxChartPane)
  {
    super.setFxCanvas(fxChartPane);
    fxChartPane.setMinHeight(30);
    fxChartPane.setPrefHeight(60);
  }

  @Override
  public final boolean isEditable()
  {
    return false;
  }

  /**
   * Besides the superclass refresh, resets the axis and mouse handler and drops every reference
   * the paint and load paths rely on.
   */
  @Override
  public final void refresh()
  {
    super.refresh();
    disposed = true;
    if (priceAxis != null)
      priceAxis.reset();
    priceAxis = null;
    points = null;
    chartWindow = null;
    linePath = null;
    fillPath = null;
    if (mouseHandler != null)
      mouseHandler.refresh();
    mouseHandler = null;
  }

  /**
   * Maps a mouse point to a time and price, or returns null when there are no points or x lies
   * left of leftMargin or right of the plot area, which ends at width minus rightMargin minus the
   * axis width.
   */
  public final ChartPoint hitTest(Point ep)
  {
    List localPoints = points;
    if (CommonUtils.isEmpty(localPoints)) return null;
    if (ep.x < leftMargin || ep.x > getWidth()-rightMargin-(priceAxis != null?priceAxis.getLeftWidth():0)  )
      return null;
    // The axis is read into a local because refresh can null the field at any time.
    PriceAxis paxis = priceAxis;
    if (paxis == null) return null;
    long time = timeForX(ep.x, localPoints);
    // The price comes from the axis pixel-to-value conversion followed by its roundValue2
    // rounding.
    double y = paxis.pixelToValue(ep.y);
    float value = (float) paxis.roundValue2(y);
    return new ChartPoint(time, value);
  }

  public final AbstractVerticalAxis getPriceAxis()
  {
    return priceAxis;
  }

  public final TimeZone getTimeZone()
  {
    // Falls back to the JVM default zone when no main chart is attached.
    CompositeGraphView chart;
    if ((chart = getChart()) == null)
      return TimeZone.getDefault();
    return chart.getSettings().getTimeZone();
  }

  public final void loadClosingData(final CompositeGraphView chart)
  {
    // A load that is already running causes this call to be dropped, not queued.
    if (disposed || chart == null || loading)
      return;

    BarDataManager.getCalendar().submit(() ->
    {
      // Checked again inside the task because disposal or another load may have happened between
      // submit and run.
      if (disposed || loading)
        return;
      try
      {
        loading = true;
        MWInstrument inst = chart.getInstrument5();
        int intval = barIntervalMinutes(chart.getBarSize());

        PriceAxis paxis;
        if ((paxis = priceAxis) == null)
          return;

        // When the bar size or the instrument has changed, the old paths are dropped and the area
        // is repainted without them, so the old line is not drawn against the new data.
        if ((barSize != null && !CommonUtils.areEqual(barSize, chart.getBarSize())) ||
            (paxis.getInstrument() != null && !CommonUtils.areEqual(paxis.getInstrument(), inst)))
        {
          linePath = null;
          fillPath = null;
          repaint();
        }

        // Requests data up to one minute past the service clock; in replay mode, the replay's
        // current time is used instead.
        long time = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE;
        if (chart.isReplaying()) time = chart.getData().getCurrentTime();
        SortedSet set = InstrumentHome.getClosingData(inst, intval, time, chart.isPaused(), chart.getData());
        // The fetch may take long enough for the chart to be disposed meanwhile, so nothing is
        // stored then.
        if (disposed) return;
        if (set == null)
          points = null;
        else
          points = new ArrayList(set);

        paxis.setInstrument(inst);
        paxis.setChart(chart.getSettings());
        // Forces onAttach to rebuild even if the component size has not changed.
        needsRecalc = true;
        barSize = chart.getBarSize();
        // Paths are rebuilt and repainted on the JavaFX thread.
        Platform.runLater(() -> {
          onAttach();
          repaint();
        });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // Runs on every exit from the try block, including the early return when the axis is gone,
        // so later loads are not blocked.
        loading = false;
      }
    });
  }

  /**
   * Runs on the caller's thread and updates points from the main chart's bars. Working backward,
   * it finds the last bar at or before the final point's time and copies its close into that
   * point, then appends every later bar as a new point. Example: points ending at 10:00 with bars
   * at 9:55, 10:00, 10:05 and 10:10 give the last point the 10:00 close and add points for 10:05
   * and 10:10. If no bar is at or before that time, the loop ends at -1 and all bars are appended.
   */
  public final void updateLastPoint(final CompositeGraphView chart)
  {
    if (disposed || loading)
      return;

    try
    {
      loading = true;
      BarDataManager data = chart.getData();
      List l = data.getBars();
      if (CommonUtils.isEmpty(l))
        return;
      // Appends go to a copy of the list, which then replaces points as a whole; the PricePoint
      // objects are shared, so setPrice also changes the point in the previous list.
      List localPoints = points == null ? new ArrayList() : new ArrayList(points);
      if (CommonUtils.isEmpty(localPoints))
        return;
      PricePoint pp = (PricePoint)localPoints.get(localPoints.size() - 1);
      Bar b;
      int i;
      for (i = l.size() - 1; i >= 0; i--)
        if ((b = (Bar)l.get(i)) != null && b.getTime() <= pp.getTime())
        {
          pp.setPrice(b.getClosePrice(data.getBarData(), null));
          break;
        }
      for (i = i + 1; i < l.size(); i++)
        if ((b = (Bar)l.get(i)) != null)
          localPoints.add(new PricePoint(b.getTime(), b.getClosePrice(data.getBarData(), null)));
      points = localPoints;
      needsRecalc = true;
      barSize = chart.getBarSize();
      // As in loadClosingData, the rebuild here runs via the JavaFX Platform.runLater.
      Platform.runLater(()->onAttach());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      loading = false;
    }
  }

  /**
   * Interval in minutes passed to getClosingData: linear bar sizes use their own interval,
   * point-and-figure uses its source interval, and any other kind uses 1.
   */
  private static int barIntervalMinutes(BarSize bs)
  {
    int interval;
    if (bs.isLinear())
      interval = bs.getIntervalMinutes();
    else if (bs.isPointAndFigure())
      interval = bs.getSourceIntervalMinutes();
    else
      interval = 1;
    return interval;
  }

  /**
   * Draws in this order: background, shaded fill, price line, time labels, figures in three
   * passes, price axis, the shaded span, and finally the dashed ghost span while dragging.
   */
  @Override
  public final void paint(Graphics2D g2)
  {
    ChartWindow cw =  chartWindow;
    if (disposed || cw == null)
      return;
    CompositeGraphView chart = cw.getGraph();
    if (chart == null || chart.isDisposed())
      return;
    ChartSettings settings = chart.getSettings();
    if (settings == null) return;
    final ChartTheme theme = settings.getChartTheme();
    if (theme == null) return;
    if (painting) return;
    painting = true;
    try
    {
      UiUtil.applyQualityHints(g2);
      if (theme.isGradient())
      {
        LinearGradientPaint bgp = (LinearGradientPaint)theme.BG_GRADIENT;
        // The theme's gradient is rebuilt to run from top to bottom of this area, keeping its
        // fractions and colours.
        g2.setPaint(new LinearGradientPaint(new Point(0, 0), new Point(0, getHeight2()), bgp.getFractions(), bgp.getColors()));
      }
      else
        g2.setPaint(theme.BACKGROUND);
      g2.fillRect(0, 0, getWidth(), getHeight2());

      final Path2D line = linePath;
      final Path2D fill = fillPath;
      final AbstractVerticalAxis paxis = priceAxis;
      // Past this point everything depends on onAttach having built the paths.
      if (line == null || fill == null || paxis == null)
        return;

      Color lineShade = theme.LINE_SHADE;
      theme.isDark();
      // The fill fades from the line shade scaled with 150 at the top to 40 on dark themes or 80
      // on light ones at the bottom.
      int alpha1 = theme.isDark() ? 40 : 80;

      g2.setPaint(new LinearGradientPaint(0, 0, 0, getHeight2(), new float[] {0, 1}, new Color[] {UiUtil.withAlphaScale(lineShade, 150), UiUtil.withAlphaScale(lineShade, alpha1)}));
      g2.fill(fill);
      g2.setColor(theme.LINE);
      g2.setStroke(LineStyles.SOLID_LINE);
      g2.draw(line);

      int h = getHeight2();
      List marks = labels;
      if (!CommonUtils.isEmpty(marks) && ChartDefaults.isShowFills())
      {
        g2.setStroke(LineStyles.VERY_THIN_SOLID_LINE);
        g2.setColor(theme.LINE);
        g2.setFont(ChartDefaults.getDialogFont());
        // Each label gets a full-height tick at its x and text 4 px to the right, with the
        // baseline 4 px above the bottom edge.
        int y = h - 4;
        for(Iterator it = marks.iterator();it.hasNext(); )
        {
          TimedItem tm = (TimedItem)it.next();
          g2.drawLine(tm.priority, 0, tm.priority, h);
          g2.drawString(tm.label, tm.priority+4, y);
        }
      }
      List<InteractiveItem> figures = getAllFigures();
      if (figures != null)
      {
        // Three separate passes so every figure's background is painted before any overlay, and
        // every overlay before any foreground; each pass stops as soon as disposed is set.
        for(InteractiveItem figure : figures)
        {
          if (disposed)
            return;
          figure.paintBackground(g2);
        }
        for(InteractiveItem figure : figures)
        {
          if (disposed)
            return;
          figure.paintOverlay(g2);
        }
        for(InteractiveItem figure : figures)
        {
          if (disposed)
            return;
          figure.paintForeground(g2);
        }
      }

      paxis.paint(g2);

      int left = rangeStart;
      int range = rangeEnd;
      // Rightmost pixel the span may reach. Example: width 400, axis 50 and rightMargin 18 give
      // 333, so a rangeEnd of 340 is drawn at 333.
      int maxWidth = getWidth() - paxis.getLeftWidth() - rightMargin + 1;
      if (range > maxWidth)
        range = maxWidth;

      // The -1 edges set by updateRange fail these tests, which hides the span; the fill width
      // range - left + 2 also covers the edge lines, so 100 to 150 fills 52 px.
      if (left > 0 && range > 0)
      {
        g2.setColor(UiUtil.withAlphaScale(Color.yellow, theme.isDark() ? 55 : 45));
        g2.fillRect(left, 0, range - left + 2, h);
      }
      if (left > 0)
      {
        g2.setColor(theme.LINE);
        g2.setStroke(LineStyles.SOLID_LINE);
        g2.drawLine(left, 0, left, h);
      }
      if (range > 0)
      {
        g2.setColor(theme.LINE);
        g2.setStroke(LineStyles.SOLID_LINE);
        g2.drawLine(range, 0, range, h);
      }

      // The ghost span is the real span shifted by dragOffset, with left clamped to leftMargin and
      // right to maxWidth. Example: edges 100 and 150 with offset 200 and maxWidth 333 become 300
      // and 333. Nothing is drawn once left passes maxWidth.
      if (dragActive && dragOffset != 0)
      {
        left += dragOffset;
        if (left < leftMargin) left = leftMargin;
        range += dragOffset;
        if (range > maxWidth) range = maxWidth;
        if (left <= maxWidth)
        {
          if (range > 0)
          {
            g2.setColor(UiUtil.withAlphaScale(theme.isDark() ? Color.white : new Color(180, 180, 180), 75));
            g2.fillRect(left, 0, range - left + 2, h);
          }

          g2.setColor(theme.LINE);
          g2.setStroke(LineStyles.DASH_LINE);
          g2.drawLine(left, 0, left, h);

          if (range > 0)
          {
            g2.setColor(theme.LINE);
            g2.setStroke(LineStyles.DASH_LINE);
            g2.drawLine(range, 0, range, h);
          }
        }
      }
    }
    finally
    {
      painting = false;
    }
  }

  /**
   * Falls back to the global theme when no window or main chart is attached.
   */
  public final ChartTheme getChartTheme()
  {
    ChartWindow cw;
    if ((cw = chartWindow) == null)
      return ChartTheme.getTheme();
    CompositeGraphView chart;
    if ((chart = cw.getGraph()) == null)
      return ChartTheme.getTheme();
    ChartSettings settings = chart.getSettings();
    return settings.getChartTheme();
  }

  /**
   * No dragging during replay; otherwise x must lie between the span edges, inclusive.
   */
  public final boolean isOverRange(Point ep)
  {
    CompositeGraphView chart;
    if ((chart = getChart()) != null && chart.isReplaying())
      return false;
    if (ep.x < rangeStart || ep.x > rangeEnd)
      return false;
    return true;
  }

  /**
   * A drag begins only inside the shaded span.
   */
  public final void startDrag(Point ep)
  {
    if (!isOverRange(ep))
      return;
    dragging = true;
    dragActive = true;
    dragStartX = ep.x;
  }

  /**
   * Repaints only the strip covering both the old and new span positions plus 5 px on each side.
   * Example: edges 100 and 150 with the offset moving from 10 to 20 repaint x 105 to 175.
   */
  public final void updateDrag(Point ep)
  {
    if (!dragging) return;
    int oldOffset = dragOffset;
    dragOffset = ep.x - dragStartX;

    // calculate repaint region
    int start = rangeStart + oldOffset;
    int start2 = rangeStart + dragOffset;
    int end = rangeEnd + oldOffset;
    int end2 = rangeEnd + dragOffset;
    int left = Math.min(start,start2) - 5;
    int right = Math.max(end, end2) + 5;
    Rectangle bounds = new Rectangle(left, 0, right-left, getHeight2());
    repaintArea(bounds);
  }

  /**
   * On release, takes the time under the dragged left edge and asks the main chart to load there.
   * When there is no chart, or timeForX returns -1 because the x falls beyond the last point, it
   * instead clears the drag state and repaints.
   */
  public final void deselectAll()
  {
    dragging = false;
    CompositeGraphView chart = getChart();
    long time = timeForX(rangeStart + dragOffset, points);
    if (chart != null && time != -1)
      chart.loadAt(time, new DataLoadedListener(this));
    else
    {
      dragOffset = 0;
      dragStartX = 0;
      dragActive = false;
      repaint();
    }
  }

  public final CompositeGraphView getChart()
  {
    ChartWindow cw;
    if ((cw = chartWindow) == null)
      return null;
    return cw.getGraph();
  }

  /**
   * Converts the main chart's current bar time and its last bar's end time to span pixels. If the
   * data ends at or after the service clock, the span runs to the right edge. A negative end pixel
   * with a positive start is also pushed to the right edge.
   */
  private void updateRange()
  {
    final List localPoints = points;
    final ChartWindow localWindow = chartWindow;
    if (disposed || CommonUtils.isEmpty(localPoints) || localWindow == null)
      return;
    CompositeGraphView chart;
    if ((chart = localWindow.getGraph()) == null)
      return;
    BarDataManager data;
    long dataStart = -1, dataEnd = -1;
    if ((data = chart.getData()) != null)
    {
      if (data.getCurrentBar() != null)
        dataStart = data.getCurrentBar().getTime();
      if (data.getLastBar() != null)
        dataEnd = data.getLastBar().getEndTime();
    }
    if (dataStart == -1)
    {
      rangeEnd = rangeStart = -1;
    }
    else
    {
      int maxRange = getWidth() - priceAxis.getLeftWidth() - rightMargin + 1;
      rangeStart = xForTime(dataStart, localPoints);
      if (dataEnd >= ServiceHome.getCurrentTime())
      {
        rangeEnd = maxRange;
      }
      else
      {
        rangeEnd = xForTime(dataEnd, localPoints);
        if (rangeStart > 0 && rangeEnd < 0)
          rangeEnd = maxRange;
      }
    }
  }

  @Override
  public final void onAttach()
  {
    CompositeGraphView chart = getChart();
    AbstractVerticalAxis paxis = priceAxis;
    List localPoints = points;
    if (disposed || chart == null || paxis == null || CommonUtils.isEmpty(localPoints))
      return;
    // When nothing has changed and the axis width still equals the main price graph's minimum axis
    // width, only the span is recomputed.
    if (needsRecalc == false && getWidth() == w && getHeight2() == h && paxis.getLeftWidth() == chart.getPriceGraph().getMinAxisWidth())
    {
      updateRange();
      return;
    }

    int height = getHeight2();

    float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
    for (int i = 0; i < localPoints.size(); i++)
    {
      PricePoint pp;
      if ((pp = (PricePoint)localPoints.get(i)).getPrice() > max)
        max = pp.getPrice();
      if (pp.getPrice() < min)
        min = pp.getPrice();
    }

    // The axis is scaled to the full min to max price range, and its width is raised to at least
    // the main price graph's minimum axis width.
    paxis.setRange(min, max);
    int paxisWidth = paxis.getDefaultWidth();
    int paxisMinWidth = chart.getPriceGraph().getMinAxisWidth();
    if (paxisWidth < paxisMinWidth)
      paxisWidth = paxisMinWidth;
    paxis.setLeftWidth(paxisWidth);
    paxis.setBounds(new Rectangle(0, 0, getWidth(), height));
    paxis.layout2();
    // The close button sits 15 px left of the price axis and 3 px below the top.
    closeButton.setLocation(getWidth() - paxisWidth - 15, 3);

    // Plot width divided by point count. Example: width 400, margins 1 and 18, axis 50 leave 331
    // px; with 662 points that is 0.5 px per point.
    double pixelsPerDataPoint = (double)(getWidth() - leftMargin - paxisWidth - rightMargin) / (double)localPoints.size();
    Path2D.Double line = new Path2D.Double();
    line.moveTo(leftMargin, paxis.toY(((PricePoint)localPoints.get(0)).getPrice()));
    Path2D.Double fill = new Path2D.Double();
    // The fill starts at the bottom-left corner, rises to the first price, follows the same
    // vertices as the line, and closes down to the bottom at the last vertex.
    fill.moveTo(leftMargin, height);
    fill.lineTo(leftMargin, paxis.toY(((PricePoint)localPoints.get(0)).getPrice()));

    int lastPixel = leftMargin;
    double currentPixel = leftMargin;
    int segmentWidth;
    // Points are grouped into segments at least 2 px wide, and each segment adds one vertex at its
    // highest price. Example at 0.5 px per point: the test 1.5 >= 3 first holds at the fourth
    // point, so each vertex at x 3, 5, 7 and so on covers four points.
    if ((segmentWidth = (int)Math.ceil(pixelsPerDataPoint)) < 2)
      segmentWidth = 2;

    float segmentMax = -Float.MAX_VALUE;
    for (int i = 0; i < localPoints.size(); i++)
    {
      PricePoint pp;
      if ((pp = (PricePoint)localPoints.get(i)) == null) continue;
      int segmentEndPixel = lastPixel + segmentWidth;
      float price = pp.getPrice();
      if (price > segmentMax)
        segmentMax = price;

      if (currentPixel + pixelsPerDataPoint >= segmentEndPixel)
      {
        double high = paxis.toY(segmentMax);
        line.lineTo(segmentEndPixel, high);
        fill.lineTo(segmentEndPixel, high);
        lastPixel += segmentWidth;
        segmentMax = -Float.MAX_VALUE;
      }
      currentPixel += pixelsPerDataPoint;
    }
    fill.lineTo(lastPixel, height);
    fill.closePath();

    // Paths are published before the range and labels are built, and the size is cached last so
    // the next onAttach call can skip the rebuild.
    linePath = line;
    fillPath = fill;
    updateRange();
    labels = buildTimeLabels(localPoints);
    needsRecalc = false;
    this.w = getWidth();
    this.h = getHeight2();
  }

  /**
   * Adds day, week, month and then year boundaries, the last only when the interval is 30 minutes
   * or less, all at or after the first point's time. The first label is always tried; after that,
   * hasRoomForLabel needs a gap of the label width plus 60, and addLabel rejects anything within
   * 30 px of a neighbour. Coarser passes only fill the space left by finer ones. A label's width
   * is measured again only when its text length differs from the previous label's.
   */
  private List buildTimeLabels(List localPoints)
  {
    ArrayList labels = new ArrayList();
    String lastLabel = "";
    int labelWidth = 0;
    final long chartStart = ((PricePoint)localPoints.get(0)).getTime();
    final long chartEnd = ((PricePoint)localPoints.get(localPoints.size() - 1)).getTime();
    TimeZone tz = chartWindow.getGraph().getSettings().getTimeZone();

    //add days
    for (long start = CommonUtils.dayStart(chartStart, tz), end = CommonUtils.nextDay(chartEnd, tz); start < end; start = CommonUtils.nextDay(start, tz))
    {
      if (start >= chartStart && (labelWidth == 0 || hasRoomForLabel(labels, labelWidth + 60, start, localPoints)))
      {
        int pixelX = xForTime(start, localPoints);
        String label = ComponentFactory.formatDate(start, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = getLabelMetrics().stringWidth(label);
        addLabel(labels, start, pixelX, label, labelWidth);
        lastLabel = label;
      }
    }

    //add weeks
    for (long start = CommonUtils.weekStart(chartStart, tz), end = CommonUtils.nextWeek(chartEnd, tz); start < end; start = CommonUtils.nextWeek(start, tz))
    {
      if (start >= chartStart && (labelWidth == 0 || hasRoomForLabel(labels, labelWidth + 60, start, localPoints)))
      {
        int pixelX = xForTime(start, localPoints);
        String label = ComponentFactory.formatWeek(start, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = getLabelMetrics().stringWidth(label);
        addLabel(labels, start, pixelX, label, labelWidth);
        lastLabel = label;
      }
    }

    //add months
    for (long start = CommonUtils.monthStart(chartStart, tz), end = CommonUtils.nextMonth(chartEnd, tz); start < end; start = CommonUtils.nextMonth(start, tz))
    {
      if (start >= chartStart && (labelWidth == 0 || hasRoomForLabel(labels, labelWidth + 60, start, localPoints)))
      {
        int pixelX = xForTime(start, localPoints);
        String label = ComponentFactory.formatMonth(start, tz);
        if (labelWidth == 0 || label.length() != lastLabel.length())
          labelWidth = getLabelMetrics().stringWidth(label);
        addLabel(labels, start, pixelX, label, labelWidth);
        lastLabel = label;
      }
    }

    CompositeGraphView chart = getChart();
    if (chart != null)
    {
      int msize = barIntervalMinutes(chart.getBarSize());
      if (msize <= 30)
      {
        //add years
        for (long start = CommonUtils.yearStart(chartStart, tz), end = CommonUtils.nextYear(chartEnd, tz); start < end; start = CommonUtils.nextYear(start, tz))
        {
          if (start >= chartStart && (labelWidth == 0 || hasRoomForLabel(labels, labelWidth + 60, start, localPoints)))
          {
            int pixelX = xForTime(start, localPoints);
            String label = ComponentFactory.formatMonth(start, tz);
            if (labelWidth == 0 || label.length() != lastLabel.length())
              labelWidth = getLabelMetrics().stringWidth(label);
            addLabel(labels, start, pixelX, label, labelWidth);
            lastLabel = label;
          }
        }
      }
    }
    return labels;
  }

  /**
   * Inserts a label in time order unless one already exists for that time or its text span
   * overlaps a neighbour. A negative search result gives the insertion point abs(pos) - 1: for
   * example, -3 gives index 2. Only the labels directly before and after that point are checked.
   * The stored fields are priority (tick x), count (text start, x + 3) and depth (text end).
   */
  private void addLabel(List labels, long time, int pixelX, String label, int labelWidth)
  {
    int xStart = pixelX + 3;
    int xEnd = xStart + labelWidth;
    int index = 0;
    if (!CommonUtils.isEmpty(labels))
    {
      int pos = Collections.binarySearch(labels, new TimedItem(time));
      if (pos >= 0) // already have a label for this time
        return;
      else // get index of closest labels
        pos = Math.abs(pos) - 1;

      // check for intersection with neighbors
      boolean intersects = false;
      // insert at beginning
      if (pos == 0)
      {
        TimedItem after1 = (TimedItem)labels.get(0);
        intersects = overlapsLabel(after1, xStart, xEnd);
      }
      // append at end
      else if (pos == labels.size())
      {
        TimedItem before1 = (TimedItem)labels.get(labels.size() - 1);
        intersects = overlapsLabel(before1, xStart, xEnd);
      }
      else
      {
        TimedItem after1 = (TimedItem)labels.get(pos);
        intersects = overlapsLabel(after1, xStart, xEnd);
        if (!intersects)
        {
          TimedItem before1 = (TimedItem)labels.get(pos - 1);
          intersects = overlapsLabel(before1, xStart, xEnd);
        }
      }

      if (intersects)
        return;
      index = pos;
    }
    TimedItem tm = new TimedItem(time);
    tm.label = label;
    tm.priority = pixelX;
    tm.count = pixelX + 3;
    tm.depth = pixelX + labelWidth + 3;
    labels.add(index, tm);
  }

  /**
   * Widens the candidate span by 30 px on each side, then reports overlap if either end falls
   * inside the existing span or the candidate covers it. Example: existing 100 to 160; a candidate
   * at 200 to 250 widens to 170 to 280 and passes, but 180 to 230 widens to 150 to 260 and
   * overlaps.
   */
  private static boolean overlapsLabel(TimedItem tm, int xStart, int xEnd)
  {
    xStart -= 30;
    xEnd += 30;
    if ((xStart >= tm.count && xStart <= tm.depth) || (xEnd >= tm.count && xEnd <= tm.depth) || (xStart <= tm.count && xEnd >= tm.depth))
      return true;
    return false;
  }

  /**
   * The caller passes the width with 60 added; at the right end the 60 is subtracted back, so the
   * label itself only has to end before the plot's right edge. A label before all others always
   * has room. Between two labels, the gap from the previous label's end to the next one's start
   * must exceed the padded width.
   */
  private boolean hasRoomForLabel(List labels, int labelWidth, long time, List localPoints)
  {
    if (CommonUtils.isEmpty(labels))
    {
      int right = xForTime(time, localPoints) + labelWidth - 60;
      if (right < (getWidth() - priceAxis.getLeftWidth() - rightMargin))
        return true;
      return false;
    }
    TimedItem tm = new TimedItem(time);
    int index = Collections.binarySearch(labels, tm);
    if (index >= 0)
      return false;

    index = Math.abs(index) - 1;
    if (index <= 0)
      return true;
    if (index >= labels.size())
    {
      int right = xForTime(time, localPoints) + labelWidth - 60;
      if (right < (getWidth() - priceAxis.getLeftWidth() - rightMargin))
        return true;
      return false;
    }
    else
    {
      TimedItem after = (TimedItem)labels.get(index);
      TimedItem before = (TimedItem)labels.get(index - 1);
      int space = after.count - before.depth;
      if (space > labelWidth)
        return true;
      return false;
    }
  }

  private FontMetrics getLabelMetrics()
  {
    // Measured once on first use and reused for every later label.
    if (fm == null)
      fm = UiUtil.getFontMetrics2(ChartDefaults.getDialogFont());
    return fm;
  }

  /**
   * Out-of-range times map to the left margin or the plot's right edge; otherwise the point's
   * index is scaled and truncated. Example: 0.5 px per point and index 100 give 1 + 50 = 51.
   */
  private int xForTime(long time, List localPoints)
  {
    int width = getWidth();
    int index = ComponentFactory.findIndexAtOrBefore(localPoints, time);
    if (index < 0)
      return leftMargin;
    int paxisWidth = priceAxis.getLeftWidth();
    if (index >= localPoints.size())
      return width - rightMargin - paxisWidth;

    double pixelsPerPoint = (double)(width - leftMargin - rightMargin - paxisWidth) / (double)localPoints.size();
    return (int)(leftMargin + (index * pixelsPerPoint));
  }

  /**
   * Inverse of xForTime: with 0.5 px per point, x = 51 rounds to index 100. An x left of the first
   * point is extrapolated back from the first time by the average spacing, while an x past the
   * last point returns -1.
   */
  private long timeForX(int x, List localPoints)
  {
    if (CommonUtils.isEmpty(localPoints))
      return -1;
    int width = getWidth();
    int paxisWidth = priceAxis.getLeftWidth();
    double pixelsPerPoint = (double)(width - leftMargin - rightMargin - paxisWidth) / (double)localPoints.size();
    int index;
    if ((index = (int)Math.round((x - leftMargin) / pixelsPerPoint)) < 0)
    {
      long start = ((PricePoint)localPoints.get(0)).getTime();
      long end = ((PricePoint)localPoints.get(localPoints.size() - 1)).getTime();
      long inc = (end - start) / localPoints.size();
      return start + (index * inc);
    }
    if (index >= localPoints.size())
      return -1;
    return ((PricePoint)localPoints.get(index)).getTime();
  }
}
