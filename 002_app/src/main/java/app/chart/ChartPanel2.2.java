package app.chart;

import app.api.DrawingPanel;
import app.api.ItemPopupListener;
import app.api.SelectionListener;
import app.chart.ui.AnalysisHost;
import app.chart2.BaseLine;
import app.chart2.HoverOverlay;
import app.chart2.TimeAxis;
import app.chart2.VerticalLine;
import app.strategy.ui.CursorDataPanel;
import app.data.PriceGraph;
import app.drawing2.AnalysisDocument;
import app.layout.UiUtil;
import app.study.TickerInstrument;
import app.ui.ChartWindow;
import actions.ActionGroup2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ConnectionListener2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Chart panel holding the price graph and its sub-graphs; tracks the crosshair
 * across them and renders the chart for printing and images.
 */
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable
{
  public static boolean cacheEnabled = false;

  private MWInstrument instrument;
  private TabbedDockStation dockPanel = new TabbedDockStation();
  List graphs = new ArrayList();
  PriceGraph priceGraph;
  int barCount;
  TimeAxis chartLayout;
  private MultiSplitPane dockItem = null;
  ChartWindow chartOwner;
  ChartSettings settings;
  private Element configElement;
  private ChartHoverHandler mouseHandler;
  private Stack undoStack = new Stack();
  BarDataManager dataSource;
  AnalysisHost activeViewport;
  boolean disposed;
  private Map optionListeners;
  private TickerInstrument instrumentRef;
  Graph selectedGraph;
  private boolean dragging;
  private ChartEventListener drawingState;
  boolean hoverActive;
  private Dimension lastSize;
  CursorDataPanel cacheController;
  private Dimension cachedSize;
  boolean modified;
  private boolean suspended;
  long lastTime;
  private AnalysisDocument analysisContext;
  private Set crosshairLines = new HashSet();
  private ItemPopupListener dataSourceListener;
  /**
   * The starting bar size is linear with the default interval for no specific instrument.
   */
  BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getDefaultBarInterval((MWInstrument) null));
  private boolean busy;
  private boolean visible = true;
  private ConnectionListener2 service;

  public final void showCrosshair(String name, int x)
  {
    VerticalLine line = findOverlay(name);
    long time = chartLayout.xToTime((double) x);
    if (line == null) {
      line = new VerticalLine(name, settings.getChartTheme().CROSS_HAIR, 0.75F, new float[] { 3.0F, 3.0F });
      line.setValue(Long.valueOf(time));
      crosshairLines.add(line);
    }
    boolean rangeChanged = chartLayout.updateItem(name, time);

    // Old bounds must be taken before setValue below; otherwise the union would miss the previous
    // position and leave a stale line on screen. A line created above already holds the new time,
    // so its old and new bounds are equal.
    List oldRects = new ArrayList();
    List graphs = new ArrayList();
    for (Graph graph : (List<Graph>) this.graphs) {
      if (graph.getMainPanel().isShowing()) {
        graphs.add(graph);
      }
    }
    for (Iterator iterator = graphs.iterator(); iterator.hasNext(); ) { Graph graph = (Graph)iterator.next();
      oldRects.add(line.getBounds(graph));
    }
    line.setValue(Long.valueOf(time));
    for (int i = 0; i < graphs.size(); i++) {
      Graph graph = (Graph)graphs.get(i);
      Rectangle oldRect = (Rectangle)oldRects.get(i);
      Rectangle newRect = line.getBounds(graph);

      if (oldRect != null)
        graph.repaintRect(oldRect.union(newRect));
      else
        graph.repaintRect(newRect);
      // Axis labels are repainted only when updateItem reports a range change. A crosshair move
      // inside the current range leaves the axes untouched.
      if (rangeChanged)
        graph.repaintAxisBounds();
    }
  }

  /**
   * Requires at least two names, and only the first two are used. Both lines move to the same
   * time, so one repaint per graph covers both.
   */
  public final void showCrosshairs(int x, String... names)
  {
    long time = chartLayout.xToTime((double) x);
    List crosshairs = new ArrayList();
    List repaintBounds = new ArrayList();
    boolean rangeChanged = false;
    List graphs = new ArrayList();
    for (Graph graph : (List<Graph>) this.graphs) {
      if (graph.getMainPanel().isShowing()) {
        graphs.add(graph);
      }
    }
    // Only the first two names are used.
    for (int n = 0; n < 2; n++) {
      String name = names[n];
      VerticalLine line = findOverlay(name);
      if (line == null) {
        line = new VerticalLine(name, settings.getChartTheme().CROSS_HAIR, 0.75F, new float[] { 3.0F, 3.0F });
        line.setValue(Long.valueOf(time));
        crosshairLines.add(line);
      }
      crosshairs.add(line);
      // Before the value changes, each line's current bounds are merged into one rectangle per
      // showing graph. This keeps the old position in the repaint area so it gets erased.
      for (int i = 0; i < graphs.size(); i++) {
        Rectangle newRect = line.getBounds((Graph)graphs.get(i));
        if (newRect != null) {
          if (i >= repaintBounds.size()) {
            repaintBounds.add(newRect);
          }
          else {
            Rectangle oldRect = (Rectangle)repaintBounds.get(i);
            if (oldRect != null)
              oldRect.setBounds(oldRect.union(newRect));
            else
              repaintBounds.set(i, newRect);
          }
        }
      }
      if (chartLayout.updateItem(name, time)) {
        rangeChanged = true;
      }

    }

    // This second pass adds each line's new bounds to the same per-graph rectangle. Each graph
    // then gets a single repaint covering every old and new line position.
    for (BaseLine noover : (List<BaseLine>) crosshairs) {
      noover.setValue(Long.valueOf(time));
      for (int i = 0; i < graphs.size(); i++) {
        Rectangle newRect = noover.getBounds((Graph)graphs.get(i));
        if (newRect != null) {
          if (i >= repaintBounds.size()) {
            repaintBounds.add(newRect);
          }
          else {
            Rectangle oldRect = (Rectangle)repaintBounds.get(i);
            if (oldRect != null)
              oldRect.setBounds(oldRect.union(newRect));
            else
              repaintBounds.set(i, newRect);
          }
        }
      }
    }
    for (int i = 0; i < graphs.size(); i++) {
      Graph graph = (Graph)graphs.get(i);
      graph.repaintRect((Rectangle)repaintBounds.get(i));
    }
    if (rangeChanged)
      for (Graph graph : (List<Graph>) graphs)
        graph.repaintAxisBounds();
  }

  private void setInstrument(MWInstrument instrument)
  {
    // Switching to the same instrument keeps the current data source and listeners.
    if ((dataSource != null) && (dataSource.getInstrument().equals(instrument))) {
      return;
    }
    // The old source is closed before the disposed check. A disposed panel therefore ends with its
    // previous source closed and no new one.
    if (dataSource != null) {
      dataSource.close();
    }
    if (this.disposed) {
      return;
    }
    // The new source is fully configured and gets its bar listener before it is handed to the
    // settings.
    dataSource = new BarDataManager(instrument);
    dataSource.setBarSize(barSize);
    dataSource.setBarData(settings.getBarData());
    dataSource.setBarType(settings.getBarType());
    dataSource.setExtendedHours(settings.isRth());
    dataSource.setMinBars(getBarWidth());
    drawingState = new BarSeriesListener(this);
    dataSource.addBarListener(drawingState);

    settings.setAnalysis(dataSource);

    instrumentRef = new TickerInstrument(dataSource, dataSource.getTicker());
  }

  @Override
  public final void addMouseListener(MouseListener listener)
  {
    // Mouse events on a graph's panel do not reach this component, so the listener is also added
    // to each graph's main panel. Only graphs present at the time of this call receive it.
    super.addMouseListener(listener);
    for (Graph graph : (List<Graph>) graphs)
      graph.getMainPanel().addMouseListener(listener);
  }

  public final void updateCrosshair(MouseEvent event, boolean forceUpdate)
  {
    Point point = event.getPoint();
    if (priceGraph == null) {
      return;
    }
    // Time is always taken from the price graph's x coordinate. Events from sub-panels are
    // converted into its space first.
    if (event.getComponent() != priceGraph.getMainPanel())
      point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), priceGraph.getMainPanel());
    long time;
    int startTime = point.x;
    int endTime = -1;
    // In double-crosshair mode the lines snap to the hovered bar's left and right edges and use
    // the bar's time. An endTime of -1 means a single line at the pointer.
    if (settings.isDoubleCrossHair()) {
      HoverOverlay bar = priceGraph.getBarAt(point.x);
      if (bar != null) {
        startTime = bar.getLeftBound();
        endTime = bar.getRightBound();
        time = bar.getTime();
      }
      else {
        time = chartLayout.xToTime((double) point.x);
      }
    } else {
      time = chartLayout.xToTime((double) point.x);
    }
    chartLayout.updateItem("crosshair", time);
    for (Graph graph : (List<Graph>) graphs) {
      if (graph.isDisposed()) {
        continue;
      }
      // The point is recomputed from the original event for each graph because each panel has its
      // own y origin.
      point = event.getPoint();
      if (event.getComponent() != graph.getMainPanel())
        point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), graph.getMainPanel());
      if (graph.getMainPanel().isShowing())
        graph.onCrosshairMoved(startTime, endTime, point.y, forceUpdate);
    }
    // With zoom lock on, a move over a drawing panel is mirrored onto every other showing chart of
    // the same instrument. The shared link is a data point rather than pixels, because each chart
    // scales differently.
    if ((activeViewport.isActive()) && (ChartDefaults.isZoomLock()) && ((event.getComponent() instanceof DrawingPanel)))
    {
      point = event.getPoint();
      if (event.getComponent() != priceGraph.getMainPanel())
        point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), priceGraph.getMainPanel());
      ChartPoint pt = priceGraph.toDataPointFromPoint(point);
      if (pt == null) {
        return;
      }
      ChartWindow cw = activeViewport.getChartWindow();
      for (ChartPanel2 cp : (List<ChartPanel2>) getInstrumentCharts(getInstrument3())) {
        if ((cp != this) && (cp.isShowing()) && (!cp.disposed)) {
          PriceGraph pg = cp.priceGraph;
          if (pg != null)
          {
            Point2D mPt = pt.toPoint2D(pg);
            if (mPt != null) {
              Rectangle region = pg.getGraphBounds();
              int mousePosX = (int)mPt.getX();
              // If the mirrored x falls outside the target chart's graph area, that chart's
              // crosshair is turned off instead of being pinned to an edge.
              if ((mousePosX < region.getMinX()) || (mousePosX > region.getMaxX())) {
                cp.setHovering(false);
                cp.repaint();
              } else {
                int startBar = mousePosX; int endBar = -1;
                long hoverTime = time;
                if (((ChartSettings) pg.getSettings()).isDoubleCrossHair()) {
                  HoverOverlay bar = priceGraph.getBarAt((int)mPt.getX());
                  if (bar != null) {
                    startBar = bar.getLeftBound();
                    endBar = bar.getRightBound();
                    hoverTime = bar.getTime();
                    // Hover handling is forwarded only to charts in a different window from this
                    // one.
                    if (cp.activeViewport.getChartWindow() != cw) {
                      cp.activeViewport.handleHover(pg, bar, new Point((int)mPt.getX(), (int)mPt.getY()));
                    }
                  }
                }
                cp.setHovering(true);
                cp.chartLayout.updateItem("crosshair", hoverTime);
                for (Graph graph : (List<Graph>) cp.getItems()) {
                  if (graph.getMainPanel().isShowing())
                    graph.onCrosshairMoved(startBar, endBar, (int)mPt.getY(), true);
                }
                if ((cp.hasFlowOverlay()) && (cp.cacheController != null)) {
                  Map values = cp.getHoverValues(pg, new Point((int)mPt.getX(), (int)mPt.getY()));
                  if (values != null) {
                    cp.cacheController.setData(values);
                  }
                }
              }
            }
          }
        } }
    }
  }

  public final void moveCrosshair(MouseEvent event)
  {
    Point point = event.getPoint();
    if (priceGraph == null) {
      return;
    }
    if (event.getComponent() != priceGraph.getMainPanel())
      point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), priceGraph.getMainPanel());
    long time;
    if (settings.isDoubleCrossHair()) {
      HoverOverlay bar = priceGraph.getBarAt(point.x);
      if (bar != null)
        time = bar.getTime();
      else
        time = chartLayout.xToTime((double) point.x);
    } else {
      time = chartLayout.xToTime((double) point.x);
    }
    // Each showing graph enters range mode at the pointer's y in its own coordinates.
    for (Graph graph : (List<Graph>) graphs) {
      if (graph.isDisposed()) {
        continue;
      }
      if (event.getComponent() != graph.getMainPanel())
        point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), graph.getMainPanel());
      if (graph.getMainPanel().isShowing()) {
        chartLayout.updateItem("crosshair", time);
        graph.setRangeMode(point.y, true);
      }
    }
  }

  private void setHovering(boolean hovering) {
    for (Graph graph : (List<Graph>) graphs)
      graph.setCrosshairOn(hovering);
  }

  @Override
  public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
  {
    // Only one page exists; 1 and 0 are Printable.NO_SUCH_PAGE and PAGE_EXISTS.
    if (pageIndex > 0) {
      return 1;
    }
    Graphics2D g2 = (Graphics2D)graphics;
    UiUtil.applyQualityHints(g2);
    g2.translate(pageFormat.getImageableX() + 10.0D, pageFormat.getImageableY() + 10.0D);
    // A 10-pixel margin offset is applied, and the panel is scaled to fit with 30 pixels of
    // padding, keeping its aspect ratio. For example, a 500-wide page and a 970-wide panel give
    // 500 / 1000 = 0.5, unless the height ratio is smaller.
    double scale = Math.min(pageFormat.getImageableWidth() / (getWidth() + 20 + 10), pageFormat.getImageableHeight() / (getHeight() + 20 + 10));
    g2.scale(scale, scale);
    // Printing mode is reset in finally so that a failing paint does not leave the graphs
    // rendering as if printed.
    try
    {
      for (Graph graph : (List<Graph>) graphs) {
        graph.setPrinting(true);
      }
      paint(g2);
    } finally {
      for (Graph graph : (List<Graph>) graphs) {
        graph.setPrinting(false);
      }
    }
    if ((chartOwner != null) && (ChartDefaults.isTickerAnimated()) && (ChartDefaults.getWatermarkImage() != null) &&
      (CommonUtils.containsAny(ChartDefaults.getWatermarkDisplay(), new Object[] { Enums.WatermarkDisplay.ALL, Enums.WatermarkDisplay.IMAGE }))) {
      Image image = ChartDefaults.getWatermarkImage();
      Insets insets = chartOwner.getWatermarkInsets();
      if (insets == null) insets = ChartDefaults.getWatermarkInsets();
      if (image != null) {
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        Point imageLoc = new Point(1, 1);
        Enums.Location location = chartOwner.getWatermarkLocation();
        if (location == null) location = ChartDefaults.getWatermarkLocation();
        // The 1-pixel offsets keep the image inside the border drawn last. For example, with
        // TOP_RIGHT, a width of 800, an image width of 100 and a right inset of 10, x = 800 - 100
        // - 1 - 10 = 689.
        switch (location) {
        case TOP_LEFT:
          imageLoc.x = (insets.left + 1); imageLoc.y = (insets.top + 1); break;
        case TOP_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); imageLoc.y = (insets.top + 1); break;
        case TOP_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (insets.top + 1); break;
        case BOTTOM_LEFT:
          imageLoc.x = (insets.left + 1); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case CENTER:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() / 2 - imageHeight / 2); break;
        default:
          break;
        }

        Composite oldComp = g2.getComposite();
        // 3 is AlphaComposite.SRC_OVER. The watermark is blended at the configured opacity, and
        // the previous composite is restored so the label and border draw unblended.
        g2.setComposite(AlphaComposite.getInstance(3, ChartDefaults.getWatermarkOpacity()));

        g2.drawImage(image, imageLoc.x, imageLoc.y, null);
        g2.setComposite(oldComp);
      }
    }
    String title = "charting.example";
    g2.setFont(FontDefaults.getWatermarkFont());
    FontMetrics fm = g2.getFontMetrics();
    Rectangle2D sbounds = fm.getStringBounds(title, g2);
    // The box is 3 pixels shorter than the font's string height. It sits 4 pixels from the right
    // edge and 2 pixels above the bottom.
    int height = (int)(sbounds.getHeight() - 3.0D);
    sbounds.setRect(getWidth() - sbounds.getWidth() - 4.0D, getHeight() - height - 2, sbounds.getWidth(), height);
    g2.setColor(Colors.MWAVE_LABEL_BG);
    g2.fill(sbounds);
    g2.setColor(Colors.MWAVE_LABEL);
    g2.drawString(title, (int)sbounds.getX(), (int)sbounds.getMaxY() - 2);
    g2.setStroke(LineStyles.SOLID_LINE);
    g2.setColor(Colors.IMG_BORDER);
    // The border is drawn last at width - 1 and height - 1 so it stays inside the panel and over
    // everything else.
    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

    return 0;
  }

  /**
   * A panel without size yields null, since a BufferedImage needs positive dimensions.
   */
  public final BufferedImage toImage() { if ((getWidth() <= 0) || (getHeight() <= 0)) {
      return null;
    }
    // 2 is BufferedImage.TYPE_INT_ARGB, which keeps areas that are not painted transparent.
    BufferedImage image = new BufferedImage(getWidth(), getHeight(), 2);
    Graphics2D g2 = image.createGraphics();
    g2.setClip(new Rectangle(0, 0, getWidth(), getHeight()));
    notifyGraphsStart();
    try {
      for (Graph graph : (List<Graph>) graphs) {
        graph.setPrinting(true);
      }
      // Off screen, children are painted by hand. Without a dock item only the price graph is
      // drawn.
      if (isShowing()) { paintAll(g2);
      }
      else if (dockItem == null) {
        priceGraph.paintGraph(g2);
      } else {
        g2.setColor(new Color(150, 150, 150));
        g2.fill(getBounds());
        // With grouped studies only the selected tab's graph and the tab bar are drawn. The tab
        // bar offset is relative to the dock panel, and translations are undone in reverse order.
        if (settings.isGroupStudies()) {
          priceGraph.paintGraph(g2);
          if ((dockPanel != null) && (dockPanel.getDockables().size() > 0)) {
            Point loc = dockPanel.getLocation();
            if (loc != null) g2.translate(loc.x, loc.y);
            Graph graph = (Graph)((DrawingPanel)dockPanel.getSelectedTab().getComponent()).getModel();
            graph.paintGraph(g2);
            Point tabLoc = dockPanel.getTabBar().getLocation();
            if (tabLoc != null) g2.translate(tabLoc.x, tabLoc.y);
            dockPanel.getTabBar().paint(g2);
            if (tabLoc != null) g2.translate(-tabLoc.x, -tabLoc.y);
            if (loc != null) g2.translate(-loc.x, -loc.y);
          }
        } else {
          for (Graph graph : (List<Graph>) graphs) {
            // Each graph is drawn at its own panel location, and the translation is reversed
            // afterwards so later graphs are not shifted.
            Point loc = graph.getMainPanel().getLocation();
            if (loc != null) g2.translate(loc.x, loc.y);
            graph.paintGraph(g2);
            if (loc != null) g2.translate(-loc.x, -loc.y);
          }
        }
      } } finally {
      for (Graph graph : (List<Graph>) graphs)
        graph.setPrinting(false);
    }
    if ((chartOwner != null) && (ChartDefaults.isTickerAnimated()) && (ChartDefaults.getWatermarkImage() != null) &&
      (CommonUtils.containsAny(ChartDefaults.getWatermarkDisplay(), new Object[] { Enums.WatermarkDisplay.ALL, Enums.WatermarkDisplay.IMAGE }))) {
      Image image2 = ChartDefaults.getWatermarkImage();
      Insets insets = chartOwner.getWatermarkInsets();
      if (insets == null) insets = ChartDefaults.getWatermarkInsets();
      if (image2 != null) {
        int imageWidth = image2.getWidth(null);
        int imageHeight = image2.getHeight(null);
        Point imageLoc = new Point(1, 1);
        Enums.Location location = chartOwner.getWatermarkLocation();
        if (location == null) location = ChartDefaults.getWatermarkLocation();
        switch (location) {
        case TOP_LEFT:
          imageLoc.x = (insets.left + 1); imageLoc.y = (insets.top + 1); break;
        case TOP_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); imageLoc.y = (insets.top + 1); break;
        case TOP_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (insets.top + 1); break;
        case BOTTOM_LEFT:
          imageLoc.x = (insets.left + 1); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case CENTER:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() / 2 - imageHeight / 2); break;
        default:
          break;
        }

        Composite oldComp = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(3, ChartDefaults.getWatermarkOpacity()));

        g2.drawImage(image2, imageLoc.x, imageLoc.y, null);
        g2.setComposite(oldComp);
      }
    }
    String title = "charting.example";
    g2.setFont(FontDefaults.getWatermarkFont());
    FontMetrics fm = g2.getFontMetrics();
    Rectangle2D sbounds = fm.getStringBounds(title, g2);
    int height = (int)(sbounds.getHeight() - 3.0D);
    sbounds.setRect(getWidth() - sbounds.getWidth() - 4.0D, getHeight() - height - 2, sbounds.getWidth(), height);
    g2.setColor(Colors.MWAVE_LABEL_BG);
    g2.fill(sbounds);
    g2.setColor(Colors.MWAVE_LABEL);
    g2.drawString(title, (int)sbounds.getX(), (int)sbounds.getMaxY() - 2);
    g2.setStroke(LineStyles.SOLID_LINE);
    g2.setColor(Colors.IMG_BORDER);
    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    // The graphics context is released here, while the image itself is returned to the caller.
    g2.dispose();
    return image;
  }

  public final MouseAdapter getMouseAdapter()
  {
    return mouseHandler;
  }
}
