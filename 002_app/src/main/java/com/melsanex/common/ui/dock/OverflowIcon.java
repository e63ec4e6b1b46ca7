/*
 * JavaFX counterpart of the overflow marker: a pane showing '>>' at its top-left and a count at
 * its bottom-right, with a textFill property that CSS can set through '-fx-text-fill'. The static
 * metadata, the property and TextFillMetaData refer to one another so the CSS engine can find and
 * set the property.
 */
package com.melsanex.common.ui.dock;

import app.layout.UiUtil;
import javafx.css.converter.PaintConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.css.CssMetaData;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

public final class OverflowIcon extends Pane
{
  /**
   * Used just for setting a textFill from CSS value file
   */
  static final CssMetaData cssMetaData = (CssMetaData)new TextFillMetaData(
    "-fx-text-fill",
    PaintConverter.getInstance(),
    Color.BLACK
  );

  private static final List styleables;

  ObjectProperty textFill = new TextFillProperty(this, Color.BLACK);

  /**
   * Runs after cssMetaData is assigned, since static initializers run in text order. The list is
   * Pane's own metadata plus this one entry.
   */
  static
  {
    final ArrayList list = new ArrayList(Pane.getClassCssMetaData());
    Collections.addAll(list, cssMetaData);
    styleables = Collections.unmodifiableList(list);
  }

  public final List getCssMetaData()
  {
    return styleables;
  }

  public final ObjectProperty textFillProperty()
  {
    return this.textFill;
  }

  private Text arrowText;

  private Text countText;


  public OverflowIcon()
  {
    getStyleClass().add("overflow-icon");

    this.arrowText = new Text(">>");
    this.arrowText.getStyleClass().add("overflow-icon");
    this.arrowText.setFocusTraversable(false);

    this.countText = new Text("1");
    this.countText.setFocusTraversable(false);
    this.countText.getStyleClass().add("overflow-icon");

    getChildren().addAll(this.arrowText, this.countText);

    setMinHeight(UiUtil.scale(16));
    // The minimum width is computed once from the initial '1' text: the arrow width plus half the
    // count width. setCount leaves it unchanged.
    double width = this.arrowText.getLayoutBounds().getWidth();
    width += (this.countText.getLayoutBounds().getWidth()) / 2;
    setMinWidth(width);
  }

  public final void setCount(int count)
  {
    this.countText.setText("" + count);
  }

  protected final void layoutChildren()
  {
    super.layoutChildren();
    this.arrowText.relocate(0, 0);
    this.countText.relocate(
        getWidth() - this.countText.getLayoutBounds().getWidth() - 1,
        getHeight() - this.countText.getLayoutBounds().getHeight() - 1);
  }

}
