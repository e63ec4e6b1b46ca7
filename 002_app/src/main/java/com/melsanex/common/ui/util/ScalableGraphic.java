/*
 * An FXIcon that holds up to four SVG paths, for the normal, hover, pressed and disabled states,
 * plus a size. On request it builds an SvgIconPane with the given state colours and a fixed
 * display size.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.ui.fx.SvgIconPane;

import javafx.scene.Node;
import javafx.scene.paint.Color;

public class ScalableGraphic implements FXIcon {
  private String normalPath, hoverPath, pressedPath, disabledPath;
  private int width, height;

  /**
   * Only the normal path is set; the other three state paths are null.
   */
  public ScalableGraphic(String path, int width, int height) {
    this(path, null, null, null, width, height);
  }

  public ScalableGraphic(String normalPath, String hoverPath, String pressedPath, String disabledPath, int width, int height) {
    this.normalPath = normalPath;
    this.hoverPath = hoverPath;
    this.pressedPath = pressedPath;
    this.disabledPath = disabledPath;
    this.width = width;
    this.height = height;
  }

  /**
   * The stored width and height go to the SvgIconPane constructor, while fixedWidth and
   * fixedHeight are applied afterwards with setFixedSize.
   */
  @Override
  public Node get(Color normalColor, Color hoverColor, Color pressedColor, Color disabledColor, int fixedWidth, int fixedHeight) {
    // Returns null when all four paths are null, so callers must handle a missing graphic.
    if (normalPath == null && hoverPath == null && pressedPath == null && disabledPath == null)
      return null;

    SvgIconPane icon = new SvgIconPane(normalPath, hoverPath, pressedPath, disabledPath, normalColor, hoverColor, pressedColor, disabledColor, width, height);
    icon.setFixedSize(fixedWidth, fixedHeight);
    return icon;
  }

}
