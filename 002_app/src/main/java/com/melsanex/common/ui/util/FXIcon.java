/*
 * Builds JavaFX icon nodes from up to four colors and a size. Every default overload ends in the
 * five-argument createIcon, which calls the abstract get with the size as both width and height;
 * colors that are not given are passed as null. The no-argument form uses UiUtil's font size, and
 * get(size) uses the theme text, danger and warning colors.
 */
package com.melsanex.common.ui.util;

import javafx.scene.Node;
import javafx.scene.paint.Color;

import app.layout.UiUtil;

/** Simple interface for JavaFX Icons */
public interface FXIcon
{
  public Node get(Color color, Color secondary, Color accent, Color fill, int width, int height);
  
  default Node get() { return get(UiUtil.getFontSize()); }
  
  default Node createIcon(Color color) { return createIcon(color, null, null, null, UiUtil.getFontSize()); }
  
  default Node createIcon(Color color, Color secondary) { return createIcon(color, secondary, null, null, UiUtil.getFontSize()); }

  default Node createIcon(Color color, Color secondary, Color accent, Color fill) { return createIcon(color, secondary, accent, fill, UiUtil.getFontSize()); }
  
  default Node createIcon(Color color, int size) { return createIcon(color, null, null, null, size); }

  default Node createIcon(Color color, Color secondary, Color accent, Color fill, int size) { return get(color, secondary, accent, fill, size, size); }
  
  default Node get(int size) 
  { 
    return createIcon(UiUtil.textColor(UiUtil.lightTheme), UiUtil.dangerColor(), UiUtil.warningColor(), null, size); 
  }
}
