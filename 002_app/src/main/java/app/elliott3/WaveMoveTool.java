/*
 * Turns mouse clicks and dragged bar ranges on an AWT chart panel into Elliott wave figures;
 * subclasses such as EndingDiagonalTool supply createWave, getCursors and the per-click handling.
 * onClick counts clicks, gathers wave points near the first one, chooses closestPoint on the
 * second, and from then on hands each point to onHandleMoved. onMove asks getCursorFor about the
 * pointer and sets enabled when it answers hoverCursor. attachWave commits a finished figure and
 * calls resetClick, which clears the state these methods share.
 */
package app.elliott3;

import app.api.DrawableArea;
import app.api.ImageCache;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.PolyLine;
import app.data.PriceGraph;
import app.elliott2.WaveFinder;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import chart.tools.PatternZoomTool;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import app.bar.Bar;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Zoom tool that also lets the user draw Elliott wave patterns on a graph.
 */
public class WaveMoveTool extends PatternZoomTool
{
  /**
   * Set on the second click to the qualifying nearby wave point of lowest degree; null otherwise.
   */
  protected WavePoint closestPoint = null;
  /**
   * Wave points within 20 of the first click, at most one per wave figure; null when none was
   * found or after resetClick.
   */
  private List candidatePoints;
  /** Cursor before the first click and cursor of a position where no point may go. */
  protected Cursor defaultCursor, invalidCursor;

  public WaveMoveTool(ChartPanel2 panel)
  {
    super(panel);
  }

  @Override
  public void dispose()
  {
    super.dispose();
    closestPoint = null;
    candidatePoints = null;
  }

  @Override
  protected final void onDragStart(DrawableArea area, MouseEvent e)
  {
    // No drag starts while the chart is loading backward.
    if(chart.isBackwardLoading()) return;
    if(Entitlements.hasAutoLabel() && !isOverBar(e))
    {
      Point point = e.getPoint();
      dragMode = 7;
      for(Graph g : chart.getItems())
        g.createCrosshairBar(point.x, 0, 0, area.getHeight2());
    }
    else super.onDragStart(area, e);
  }

  @Override
  protected final void zoomToSelection(MouseEvent e)
  {
    if(!Entitlements.hasAutoLabel()) return;
    super.zoomToSelection(e);
  }

  @Override
  protected final void zoomTo(MouseEvent e, Bar firstBar, Bar lastBar, boolean deep)
  {
    PriceGraph graph = chart.getMainGraph();
    ElliottWaveFigure wave = createWave(firstBar, lastBar, deep);
    if(wave != null)
    {
      attachWave(graph, wave);
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // With Ctrl or Meta held, counts are applied to the wave and every descendant, and its
      // direct children are added to the graph as well.
      if(e.isControlDown() || e.isMetaDown())
      {
        WaveFinder.applyRange(chart, firstBar.getTime(), lastBar.getEndTime());
        wave.applyCounts();
        for(ElliottWaveFigure w : (List<ElliottWaveFigure>)wave.getAllDescendants())
          w.applyCounts();
        for(ElliottWaveFigure w : (List<ElliottWaveFigure>)wave.getChildren2())
          graph.addFigure(w);
      }
      graph.addFigure(wave);
    }
  }

  protected ElliottWaveFigure createWave(Bar firstVisibleBar, Bar lastVisibleBar, boolean deep)
  {
    return null;
  }

  @Override
  public final void onClick(MouseEvent e)
  {
    DrawableArea area = getChart(e);
    if(!(area instanceof Graph)) return;
    Graph graph = (Graph)area;
    graph.requestFocus();
    // Clicks are handled here only when the graph title's cursor is one of getCursors() and
    // canTrade holds; otherwise the zoom tool gets them.
    if(CommonUtils.contains(graph.getTitle().getCursor(), (Object[])getCursors()) && canTrade())
    {
      Point p = e.getPoint();
      ChartPoint pt = graph.toDataPointFromPoint(p);
      if(snapPoint != null && !hasModifier(e))
      {
        p = snapPoint.getPoint();
        pt = new ChartPoint(snapPoint.getTime(), (float)snapPoint.getPrice());
      }
      graph.onFirstLoad();
      // Counted first, so the first click of a sequence sees 1.
      clickCount++;
      PolyLine frontRegion = pendingRegion;
      if(clickCount == 1) // start new region
      {
        dragging = true;
        startItem = pt;
        setCursor(dragCursor);
        graph.setCursor(dragCursor);
        // Collect the wave points near the start point
        ChartPoint spt = startItem;
        List<InteractiveItem> list = graph.getStudies();
        ArrayList<WavePoint> wpoints = null;
        if(!CommonUtils.isEmpty(list))
        {
          for(InteractiveItem item : list)
          {
            if(!(item instanceof ElliottWaveFigure)) continue;
            // Search radius 20 around the start point's position on this graph.
            WavePoint wp = ((ElliottWaveFigure)item).findWaveNear(spt.toPoint(graph), 20);
            if(wp == null) continue;
            if(wpoints == null) wpoints = new ArrayList<>();
            wpoints.add(wp);
          }
        }
        candidatePoints = wpoints;
        // Remove the previous frontRegion and draw a new one
        if(frontRegion != null)
          graph.removeFigure(frontRegion);
        PolyLine newRegion = new PolyLine(graph, p, p);
        graph.addFrontFigure(newRegion);
        pendingRegion = newRegion;
        addImageFigure(graph, ImageCache.loadBufferedImage("images/function/origin.png"), p);

        // Bring the start handle to the front
        graph.bringToFront(pendingRegion);
      }
      else if(clickCount == 2) // end region
      {
        endItem = pt;
        closestPoint = null;
        if(candidatePoints != null)
        {
          for(WavePoint wp : (List<WavePoint>)candidatePoints)
          {
            // Lead points are skipped; a candidate qualifies when the end click's time is below
            // its next point's bar index. The lowest-degree qualifier is kept.
            if(wp.isLeadPoint()) continue;
            WavePoint endWave = wp.getNextPoint();
            if(endItem.getTime() < endWave.getBarIndex())
              if(closestPoint == null || wp.getDegree().isLower(closestPoint.getDegree()))
                closestPoint = wp;
          }
        }
        // frontRegion was read before this click, so it is the outline begun on the first click,
        // now stretched to this point.
        if(frontRegion != null)
        {
          frontRegion.showTooltip((Point2D)p);
          frontRegion.setPoint(p);
          extendRegion(graph);
        }
        // Each click after the first goes to onHandleMoved, which reads clickCount to decide what
        // the point means.
        onHandleMoved(graph, p, pt);
      }
      else
      {
        if(frontRegion != null)
        {
          frontRegion.showTooltip((Point2D)p);
          frontRegion.setPoint(p);
          extendRegion(graph);
        }
        onHandleMoved(graph, p, pt);
      }
    } else super.onClick(e);
  }

