/*
 * Turns mouse clicks and drag selections on a JavaFX chart into Elliott wave figures. With the
 * auto-label entitlement, a drag becomes a bar range that zoomTo hands to createWave. Clicks are
 * counted: the first records the start and the wave points within 20 of it, the second picks
 * closestPoint, and each click from the second on goes to onPointDrawn. onMove uses the same
 * candidates to pick the cursor, and attachWave commits a figure before resetState clears the
 * shared click state.
 */
package app.elliott3;

import app.api.DrawableArea;
import app.api.ImageCache;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.PolyLine;
import app.data.PriceGraph;
import app.elliott2.WaveFinder;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import chart.tools.ZoomDragTool;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.common.CommonUtils;
import app.bar.Bar;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

/**
 * JavaFX zoom tool that also lets the user draw Elliott wave patterns on a graph.
 */
public class FxWaveMoveTool extends ZoomDragTool
{
  /**
   * Wave point near the start whose following point lies beyond the end click; null when none
   * qualifies.
   */
  protected WavePoint closestPoint = null;
  /**
   * Wave points found near the first click, at most one per wave figure; null when none was found.
   */
  private List candidatePoints;
  /** Cursor of a position where no point may go. */
  protected com.melsanex.platform.common.Enums.Cursor invalidCursor = com.melsanex.platform.common.Enums.Cursor.INVALID;


  public FxWaveMoveTool(CompositeGraphView chart)
  {
    super(chart);
  }

  @Override
  public void release()
  {
    super.release();
    closestPoint = null;
    candidatePoints = null;
  }

  @Override
  protected final void onDragStart(DrawableArea area, MouseEvent e)
  {
    // No drag starts while the chart reports isAtEnd.
    if(chart.isAtEnd()) return;
    if(Entitlements.hasAutoLabel() && !isOverBar(e))
    {
      Point point = toPoint(e);
      dragMode = 7;
      for(Graph g : chart.getGraphs())
        g.createCrosshairBar(point.x, 0, 0, area.getHeight2());
    }
    else super.onDragStart(area, e);
  }

  @Override
  protected final void doZoom2(MouseEvent e)
  {
    // Without the auto-label entitlement the selection is ignored.
    if(!Entitlements.hasAutoLabel()) return;
    super.doZoom2(e);
  }

