/*
 * Creates a fork component of type MSCHIFF with no ratio, whose three anchor points come from
 * graph.toPoint at (50, 50), (90, 130) and (130, 90).
 */
package app.drawing;

import com.melsanex.platform.common.Enums.ForkRatio;
import com.melsanex.platform.common.Enums.ForkType;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.ForkDrawing;

/**
 * Draws a Schiff Fork component.
 */
public class SchiffFork extends ForkComponent {

  public SchiffFork(DrawableArea container) {
    super(
        new ForkDrawing(((Graph) container).toPoint(50, 50), ((Graph) container)
            .toPoint(90, 130), ((Graph) container).toPoint(130, 90),
            ForkType.MSCHIFF, ForkRatio.NONE), (Graph)container);
  }

}
