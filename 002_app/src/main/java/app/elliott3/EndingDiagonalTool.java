/*
 * Lets the user place an ending diagonal with a series of clicks, or build one from a dragged bar
 * range. The base WaveMoveTool counts clicks and, from the second click on, passes each point to
 * onHandleMoved. That method stores the point, drops a numbered marker and switches to the next
 * step's cursor. A click past the graph's right edge finishes early, and the sixth click finishes
 * the full wave. getCursorFor judges the pointer against the points stored so far, which drives
 * the base onMove.
 */
package app.elliott3;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.analysis.scoring.DataContext2;
import app.wave.ElliottWaveFigure;
import app.wave.EndingDiagonalWave;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import app.bar.Bar;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import javax.swing.JOptionPane;

/**
 * Class for drawing Elliott Ending Diagonals with a mouse.
 */
public final class EndingDiagonalTool extends WaveMoveTool
{
  /**
   * Points placed by clicks three to five; startItem and endItem from the base hold the first two.
   */
  private ChartPoint secondPoint, thirdPoint, fourthPoint;
  /**
   * Cursors shown after the second to fifth clicks, one per point still to come.
   */
  private Cursor point1Cursor, point2Cursor, point3Cursor, point4Cursor;

  public EndingDiagonalTool(ChartPanel2 panel)
  {
    super(panel);
    initCursors();
  }
  @Override
  public final void dispose()
  {
    super.dispose();
    fourthPoint = thirdPoint = secondPoint = null;
    point4Cursor = point3Cursor = point2Cursor = point1Cursor = null;
  }

  public final void initCursors()
  {
    // The base onClick only acts while the graph title shows one of these cursors, which
    // getCursors lists.
    previousCursor = getTheme().EDIAGONAL_CLICK0;
    dragCursor = getTheme().EDIAGONAL_CLICK1;
    point1Cursor = getTheme().EDIAGONAL_CLICK2;
    point2Cursor = getTheme().EDIAGONAL_CLICK3;
    point3Cursor = getTheme().EDIAGONAL_CLICK4;
    point4Cursor = getTheme().EDIAGONAL_CLICK5;
    hoverCursor = getTheme().EDIAGONAL_INVALID;
    setCursor(previousCursor);
  }

