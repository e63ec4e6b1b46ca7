/*
 * Preset pitchfork: three fixed pixel positions become chart points for the fork component,
 * measured from the center line.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.ForkComponent;
import app.drawing2.ForkDrawing;
import com.melsanex.platform.common.Enums;

/** An Andrews pitchfork with ratios from its center line. */
public class AndrewsPitchforkCenter extends ForkComponent {
  public AndrewsPitchforkCenter(DrawableArea chart) {
    // Pixel positions map through the chart's scale as it stands now.
    super(new ForkDrawing(((Graph)chart).toPoint(50D, 50D), ((Graph)chart).toPoint(90D, 130D), ((Graph)chart).toPoint(130D, 90D), Enums.ForkType.ANDREWS, Enums.ForkRatio.CENTER),
        (Graph)chart);
  }
}
