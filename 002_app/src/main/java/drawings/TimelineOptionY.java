/*
 * A channel drawing whose channel is set to extend left as soon as it is constructed.
 */
package drawings;

import app.drawing.ChannelDrawing;
import app.api.DrawableArea;

public class TimelineOptionY extends ChannelDrawing {
  public TimelineOptionY(DrawableArea area) {
    super(area);
    getChannel().setExtendLeft(true);
  }
}