  @Override
  protected final ElliottWaveFigure createWave(Bar startBar, Bar endBar, boolean deep)
  {
    DataContext2 dc = PageFactory.createRangeFromChartTimes(chart, startBar.getTime(), endBar.getTime());
    dc.setUp(deep);
    // open is true when the selection ends before the data source's last bar.
    boolean open = (endBar != chart.getDataSource().getLastBar());
    WaveSearchTask search = new WaveSearchTask(dc, null, null, com.melsanex.platform.common.Enums.Wave.ENDING_DIAGONAL, open, null, 0);
    // A failed search shows its error and returns null. A null result shows the unable-to-match
    // dialog and returns null.
    try
    {
      search.execute();
    } catch(Exception ex)
    {
      ex.printStackTrace();
      MOptionPane.showMessageDialog(chart, ex.toString(),
          Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), JOptionPane.ERROR_MESSAGE);
      return null;
    }
    Wave pat = (Wave)search.getResult();
    if(pat == null)
    {
      MOptionPane.showMessageDialog(chart, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"),
          Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), 1);
      return null;
    }
    return (ElliottWaveFigure)pat.createComponent(chart.getMainGraph());
  }

  @Override
  protected final void onHandleMoved(Graph graph, Point2D p, ChartPoint pt)
  {
    int right = (int)graph.getRightEdge();
    // clickCount already includes the current click, so 2 means the end of the first leg was just
    // placed.
    if(clickCount == 2)
    {
      endItem = pt;
      // A click past the right edge ends drawing now: the four later slots get separate copies of
      // this point, removeWavesFrom(2) trims the pattern from that index, and attachWave commits
      // it.
      if(p.getX() > right)
      {
        EndingDiagonalWave wave = new EndingDiagonalWave(graph, startItem, endItem,
            endItem.copy(), endItem.copy(), endItem.copy(), endItem.copy());
        wave.removeWavesFrom(2);
        attachWave(graph, wave);
        return;
      }
      addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point1.png"), p);
      setCursor(point1Cursor);
      graph.setCursor(point1Cursor);
    }
    else if(clickCount == 3)
    {
      secondPoint = pt;
      // Past the right edge on the third click, start, end and this point are kept, the last three
      // slots copy it and the wave is trimmed from 3.
      if(p.getX() > right)
      {
        EndingDiagonalWave wave = new EndingDiagonalWave(graph, startItem, endItem,
            secondPoint, secondPoint.copy(), secondPoint.copy(), secondPoint.copy());
        wave.removeWavesFrom(3);
        attachWave(graph, wave);
        return;
      }
      addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point2.png"), p);
      setCursor(point2Cursor);
      graph.setCursor(point2Cursor);
    }
    else if(clickCount == 4)
    {
      thirdPoint = pt;
      if(p.getX() > right)
      {
        EndingDiagonalWave wave = new EndingDiagonalWave(graph, startItem, endItem,
            secondPoint, thirdPoint, thirdPoint.copy(), thirdPoint.copy());
        wave.removeWavesFrom(4);
        attachWave(graph, wave);
        return;
      }
      addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point3.png"), p);
      setCursor(point3Cursor);
      graph.setCursor(point3Cursor);
    }
    else if(clickCount == 5)
    {
      // With a nearby wave point chosen on the second click, the fifth click completes the wave at
      // once, taking the sixth point from the location of that wave point's next point.
      if(closestPoint != null) // click close to an existing wave
      {
        attachWave(graph, new EndingDiagonalWave(graph, startItem, endItem,
            secondPoint, thirdPoint, pt, closestPoint.getNextPoint().getCoordinateLocation().copy()));
        return;
      }
      fourthPoint = pt;
      if(p.getX() > right)
      {
        EndingDiagonalWave wave = new EndingDiagonalWave(graph, startItem, endItem,
            secondPoint, thirdPoint, fourthPoint, fourthPoint.copy());
        wave.removeWavesFrom(5);
        attachWave(graph, wave);
        return;
      }
      addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point4.png"), p);
      setCursor(point4Cursor);
      graph.setCursor(point4Cursor);
    }
    else if(clickCount == 6)
    {
      // The sixth point completes the wave, and the tool returns to its starting cursor.
      EndingDiagonalWave wave = new EndingDiagonalWave(graph, startItem, endItem,
          secondPoint, thirdPoint, fourthPoint, pt);
      attachWave(graph, wave);
      graph.setCursor(previousCursor);
      resetClick();
    }
  }
  @Override
  public final Cursor getCursorFor(ChartPoint pt)
  {
    // Each case tests the point the next click would place; a failed test falls through to
    // hoverCursor. backward flips which side along the relative axis is accepted.
    boolean backward = isStartBeforeEnd();
    switch(clickCount)
    {
      case 0:
        return previousCursor;
      case 1:
        if(pt.getPrice() > startItem.getPrice()) return dragCursor;
        break;
      case 2:
        // Example: not backward with endItem at relative 10, a pointer at 12 whose price is not
        // below endItem's gets point1Cursor; at 8 it gets hoverCursor.
        if(pt.getPrice() >= endItem.getPrice() &&
            (backward && pt.getRelative() < endItem.getRelative() ||
             !backward && pt.getRelative() > endItem.getRelative()))
          return point1Cursor;
        break;
      case 3:
        if(pt.getPrice() >= secondPoint.getPrice() &&
            (backward && pt.getRelative() > endItem.getRelative() ||
             !backward && pt.getRelative() < endItem.getRelative()))
          return point2Cursor;
        break;
      case 4:
        if(pt.getPrice() >= thirdPoint.getPrice() &&
            (backward && pt.getRelative() < thirdPoint.getRelative() && pt.getRelative() < endItem.getRelative() ||
             !backward && pt.getRelative() > thirdPoint.getRelative() && pt.getRelative() > endItem.getRelative()))
          return point3Cursor;
        break;
      case 5:
        if(pt.getPrice() >= fourthPoint.getPrice() &&
            (backward && pt.getRelative() > fourthPoint.getRelative() ||
             !backward && pt.getRelative() < fourthPoint.getRelative()))
          return point4Cursor;
        break;
    }
    // hoverCursor is the theme's invalid diagonal cursor, and the base onMove sets enabled only
    // when it is returned.
    return hoverCursor;
  }

  @Override
  protected final Cursor[] getCursors()
  {
    return new Cursor[] { previousCursor, dragCursor, point1Cursor, point2Cursor, point3Cursor, point4Cursor, hoverCursor };
  }
}
