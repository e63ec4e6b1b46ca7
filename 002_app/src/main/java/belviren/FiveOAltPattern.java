package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

/** A bearish 5-0 pattern: D is a high where the pattern completes. */
public class FiveOAltPattern extends FiveOPattern {
  public FiveOAltPattern(DrawableArea c) {
    super(new TalnetiaComponent(TalnetiaPattern.FIVE_O, ((Graph)c).toPoint(0., 100.), ((Graph)c).toPoint(40., 20.), ((Graph)c).toPoint(80., 60.),
        ((Graph)c).toPoint(120., -10.), ((Graph)c).toPoint(160., 120.), ((Graph)c).toPoint(200., 55.)), (Graph)c);
  }
}
