/*
 * Preset pitchfork: the constructor maps three fixed pixel positions to chart points and hands
 * them to the generic fork component.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.ForkComponent;
import app.drawing2.ForkDrawing;
import com.melsanex.platform.common.Enums;

/** An Andrews pitchfork with ratios from its bottom line. */
public class AndrewsPitchforkBottom extends ForkComponent {
  /**
   * Any area that is not a Graph throws ClassCastException.
   */
  public AndrewsPitchforkBottom(DrawableArea chart) {
    super(new ForkDrawing(((Graph)chart).toPoint(50D, 50D), ((Graph)chart).toPoint(90D, 130D), ((Graph)chart).toPoint(130D, 90D), Enums.ForkType.ANDREWS, Enums.ForkRatio.BOTTOM),
        (Graph)chart);
  }
}
