/*
 * Models a two-point stroked drawing saved under the tironeLevels tag, whose drawing is done by a
 * TironeLevels renderer created for the graph area passed in.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.drawing.TironeLevels;
import app.chart.ChartPoint;
import app.chart.Graph;

public final class TironeLevelsDrawing extends StrokedDrawing {
  public TironeLevelsDrawing() {
  }

  public TironeLevelsDrawing(final ChartPoint start, final ChartPoint end) {
    super(start, end);
  }

  @Override
  public final String getTagName2() {
    return "tironeLevels";
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea parent) {
    return new TironeLevels(this, (Graph) parent);
  }
}
