/*
 * Computes and holds the screen rectangle of one price level's horizontal volume bar in a
 * VolumeProfileStudy, used for drawing and for hit tests through contains. Labels are chained
 * through next, one per level.
 */
package app.render.label;

import app.chart.Graph;

import com.melsanex.platform.common.Enums.Align;

import app.drawing2.LabelStyle;

import java.awt.Rectangle;

import app.bar.PriceLevel;

public final class BarLabelBounds {
   PriceLevel level;
   /**
    * Null until update runs with a graph that has bounds, so contains returns false before then.
    */
   Rectangle bounds;
   BarLabelBounds next;
   final VolumeProfileStudy study;

   BarLabelBounds(VolumeProfileStudy study, PriceLevel level) {
      this.study = study;
      this.level = level;
   }

   public final boolean contains(double x, double y) {
      if (this.bounds != null && this.bounds.contains(x, y)) {
         return true;
      }
      return false;
   }

   /**
    * Horizontal space runs from the start handle to the end handle or, with labels on the right,
    * to the graph's right edge, and it caps maxWidth; a level volume of 300 against a POC level of
    * 1200 with maxWidth 80 gives 20 pixels.
    */
   public final void update(Graph graph) {
      if (graph != null) {
         Rectangle graphBounds = graph.getGraphBounds();
         if (graphBounds != null) {
            LabelStyle style = this.study.getSettings();
            int maxWidth = style.getMaxWidth();
            int startX = (int)graph.toPixelX(this.study.startHandle.getTime(graph));
            int endX = style.isOnRight()
               ? (int)graphBounds.getMaxX()
               : (int)graph.toPixelX(this.study.endHandle.getTime(graph));
            int span = Math.abs(endX - startX);
            if (maxWidth > span) {
               maxWidth = span;
            }

            // Width is proportional to this level's share of the largest level's volume
            int width = (int)Math.round(
               (double)this.level.getTotalVolume()
                  / this.study.volumeData.getPocLevel().getTotalVolume()
                  * maxWidth
            );
            int height = style.getHeight();
            if (style.isFullHeight()) {
               height = (int)Math.floor(graph.getMainPanel().getHeight());
            }

            int centerY = (int)Math.round(graph.toPixelY(this.level.getPrice()));
            int top = centerY - height / 2;
            int bottom = centerY + height / 2;
            // In full-height mode the bar reaches down to the next label's top edge
            if (style.isFullHeight() && this.next != null) {
               // Requires next.bounds to be set already, so labels must be updated starting from
               // the next one back.
               bottom = (int)this.next.bounds.getMinY();
            }

            Align align = style.isOnRight() ? style.getRightAlign() : style.getAlign();
            int x;
            // Left alignment pins the bar to the start handle; any other alignment makes it end at
            // endX.
            if (align == Align.LEFT) {
               x = (int)graph.toPixelX(this.study.startHandle.getTime(graph));
            } else {
               x = endX - width;
            }

            // The height is kept at least 1 pixel, and subtracting one leaves a one-pixel gap
            // before the bottom edge.
            int rectHeight = bottom - top - 1;
            if (rectHeight <= 0) {
               rectHeight = 1;
            }

            this.bounds = new Rectangle(x, top, width, rectHeight);
         }
      }
   }
}
