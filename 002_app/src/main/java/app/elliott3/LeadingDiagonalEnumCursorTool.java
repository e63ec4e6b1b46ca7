/*
 * Drives a six-click chart tool that builds a leading diagonal wave figure from points the user
 * places, and can also fit one automatically between two bars. Each click reaches onPointDrawn
 * with the base class's clickCount. Clicks 2 to 5 store endPoint, pointC, pointD and pointE, drop
 * a numbered marker image and switch to the next step's cursor, and click 6 attaches the finished
 * LeadingDiagonalWave and calls resetState. A click to the right of the graph's right edge
 * attaches a partial wave at once. cursorFor reads the same clickCount and stored points to show
 * whether the hovered point suits the next step, and createWave runs a wave search over a bar
 * range instead.
 */
package app.elliott3;

import app.api.ImageCache;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.analysis.scoring.DataContext2;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.bar.Bar;
import app.wave.ElliottWaveFigure;
import app.wave.LeadingDiagonalWave;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.Cursor;

import java.awt.geom.Point2D;

public final class LeadingDiagonalEnumCursorTool extends FxWaveMoveTool {
   /**
    * Cursors for steps 2 to 5, set from enum constants in the constructor. onPointDrawn applies a
    * variant picked with getCursorIndex, while cursorFor returns the constant itself.
    */
   private Cursor cursorClick2;
   private Cursor cursorClick3;
   private Cursor cursorClick4;
   private Cursor cursorClick5;
   /**
    * Third to fifth points of the wave; startPoint and endPoint come from the base class. They
    * persist between clicks so that later steps and cursorFor can read them.
    */
   private ChartPoint pointC;
   private ChartPoint pointD;
   private ChartPoint pointE;

   public LeadingDiagonalEnumCursorTool(CompositeGraphView view) {
      super(view);
      this.defaultCursor = Cursor.LDIAGONAL_CLICK0;
      this.hoverCursor = Cursor.LDIAGONAL_CLICK1;
      this.cursorClick2 = Cursor.LDIAGONAL_CLICK2;
      this.cursorClick3 = Cursor.LDIAGONAL_CLICK3;
      this.cursorClick4 = Cursor.LDIAGONAL_CLICK4;
      this.cursorClick5 = Cursor.LDIAGONAL_CLICK5;
      // Registers the four step cursors with the base class, next to the default and hover cursors
      // assigned above.
      this.addCursors(this.cursorClick2, this.cursorClick3, this.cursorClick4, this.cursorClick5);
   }

   @Override
   public final void release() {
      // The base release runs first, then the points and cursors this subclass adds are cleared.
      super.release();
      this.pointE = null;
      this.pointD = null;
      this.pointC = null;
      this.cursorClick5 = null;
      this.cursorClick4 = null;
      this.cursorClick3 = null;
      this.cursorClick2 = null;
   }

