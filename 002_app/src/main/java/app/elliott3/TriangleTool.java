/*
 * Lets the user draw a triangle wave on a ChartPanel2 in six clicks, with java.awt cursors from
 * the current theme. onHandleMoved follows the base class's clickCount. Clicks 2 to 5 store
 * endItem, pointC, pointD and pointE, add a marker image and set the next cursor on the tool and
 * the graph. Click 6 attaches the TriangleWave, restores the default cursor and calls resetClick.
 * Clicking past the right edge attaches a partial wave early. getCursorFor judges hover points
 * from this state, and createWave looks for a triangle over a bar range through WaveFinder.
 */
package app.elliott3;

import app.api.ImageCache;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.elliott2.WaveFinder;
import app.bar.Bar;
import app.wave.ElliottWaveFigure;
import app.wave.TriangleWave;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Messages;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public final class TriangleTool extends WaveMoveTool {
   private Cursor cursorClickB;
   private Cursor cursorClickC;
   private Cursor cursorClickD;
   private Cursor cursorClickE;
   private ChartPoint pointC;
   private ChartPoint pointD;
   private ChartPoint pointE;

   public TriangleTool(ChartPanel2 panel) {
      super(panel);
      // Cursors are loaded at construction so that hover feedback works before any click.
      this.onActivate();
   }

   @Override
   public final void dispose() {
      // The base dispose runs first, then this subclass's fields are cleared.
      super.dispose();
      this.pointE = null;
      this.pointD = null;
      this.pointC = null;
      this.cursorClickE = null;
      this.cursorClickD = null;
      this.cursorClickC = null;
      this.cursorClickB = null;
   }

   @Override
   public final void onActivate() {
      // Each call re-reads getTheme() for all seven cursors, including invalidCursor, and then
      // shows the default.
      this.defaultCursor = this.getTheme().TRIANGLE_CLICK0;
      this.hoverCursor = this.getTheme().TRIANGLE_CLICKA;
      this.cursorClickB = this.getTheme().TRIANGLE_CLICKB;
      this.cursorClickC = this.getTheme().TRIANGLE_CLICKC;
      this.cursorClickD = this.getTheme().TRIANGLE_CLICKD;
      this.cursorClickE = this.getTheme().TRIANGLE_CLICKE;
      this.invalidCursor = this.getTheme().TRIANGLE_INVALID;
      this.applyCursor(this.defaultCursor);
   }

   @Override
   protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean up) {
      DataContext2 context;
      (context = PageFactory.createRangeFromChartTimes(this.chart, start.getTime(), end.getTime())).setUp(up);
      SignalScore found;
      // Identity test against the title bounds picks findWaveInContext with null extra arguments;
      // any other end bar uses findWave.
      if (end == this.chart.getDataSource().getTitleBounds()) {
         found = WaveFinder.findWaveInContext(context, null, null, Wave.TRIANGLE);
      } else {
         found = WaveFinder.findWave(context, Wave.TRIANGLE);
      }

      if (found == null) {
         // With no match, a dialog shows the localized message and title, and null is returned.
         MOptionPane.showMessageDialog(this.chart, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"), Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), 1);
         return null;
      } else {
         // The found score builds its figure on the chart's main graph.
         return (ElliottWaveFigure)found.createComponent(this.chart.getMainGraph());
      }
   }

   @Override
   protected final void onHandleMoved(Graph graph, Point2D location, ChartPoint chartPoint) {
      int rightEdge = (int)graph.getRightEdge();
      if (this.clickCount == 2) {
         this.endItem = chartPoint;
         // past the right edge: finish the wave with the remaining points collapsed onto this one
         if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startItem, this.endItem, this.endItem.copy(), this.endItem.copy(), this.endItem.copy(), this.endItem.copy())).removeWavesFrom(2);
            this.attachWave(graph, wave);
         } else {
            // Inside the plot the marker is added, and the step-2 cursor is set both on the tool
            // and directly on the graph.
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), location);
            this.applyCursor(this.cursorClickB);
            graph.setCursor(this.cursorClickB);
         }
      } else if (this.clickCount == 3) {
         this.pointC = chartPoint;
         if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startItem, this.endItem, this.pointC, this.pointC.copy(), this.pointC.copy(), this.pointC.copy())).removeWavesFrom(3);
            this.attachWave(graph, wave);
         } else {
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), location);
            this.applyCursor(this.cursorClickC);
            graph.setCursor(this.cursorClickC);
         }
      }

      // This is a new if chain, but it tests clickCount values distinct from the branches above.
      if (this.clickCount == 4) {
         this.pointD = chartPoint;
         if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointD.copy(), this.pointD.copy())).removeWavesFrom(4);
            this.attachWave(graph, wave);
         } else {
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), location);
            this.applyCursor(this.cursorClickD);
            graph.setCursor(this.cursorClickD);
         }
      } else if (this.clickCount == 5) {
         // pointE is recorded before the closestPoint check, on every path of step 5.
         this.pointE = chartPoint;
         if (this.closestPoint != null) {
            // A closestPoint finishes the triangle now, with a copy of its coordinate location as
            // the sixth point.
            this.attachWave(graph, new TriangleWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointE, this.closestPoint.getCoordinateLocation().copy()));
         } else if (location.getX() > (double)rightEdge) {
            TriangleWave wave;
            (wave = new TriangleWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointE, this.pointE.copy())).removeWavesFrom(5);
            this.attachWave(graph, wave);
         } else {
            this.addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointd.png"), location);
            this.applyCursor(this.cursorClickE);
            graph.setCursor(this.cursorClickE);
         }
      } else if (this.clickCount == 6) {
         this.attachWave(graph, new TriangleWave(graph, this.startItem, this.endItem, this.pointC, this.pointD, this.pointE, chartPoint));
         // The graph's cursor returns to the default before resetClick, ready for the next
         // drawing.
         graph.setCursor(this.defaultCursor);
         this.resetClick();
      }

   }

   @Override
   public final Cursor getCursorFor(ChartPoint point) {
      // getPrice sets the ordering and getRelative the level; a failed test, or clickCount above
      // 5, yields invalidCursor.
      boolean reversed = this.isReversed();
      switch(this.clickCount) {
      case 0:
         return this.defaultCursor;
      case 1:
         if (point.getPrice() > this.startItem.getPrice()) {
            return this.hoverCursor;
         }
         break;
      case 2:
         // Step 2: getPrice no lower than endItem's, and getRelative strictly above it when not
         // reversed.
         if (point.getPrice() < this.endItem.getPrice() || reversed && point.getRelative() >= this.endItem.getRelative() || !reversed && point.getRelative() <= this.endItem.getRelative()) {
            break;
         }

         return this.cursorClickB;
      case 3:
         // Step 3 flips the side: not reversed, getRelative must be strictly below pointC's, so
         // with pointC at 90, 85 passes and 90 fails.
         if (point.getPrice() < this.pointC.getPrice() || reversed && point.getRelative() <= this.pointC.getRelative() || !reversed && point.getRelative() >= this.pointC.getRelative()) {
            break;
         }

         return this.cursorClickC;
      case 4:
         // Step 4 must be strictly above pointD when not reversed, and step 5 below pointE, which
         // keeps the alternation going; reversed flips each test.
         if (point.getPrice() < this.pointD.getPrice() || reversed && point.getRelative() >= this.pointD.getRelative() || !reversed && point.getRelative() <= this.pointD.getRelative()) {
            break;
         }

         return this.cursorClickD;
      case 5:
         if (point.getPrice() < this.pointE.getPrice() || reversed && point.getRelative() <= this.pointE.getRelative() || !reversed && point.getRelative() >= this.pointE.getRelative()) {
            break;
         }

         return this.cursorClickE;
      }

      return this.invalidCursor;
   }

   @Override
   protected final Cursor[] getCursors() {
      // Seven cursors from default to invalid; the four step entries are null after dispose.
      return new Cursor[]{this.defaultCursor, this.hoverCursor, this.cursorClickB, this.cursorClickC, this.cursorClickD, this.cursorClickE, this.invalidCursor};
   }
}
