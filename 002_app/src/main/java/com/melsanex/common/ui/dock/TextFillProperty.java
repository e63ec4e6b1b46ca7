/*
 * Styleable textFill property for an OverflowIcon. It reports the owner as its bean, 'textFill' as
 * its name and the shared metadata, which JavaFX uses when applying CSS values.
 */
package com.melsanex.common.ui.dock;

import javafx.css.CssMetaData;
import javafx.css.StyleableObjectProperty;
import javafx.scene.paint.Paint;

final class TextFillProperty extends StyleableObjectProperty
{
  private OverflowIcon owner;

  TextFillProperty(OverflowIcon owner, Paint initial)
  {
    super(initial);
    this.owner = owner;
  }

  public final CssMetaData getCssMetaData()
  {
    return OverflowIcon.cssMetaData;
  }

  public final Object getBean()
  {
    return this.owner;
  }

  public final String getName()
  {
    return "textFill";
  }
}
