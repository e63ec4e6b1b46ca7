/*
 * Lets the user draw a leading diagonal wave on a ChartPanel2 in six clicks, using java.awt
 * cursors taken from the current theme. onHandleMoved follows the base class's clickCount. Clicks
 * 2 to 5 store endItem, pointC, pointD and pointE, place a numbered marker and set the next step's
 * cursor on both the tool and the graph. Click 6 attaches the LeadingDiagonalWave, restores the
 * default cursor and calls resetClick. A click beyond the graph's right edge attaches a partial
 * wave instead. getCursorFor gives hover feedback from the same state, and createWave fits a wave
 * to a bar range by search.
 */
package app.elliott3;

import app.api.ImageCache;
import app.analysis.scoring.DataContext2;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.bar.Bar;
import app.wave.ElliottWaveFigure;
import app.wave.LeadingDiagonalWave;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public final class LeadingDiagonalTool extends WaveMoveTool {
   private Cursor cursorClick2;
   private Cursor cursorClick3;
   private Cursor cursorClick4;
   private Cursor cursorClick5;
   /**
    * Third to fifth points; startItem and endItem come from the base class and are read alongside
    * these by getCursorFor.
    */
   private ChartPoint pointC;
   private ChartPoint pointD;
   private ChartPoint pointE;

   public LeadingDiagonalTool(ChartPanel2 panel) {
      super(panel);
      // Loads the theme cursors at construction so that every cursor field is set before the first
      // hover or click.
      this.onActivate();
   }

   @Override
   public final void dispose() {
      // The base dispose runs first, then this subclass's points and cursors are cleared.
      super.dispose();
      this.pointE = null;
      this.pointD = null;
      this.pointC = null;
      this.cursorClick5 = null;
      this.cursorClick4 = null;
      this.cursorClick3 = null;
      this.cursorClick2 = null;
   }

   @Override
   public final void onActivate() {
      // getTheme() is read again on each call, so calling onActivate once more reloads every
      // cursor, including invalidCursor, and then shows the default one.
      this.defaultCursor = this.getTheme().LDIAGONAL_CLICK0;
      this.hoverCursor = this.getTheme().LDIAGONAL_CLICK1;
      this.cursorClick2 = this.getTheme().LDIAGONAL_CLICK2;
      this.cursorClick3 = this.getTheme().LDIAGONAL_CLICK3;
      this.cursorClick4 = this.getTheme().LDIAGONAL_CLICK4;
      this.cursorClick5 = this.getTheme().LDIAGONAL_CLICK5;
      this.invalidCursor = this.getTheme().LDIAGONAL_INVALID;
      this.applyCursor(this.defaultCursor);
   }

   @Override
   protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean up) {
      DataContext2 context;
      (context = PageFactory.createRangeFromChartTimes(this.chart, start.getTime(), end.getTime())).setUp(up);
      boolean notAtTitleBounds = true;
      // Identity check: only the exact title-bounds object clears the flag; an equal but distinct
      // bar leaves it true.
      if (end == this.chart.getDataSource().getTitleBounds()) {
         notAtTitleBounds = false;
      }

      WaveSearchTask task = new WaveSearchTask(context, null, null, com.melsanex.platform.common.Enums.Wave.LEADING_DIAGONAL, notAtTitleBounds, null, 0);
      // Exceptions are printed and swallowed, so the code below always inspects the task's result.
      try {
         task.execute();
      } catch (Exception e) {
         e.printStackTrace();
      }

      Wave wave;
      if ((wave = (Wave)task.getResult()) == null) {
         // When nothing matches, a dialog shows the localized message and title, and null is
         // returned instead of a figure.
         MOptionPane.showMessageDialog(this.chart, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"), Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), 1);
         return null;
      } else {
         // The matched wave builds its figure on the chart's main graph.
         return (ElliottWaveFigure)wave.createComponent(this.chart.getMainGraph());
      }
   }

   @Override
   protected final void onHandleMoved(Graph graph, Point2D location, ChartPoint chartPoint) {
      int rightEdge = (int)graph.getRightEdge();
      if (this.clickCount == 2) {
         this.endItem = chartPoint;
         // past the right edge: finish the wave with the remaining points collapsed onto this one
         if (location.getX() > (double)rightEdge) {
            LeadingDiagonalWave wave;
            (wave = new LeadingDiagonalWave(graph, this.startItem, this.endItem, this.endItem.copy(), this.endItem.copy(), this.endItem.copy(), this.endItem.copy())).removeWavesFrom(2);
            this.attachWave(graph, wave);
         } else {
            // Inside the plot the marker is drawn and the step-2 cursor is set on the tool and
            // directly on the graph component, so both show it.
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point1.png"), location);
            this.applyCursor(this.cursorClick2);
            graph.setCursor(this.cursorClick2);
         }
      } else if (this.clickCount == 3) {
         this.pointC = chartPoint;
         if (location.getX() > (double)rightEdge) {
            LeadingDiagonalWave wave;
            (wave = new LeadingDiagonalWave(graph, this.startItem, this.endItem, this.pointC, this.pointC.copy(), this.pointC.copy(), this.pointC.copy())).removeWavesFrom(3);
            this.attachWave(graph, wave);
         } else {
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point2.png"), location);
            this.applyCursor(this.cursorClick3);
            graph.setCursor(this.cursorClick3);
         }
      } else if (this.clickCount == 4) {
         this.pointD = chartPoint;
         if (location.getX() > (double)rightEdge) {
            LeadingDiagonalWave wave;
            (wave = new LeadingDiagonalWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointD.copy(), this.pointD.copy())).removeWavesFrom(4);
            this.attachWave(graph, wave);
         } else {
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point3.png"), location);
            this.applyCursor(this.cursorClick4);
            graph.setCursor(this.cursorClick4);
         }
      } else if (this.clickCount == 5) {
         // A closestPoint ends the drawing now: chartPoint is the fifth point and a copy of
         // closestPoint's coordinate location the sixth, and pointE stays unset.
         if (this.closestPoint != null) {
            this.attachWave(graph, new LeadingDiagonalWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, chartPoint, this.closestPoint.getCoordinateLocation().copy()));
         } else {
            this.pointE = chartPoint;
            if (location.getX() > (double)rightEdge) {
               LeadingDiagonalWave wave;
               (wave = new LeadingDiagonalWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointE, this.pointE.copy())).removeWavesFrom(5);
               this.attachWave(graph, wave);
            } else {
               this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point4.png"), location);
               this.applyCursor(this.cursorClick5);
               graph.setCursor(this.cursorClick5);
            }
         }
      } else if (this.clickCount == 6) {
         this.attachWave(graph, new LeadingDiagonalWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointE, chartPoint));
         // The default cursor goes back on the graph before resetClick, ready for the next
         // drawing.
         graph.setCursor(this.defaultCursor);
         this.resetClick();
      }

   }

   @Override
   public final Cursor getCursorFor(ChartPoint point) {
      // Ordering here uses getPrice and the level tests use getRelative; a failed test breaks to
      // invalidCursor, as does any clickCount above 5.
      boolean reversed = this.isReversed();
      switch(this.clickCount) {
      case 0:
         return this.defaultCursor;
      case 1:
         // Click 1 needs a getPrice strictly above startItem's.
         if (point.getPrice() > this.startItem.getPrice()) {
            return this.hoverCursor;
         }
         break;
      case 2:
         // Step 2: getPrice may not be below endItem's, and getRelative must be strictly above
         // endItem's when not reversed, strictly below when reversed.
         if (point.getPrice() < this.endItem.getPrice() || reversed && point.getRelative() >= this.endItem.getRelative() || !reversed && point.getRelative() <= this.endItem.getRelative()) {
            break;
         }

         return this.cursorClick2;
      case 3:
         // Step 3 tests getRelative against endItem rather than pointC: when not reversed it must
         // be strictly below endItem's.
         if (point.getPrice() < this.pointC.getPrice() || reversed && point.getRelative() <= this.endItem.getRelative() || !reversed && point.getRelative() >= this.endItem.getRelative()) {
            break;
         }

         return this.cursorClick3;
      case 4:
         // Step 4 must clear both pointD and endItem: not reversed, getRelative strictly above
         // each; for example, with pointD at 40 and endItem at 50, 45 fails and 55 passes.
         if (point.getPrice() < this.pointD.getPrice() || reversed && (point.getRelative() >= this.pointD.getRelative() || point.getRelative() >= this.endItem.getRelative()) || !reversed && (point.getRelative() <= this.pointD.getRelative() || point.getRelative() <= this.endItem.getRelative())) {
            break;
         }

         return this.cursorClick4;
      case 5:
         if (point.getPrice() < this.pointE.getPrice() || reversed && point.getRelative() <= this.pointE.getRelative() || !reversed && point.getRelative() >= this.pointE.getRelative()) {
            break;
         }

         return this.cursorClick5;
      }

      return this.invalidCursor;
   }

   @Override
   protected final Cursor[] getCursors() {
      // All seven cursors, default first and invalid last; the four step entries are null once
      // dispose has run.
      return new Cursor[]{this.defaultCursor, this.hoverCursor, this.cursorClick2, this.cursorClick3, this.cursorClick4, this.cursorClick5, this.invalidCursor};
   }
}
