/*
 * Links the '-fx-text-fill' CSS property to an OverflowIcon's textFill, so the CSS engine can read
 * and set it.
 */
package com.melsanex.common.ui.dock;

import javafx.css.CssMetaData;
import javafx.css.StyleConverter;
import javafx.css.Styleable;
import javafx.css.StyleableProperty;
import javafx.scene.paint.Paint;

/**
 * Used for getting textFill properties from CSS file.
 */
final class TextFillMetaData extends CssMetaData
{
  TextFillMetaData(String property, StyleConverter converter, Paint initial)
  {
    super(property, converter, initial);
  }

  public final StyleableProperty getStyleableProperty(Styleable styleable)
  {
    OverflowIcon node = (OverflowIcon)styleable;
    return (StyleableProperty)node.textFillProperty();
  }

  public final boolean isSettable(Styleable styleable)
  {
    OverflowIcon node = (OverflowIcon)styleable;
    // A bound property cannot be set directly in JavaFX, so CSS is told to leave it alone while a
    // binding is in place.
    if ((node.textFill != null) && (node.textFill.isBound()))
    {
      return false;
    }
    return true;
  }
}
