/*
 * JavaFX close button whose icon follows three states: CLOSE_GRAPHIC tinted orange while hovered,
 * the plain CLOSE_GRAPHIC while the item is active or dock-focused, and EMPTY_GRAPHIC otherwise.
 * Listeners on hover and on both properties recompute the icon after each change, so callers only
 * need to set or bind activeProperty and dockFocusedProperty.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.util.ScalableGraphic;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.paint.Color;

public final class CloseButton2 extends Button
{
  private BooleanProperty active = new SimpleBooleanProperty(false);
  private BooleanProperty focused = new SimpleBooleanProperty(false);
  /**
   * Shared by every button; each call to get or createIcon requests a node at size 10.
   */
  private static ScalableGraphic CLOSE_GRAPHIC = new ScalableGraphic("M 1.484 0.4414 C 1.237 0.4414 0.9895 0.5476 0.7773 0.7598 C 0.3531 1.184 0.3531 1.75 0.7773 2.174 L 3.605 5.004 L 0.7773 7.832 C 0.3531 8.256 0.3531 8.822 0.7773 9.246 C 1.202 9.67 1.767 9.67 2.191 9.246 L 5.02 6.418 L 7.85 9.246 C 8.274 9.67 8.839 9.67 9.264 9.246 C 9.688 8.822 9.688 8.256 9.264 7.832 L 6.434 5.004 L 9.264 2.174 C 9.688 1.75 9.688 1.184 9.264 0.7598 C 8.839 0.3355 8.274 0.3355 7.85 0.7598 L 5.02 3.59 L 2.191 0.7598 C 1.979 0.5476 1.732 0.4414 1.484 0.4414 z ", 10, 10);
  private static ScalableGraphic EMPTY_GRAPHIC = new ScalableGraphic("", 10, 10);

  public CloseButton2()
  {
    // Set the styleclass for our custom look in the CSS
    getStyleClass().add("close-button");
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    active.addListener((o, ov, nv) -> { updateGraphic(); });
    focused.addListener((o, ov, nv) -> { updateGraphic(); });
    hoverProperty().addListener((o, ov, nv) -> { updateGraphic(); });
    // Starts with EMPTY_GRAPHIC, which matches the initial state where both properties are false
    // and the pointer is not over the button.
    setGraphic(EMPTY_GRAPHIC.get(10));
  }

  public final BooleanProperty activeProperty() { return active; }
  public final BooleanProperty dockFocusedProperty() { return focused; }

  private void updateGraphic()
  {
    Node graphic = null;
    // Hover is checked first, so the orange icon shows even when the item is also active or
    // focused.
    if (hoverProperty().get()) graphic = CLOSE_GRAPHIC.createIcon(Color.ORANGE, 10);
    else if (active.get() || focused.get()) graphic = CLOSE_GRAPHIC.get(10);
    else graphic = EMPTY_GRAPHIC.get(10);
    setGraphic(graphic);
  }
}