  @Override
  public final void onMove(MouseEvent e)
  {
    if(!canTrade())
    {
      super.onMove(e);
      return;
    }
    Point p = e.getPoint();
    if(p == null) return;
    DrawableArea area = getChart(e);
    if(!(area instanceof Graph))
    {
      super.onMove(e);
      return;
    }
    Graph g = (Graph)area;
    if(pendingRegion != null)
    {
      pendingRegion.setPoint(p);
      extendRegion(g);
    }
    if(isOverBar(e))
    {
      super.onMove(e);
      return;
    }
    Cursor cursor = getCursorFor(g.toDataPointFromPoint(p));
    // enabled holds only when getCursorFor answered hoverCursor; before the first click any other
    // answer goes to the base tool.
    enabled = (cursor == hoverCursor);
    if(clickCount == 0 && !enabled)
    {
      super.onMove(e);
      return;
    }
    g.clearLastPrice();
    g.removeRules(new String[] { "horizontalRule" });
    chart.removeIndicator(new String[] { "barWidth" });
    // Even when getCursorFor rejects the position, the pointer is enabled past the next point of a
    // nearby wave point. A start point also has to stay at or before its wave's end x, and an end
    // point never enables.
    if(!enabled && candidatePoints != null)
    {
      for(WavePoint wp : (List<WavePoint>)candidatePoints)
      {
        ElliottWaveFigure wave = wp.getWave();
        WavePoint startWave = wave.getStartWave();
        WavePoint endWave = wave.getEndWave();
        WavePoint endWaveNext = wp.getNextPoint();

        if(wp == endWave) continue; // this is an end point
        else if(wp == startWave)
        {
          if(p.x > endWaveNext.getLocation().getX() &&
             p.x <= endWave.getLocation().getX())
          {
            enabled = true;
            break;
          }
        }
        else if(p.x > endWaveNext.getLocation().getX())
        {
          enabled = true;
          break;
        }
      }
      if(enabled) cursor = hoverCursor;
    }

    setCursor(cursor);
    g.setCursor(cursor);
    // A snap point is searched only while not enabled, outside drag mode 2 and with no modifier
    // held.
    if(!enabled && dragMode != 2 && !hasModifier(e))
      snapPoint = findSnapPoint(e);
    else clearSnapPoint();
    g.handleClick(p, e.isAltDown());
  }

  /** Attach a wave pattern to the graph */
  protected final void attachWave(Graph g, ElliottWaveFigure wave)
  {
    if(g != null && wave != null)
    {
      if(pendingRegion != null) // remove pending region figure
      {
        g.removeFigure(pendingRegion);
        pendingRegion = null;
      }
      ComponentFactory.attachFigure(g, wave);
      g.onFirstLoad();
      FigureModel ctx = g.getContext();
      try {
        // Data, links and repaint happen inside one model update, which finally always closes.
        ctx.beginUpdate();
        ctx.addFigure(wave.getData());
        wave.resolveLinks();
        wave.repaint();
      } finally {
        ctx.endUpdate();
      }
      // resetClick runs before the graph gets the wave, so the nearby points are already cleared.
      resetClick();
      g.addFigure(wave, false);
    }
  }

  /** True when the pattern is drawn right to left: its second point lies before its first. */
  protected final boolean isReversed() {
    // False while either point is unset.
    return startItem != null && endItem != null && endItem.getRelative() < startItem.getRelative();
  }

  @Override
  protected final void resetClick()
  {
    super.resetClick();
    closestPoint = null;
    candidatePoints = null;
    dragging = false;
  }

  protected Cursor[] getCursors()
  {
    // None here; tools that draw by clicks return their own array, which onClick checks.
    return null;
  }
}
