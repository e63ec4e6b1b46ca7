/*
 * A figure that holds one ComponentInfo and, when asked for a renderer on a drawing area, wraps it
 * in a new DataLabel; it reports the tag "icon" and that it has text.
 */
package app.io;

import app.api.DrawableArea;
import app.api.ComponentInfo;
import app.api.DataLabel;
import app.api.InteractiveItem;

public final class IconItem extends Figure2 {
  private ComponentInfo source;
  
  public IconItem(ComponentInfo source) {
    this.source = source;
  }
  
  @Override
  public final InteractiveItem createRenderer(DrawableArea dialog) {
    DataLabel label = new DataLabel(dialog, source);
    return label;
  }
  
  @Override
  public final String getTagName2() {
    return "icon";
  }
  
  @Override
  public final boolean hasText() {
    return true;
  }
}
