/*
 * A channel drawing whose channel is set to extended as soon as it is constructed.
 */
package drawings;

import app.drawing.ChannelDrawing;
import app.api.DrawableArea;

public class TimelineOptionI extends ChannelDrawing {
  public TimelineOptionI(DrawableArea area) {
    super(area);
    getChannel().setExtended(true);
  }
}