  @Override
  protected final void zoomTo(MouseEvent e, Bar firstBar, Bar lastBar, boolean deep)
  {
    PriceGraph graph = chart.getPriceGraph();
    ElliottWaveFigure wave = createWave(firstBar, lastBar, deep);
    // createWave returns null here, so nothing is added unless a subclass overrides it.
    if(wave != null)
    {
      attachWave(graph, wave);
      setCursor(Cursor.WAIT);
      // Ctrl or Meta also applies the range and its counts to the wave and every descendant, then
      // adds the direct children as figures before the wave itself.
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
    if(isOwnCursor() && allowsMultiple())
    {
      Point p = toPoint(e);
      ChartPoint pt = graph.toDataPointFromPoint(p);
      // A pending snap point replaces the raw position unless a modifier key is held.
      if(snapPoint != null && !hasModifier(e))
      {
        p = snapPoint.getPoint();
        pt = new ChartPoint(snapPoint.getTime(), (float)snapPoint.getPrice());
      }
      graph.onFirstLoad();
      // Incremented before branching, so the first click sees 1.
      clickCount++;
      PolyLine frontRegion = pendingOverlay;
      if(clickCount == 1) // start new region
      {
        dragging = true;
        startPoint = pt;
        setCursor(hoverCursor.get(getCursorIndex()));

        // Collect the wave points near the start point
        ChartPoint spt = startPoint;
        List<InteractiveItem> list = graph.getStudies();
        ArrayList<WavePoint> wpoints = null;
        if(!CommonUtils.isEmpty(list))
        {
          for(InteractiveItem item : list)
          {
            if(!(item instanceof ElliottWaveFigure)) continue;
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
        pendingOverlay = newRegion;
        addImage(graph, ImageCache.loadBufferedImage("images/function/origin.png"), p);
        // Bring the start handle to the front
        graph.bringToFront(pendingOverlay);
      }
      else if(clickCount == 2) // end region
      {
        endPoint = pt;
        closestPoint = null;
        if(candidatePoints != null)
        {
          // Lead points are skipped; a candidate qualifies when the end click's time is below its
          // next point's bar index. Among qualifiers the lowest degree wins: a later qualifier
          // replaces the current pick only when its degree isLower.
          for(WavePoint wp : (List<WavePoint>)candidatePoints)
          {
            if(wp.isLeadPoint()) continue;
            WavePoint endWave = wp.getNextPoint();
            if(endPoint.getTime() < endWave.getBarIndex())
              if(closestPoint == null || wp.getDegree().isLower(closestPoint.getDegree()))
                closestPoint = wp;
          }
        }
        if(pendingOverlay != null)
        {
          pendingOverlay.showTooltip((Point2D)p);
          pendingOverlay.setPoint(p);
          updateRegion(graph);
        }
        onPointDrawn(graph, p, pt);
      }
      else
      {
        if(pendingOverlay != null)
        {
          pendingOverlay.showTooltip((Point2D)p);
          pendingOverlay.setPoint(p);
          updateRegion(graph);
        }
        onPointDrawn(graph, p, pt);
      }
    } else super.onClick(e);
  }

  /** True when the pattern's first leg goes up (see isFirstBeforeSecond). */
  protected final boolean isReversed() {
    return isFirstBeforeSecond();
  }

  /** Attach a wave pattern to the graph */
  protected final void attachWave(Graph g, ElliottWaveFigure wave)
  {
    if(g != null && wave != null)
    {
      if(pendingOverlay != null) // remove pending region figure
      {
        g.removeFigure(pendingOverlay);
        pendingOverlay = null;
      }
      ComponentFactory.attachFigure(g, wave);
      g.onFirstLoad();
      FigureModel ctx = g.getContext();
      // The figure's data is added, its links resolved and it is repainted within one model
      // update; endUpdate runs in finally, so the update closes even if a step throws.
      try {
        ctx.beginUpdate();
        ctx.addFigure(wave.getData());
        wave.resolveLinks();
        wave.repaint();
      } finally {
        ctx.endUpdate();
      }
      resetState();
      g.addFigure(wave, false);
    }
  }

  @Override
  protected final void resetState()
  {
    super.resetState();
    closestPoint = null;
    candidatePoints = null;
    dragging = false;
  }

  @Override
  public final void onMove(MouseEvent me)
  {
    if(!allowsMultiple())
    {
      super.onMove(me);
      return;
    }
    Point p = toPoint(me);
    DrawableArea area = getChart(me);
    if(!(area instanceof Graph))
    {
      super.onMove(me);
      return;
    }
    Graph g = (Graph)area;
    if(pendingOverlay != null)
    {
      pendingOverlay.setPoint(p);
      updateRegion(g);
    }
    if(isOverBar(me))
    {
      super.onMove(me);
      return;
    }
    com.melsanex.platform.common.Enums.Cursor cursor = cursorFor(g.toDataPointFromPoint(p));
    // Before the first click, any cursor other than defaultCursor leaves the move to the base
    // tool.
    enabled = (cursor == defaultCursor);
    if(clickCount == 0 && !enabled)
    {
      super.onMove(me);
      return;
    }
    g.clearLastPrice();
    g.removeRules("horizontalRule");
    chart.removeIndicator("barWidth");
    // When already enabled or with no candidates, the cursor from cursorFor stands.
    if(enabled || candidatePoints == null)
    {
    }
    else
    {
      for(WavePoint wp : (List<WavePoint>)candidatePoints)
      {
        ElliottWaveFigure wave = wp.getWave();
        WavePoint startWave = wave.getStartWave();
        WavePoint endWave = wave.getEndWave();
        WavePoint endWaveNext = wp.getNextPoint();

        // A wave's end point never enables. Its start point enables while the pointer x is past
        // the next point and not past the wave's end, and any other point enables once the pointer
        // x is past its next point. The first match stops the loop.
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
      if(enabled) cursor = defaultCursor;
    }

    setCursor(cursor.get(getCursorIndex()));
    // A snap point is searched only while not enabled, outside drag mode 2 and with no modifier
    // held; otherwise any snap point is cleared.
    if(!enabled && dragMode != 2 && !hasModifier(me))
      snapPoint = findFxSnapPoint(me);
    else clearSnapPoint();
    g.handleClick(p, me.isAltDown());
  }
}
