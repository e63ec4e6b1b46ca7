/*
 * Lets the user draw a triangle wave in six clicks on a CompositeGraphView, using enum cursors.
 * onPointDrawn follows the base class's clickCount. Clicks 2 to 5 store endPoint, pointC, pointD
 * and pointE, drop a marker image and move to the next step's cursor, and click 6 attaches the
 * TriangleWave and calls resetState. A click past the graph's right edge attaches a partial wave
 * right away. cursorFor uses the same state to judge the hovered point, and createWave asks
 * WaveFinder for a triangle over a bar range.
 */
package app.elliott3;

import app.api.ImageCache;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.elliott2.WaveFinder;
import app.bar.Bar;
import app.wave.ElliottWaveFigure;
import app.wave.TriangleWave;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.Wave;

import java.awt.geom.Point2D;

public final class TriangleEnumCursorTool extends FxWaveMoveTool {
   /**
    * Step cursors for clicks 2 to 5; onPointDrawn applies the variant chosen by getCursorIndex,
    * and cursorFor returns the constant.
    */
   private Cursor cursorClickB;
   private Cursor cursorClickC;
   private Cursor cursorClickD;
   private Cursor cursorClickE;
   private ChartPoint pointC;
   private ChartPoint pointD;
   private ChartPoint pointE;

   public TriangleEnumCursorTool(CompositeGraphView view) {
      super(view);
      this.defaultCursor = Cursor.TRIANGLE_CLICK0;
      this.hoverCursor = Cursor.TRIANGLE_CLICKA;
      this.cursorClickB = Cursor.TRIANGLE_CLICKB;
      this.cursorClickC = Cursor.TRIANGLE_CLICKC;
      this.cursorClickD = Cursor.TRIANGLE_CLICKD;
      this.cursorClickE = Cursor.TRIANGLE_CLICKE;
      // Registers the four step cursors with the base class next to the default and hover cursors.
      this.addCursors(this.cursorClickB, this.cursorClickC, this.cursorClickD, this.cursorClickE);
   }

   @Override
   public final void release() {
      // The base release runs before the subclass fields are cleared.
      super.release();
      this.pointE = null;
      this.pointD = null;
      this.pointC = null;
      this.cursorClickE = null;
      this.cursorClickD = null;
      this.cursorClickC = null;
      this.cursorClickB = null;
   }

   @Override
   protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean up) {
      DataContext2 context;
      (context = PageFactory.createRangeFromSeriesTimes(this.chart, start.getTime(), end.getTime())).setUp(up);
      SignalScore found;
      // If end is the same object as the title bounds, the search goes through findWaveInContext
      // with null extra arguments; otherwise findWave is used.
      if (end == this.chart.getData().getTitleBounds()) {
         found = WaveFinder.findWaveInContext(context, null, null, Wave.TRIANGLE);
      } else {
         found = WaveFinder.findWave(context, Wave.TRIANGLE);
      }

      // A null score from either search means no triangle matched, so a message is shown and no
      // figure is returned.
      if (found == null) {
         this.showMessage("TITLE_UNABLE_TO_MATCH_WAVE", "MSG_UNABLE_TO_MATCH_WAVE");
         return null;
      } else {
         return (ElliottWaveFigure)found.createComponent(this.chart.getPriceGraph());
      }
   }

   @Override
   protected final void onPointDrawn(Graph graph, Point2D location, ChartPoint chartPoint) {
      int rightEdge = (int)graph.getRightEdge();
      if (this.clickCount == 2) {
         this.endPoint = chartPoint;
         // past the right edge: finish the wave with the remaining points collapsed onto this one
         if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startPoint, this.endPoint, this.endPoint.copy(), this.endPoint.copy(), this.endPoint.copy(), this.endPoint.copy())).removeWavesFrom(2);
            this.attachWave(graph, wave);
         } else {
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), location);
            this.applyCursor(this.cursorClickB.get(this.getCursorIndex()));
         }
      } else if (this.clickCount == 3) {
         this.pointC = chartPoint;
         if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointC.copy(), this.pointC.copy(), this.pointC.copy())).removeWavesFrom(3);
            this.attachWave(graph, wave);
         } else {
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), location);
            this.applyCursor(this.cursorClickC.get(this.getCursorIndex()));
         }
      }

      // This starts a new if chain; its branches and the ones above test distinct clickCount
      // values.
      if (this.clickCount == 4) {
         this.pointD = chartPoint;
         if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointD.copy(), this.pointD.copy())).removeWavesFrom(4);
            this.attachWave(graph, wave);
         } else {
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), location);
            this.applyCursor(this.cursorClickD.get(this.getCursorIndex()));
         }
      } else if (this.clickCount == 5) {
         // pointE is stored before the closestPoint check, so it is set on every path of this
         // step.
         this.pointE = chartPoint;
         if (this.closestPoint != null) {
            // A closestPoint completes the triangle immediately, with a copy of its coordinate
            // location as the sixth point.
            this.attachWave(graph, new TriangleWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointE, this.closestPoint.getCoordinateLocation().copy()));
         } else if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointE, this.pointE.copy())).removeWavesFrom(5);
            this.attachWave(graph, wave);
         } else {
            this.addImage(graph, ImageCache.loadBufferedImage("images/function/pointd.png"), location);
            this.applyCursor(this.cursorClickE.get(this.getCursorIndex()));
         }
      } else if (this.clickCount == 6) {
         // Sixth click: the full triangle is attached and resetState readies the tool for a new
         // one.
         this.attachWave(graph, new TriangleWave(graph, this.startPoint, this.endPoint, this.pointC, this.pointD, this.pointE, chartPoint));
         this.resetState();
      }

   }

   @Override
   public final Cursor cursorFor(ChartPoint point) {
      // A failed test breaks to invalidCursor, as does any clickCount above 5.
      boolean reversed = this.isReversed();
      switch(this.clickCount) {
      case 0:
         return this.defaultCursor;
      case 1:
         if (point.getTime() > this.startPoint.getTime()) {
            return this.hoverCursor;
         }
         break;
      case 2:
         if (point.getTime() < this.endPoint.getTime() || reversed && point.getPrice() >= this.endPoint.getPrice() || !reversed && point.getPrice() <= this.endPoint.getPrice()) {
            break;
         }

         return this.cursorClickB;
      case 3:
         // Step 3 compares with pointC: when not reversed a price strictly below pointC is needed,
         // so with pointC at 90, 85 is accepted and 90 is not.
         if (point.getTime() < this.pointC.getTime() || reversed && point.getPrice() <= this.pointC.getPrice() || !reversed && point.getPrice() >= this.pointC.getPrice()) {
            break;
         }

         return this.cursorClickC;
      case 4:
         // Step 4 must be strictly above pointD when not reversed, so steps 2 to 5 alternate
         // above, below, above, below the last point, each flipped when reversed.
         if (point.getTime() < this.pointD.getTime() || reversed && point.getPrice() >= this.pointD.getPrice() || !reversed && point.getPrice() <= this.pointD.getPrice()) {
            break;
         }

         return this.cursorClickD;
      case 5:
         if (point.getTime() < this.pointE.getTime() || reversed && point.getPrice() <= this.pointE.getPrice() || !reversed && point.getPrice() >= this.pointE.getPrice()) {
            break;
         }

         return this.cursorClickE;
      }

      return this.invalidCursor;
   }
}