   @Override
   protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean up) {
      DataContext2 context;
      (context = PageFactory.createRangeFromSeriesTimes(this.chart, start.getTime(), end.getTime())).setUp(up);
      boolean notAtTitleBounds = true;
      // Reference comparison: the flag turns false only when end is the very object returned as
      // title bounds, not a merely equal bar.
      if (end == this.chart.getData().getTitleBounds()) {
         notAtTitleBounds = false;
      }

      WaveSearchTask task = new WaveSearchTask(context, null, null, com.melsanex.platform.common.Enums.Wave.LEADING_DIAGONAL, notAtTitleBounds, null, 0);
      // Any exception from the search is printed and not rethrown, so the method goes on to read
      // the task's result either way.
      try {
         task.execute();
      } catch (Exception e) {
         e.printStackTrace();
      }

      Wave wave;
      // A null result means no leading diagonal matched, so the user is told and no figure is
      // returned.
      if ((wave = (Wave)task.getResult()) == null) {
         this.showMessage("TITLE_UNABLE_TO_MATCH_WAVE", "MSG_UNABLE_TO_MATCH_WAVE");
         return null;
      } else {
         return (ElliottWaveFigure)wave.createComponent(this.chart.getPriceGraph());
      }
   }

   @Override
   protected final void onPointDrawn(Graph graph, Point2D location, ChartPoint chartPoint) {
      // Right edge truncated to int; the click's x is compared with it to detect a click past the
      // plotted area.
      int rightEdge = (int)graph.getRightEdge();
      if (this.clickCount == 2) {
         this.endPoint = chartPoint;
         // past the right edge: finish the wave with the remaining points collapsed onto this one
         if (location.getX() > (double)rightEdge) {
            LeadingDiagonalWave wave;
            (wave = new LeadingDiagonalWave(graph, this.startPoint, this.endPoint, this.endPoint.copy(), this.endPoint.copy(), this.endPoint.copy(), this.endPoint.copy())).removeWavesFrom(2);
            this.attachWave(graph, wave);
         } else {
            // Still inside the plot: mark the point with the first numbered image and move on to
            // the step-2 cursor.
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/point1.png"), location);
            this.applyCursor(this.cursorClick2.get(this.getCursorIndex()));
         }
      } else if (this.clickCount == 3) {
         this.pointC = chartPoint;
         if (location.getX() > (double)rightEdge) {
            LeadingDiagonalWave wave;
            (wave = new LeadingDiagonalWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointC.copy(), this.pointC.copy(), this.pointC.copy())).removeWavesFrom(3);
            this.attachWave(graph, wave);
         } else {
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/point2.png"), location);
            this.applyCursor(this.cursorClick3.get(this.getCursorIndex()));
         }
      } else if (this.clickCount == 4) {
         this.pointD = chartPoint;
         if (location.getX() > (double)rightEdge) {
            LeadingDiagonalWave wave;
            (wave = new LeadingDiagonalWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointD.copy(), this.pointD.copy())).removeWavesFrom(4);
            this.attachWave(graph, wave);
         } else {
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/point3.png"), location);
            this.applyCursor(this.cursorClick4.get(this.getCursorIndex()));
         }
      } else if (this.clickCount == 5) {
         // With a closestPoint present, this click completes the wave at once: chartPoint becomes
         // the fifth point and a copy of closestPoint's coordinate location the sixth; pointE is
         // not stored on this path.
         if (this.closestPoint != null) {
            this.attachWave(graph, new LeadingDiagonalWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, chartPoint, this.closestPoint.getCoordinateLocation().copy()));
         } else {
            this.pointE = chartPoint;
            if (location.getX() > (double)rightEdge) {
               LeadingDiagonalWave wave;
               (wave = new LeadingDiagonalWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointE, this.pointE.copy())).removeWavesFrom(5);
               this.attachWave(graph, wave);
            } else {
               this.addImage(graph, ImageCache.loadBufferedImage("images/function/point4.png"), location);
               this.applyCursor(this.cursorClick5.get(this.getCursorIndex()));
            }
         }
      } else if (this.clickCount == 6) {
         // Sixth click: all six points are known, so the wave is attached and resetState prepares
         // the tool for the next drawing.
         this.attachWave(graph, new LeadingDiagonalWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointE, chartPoint));
         this.resetState();
      }

   }

   @Override
   public final Cursor cursorFor(ChartPoint point) {
      // Each case tests the hovered point against the last stored point; a failed test breaks out
      // to invalidCursor, as does any clickCount above 5.
      boolean reversed = this.isReversed();
      switch(this.clickCount) {
      case 0:
         return this.defaultCursor;
      case 1:
         // Click 1 accepts only a strictly later time than startPoint; no price rule applies yet.
         if (point.getTime() > this.startPoint.getTime()) {
            return this.hoverCursor;
         }
         break;
      case 2:
         // The point must not lie before endPoint and must be priced strictly beyond it on the
         // side the trend sets.
         if (point.getTime() < this.endPoint.getTime() || reversed && point.getPrice() >= this.endPoint.getPrice() || !reversed && point.getPrice() <= this.endPoint.getPrice()) {
            break;
         }

         return this.cursorClick2;
      case 3:
         // Step 3 compares the price with endPoint, not pointC: when not reversed it must be
         // strictly below. With endPoint at 100, a price of 95 is accepted but 100 or 105 are not.
         if (point.getTime() < this.pointC.getTime() || reversed && point.getPrice() <= this.endPoint.getPrice() || !reversed && point.getPrice() >= this.endPoint.getPrice()) {
            break;
         }

         return this.cursorClick3;
      case 4:
         // At step 4 the price is checked against both pointD and endPoint.
         if (point.getTime() < this.pointD.getTime() || reversed && (point.getPrice() >= this.pointD.getPrice() || point.getPrice() >= this.endPoint.getPrice()) || !reversed && (point.getPrice() <= this.pointD.getPrice() || point.getPrice() <= this.endPoint.getPrice())) {
            break;
         }

         return this.cursorClick4;
      case 5:
         // Step 5 needs a time no earlier than pointE and, when not reversed, a price strictly
         // below pointE; reversed flips the price test.
         if (point.getTime() < this.pointE.getTime() || reversed && point.getPrice() <= this.pointE.getPrice() || !reversed && point.getPrice() >= this.pointE.getPrice()) {
            break;
         }

         return this.cursorClick5;
      }

      return this.invalidCursor;
   }
}
