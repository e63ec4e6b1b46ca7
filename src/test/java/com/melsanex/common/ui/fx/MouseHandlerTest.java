package com.melsanex.common.ui.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import org.junit.jupiter.api.Test;

class MouseHandlerTest {
  private static MouseEvent click(MouseButton button, int count) {
    return new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, button, count, false, false, false, false,
        button == MouseButton.PRIMARY, false, button == MouseButton.SECONDARY, false, false, true, null);
  }

  private static List<MouseHandler.ClickType> run(boolean doubleClick, MouseEvent... events) {
    List<MouseHandler.ClickType> seen = new ArrayList<>();
    MouseHandler h = new MouseHandler(doubleClick) {
      @Override
      protected void handleClick(MouseEvent event, ClickType type) {
        seen.add(type);
      }
    };
    for (MouseEvent e : events) h.handle(e);
    return seen;
  }

  @Test
  void classifiesClicks() {
    // Without double clicks every primary click is a single one, at once.
    assertEquals(List.of(MouseHandler.ClickType.SINGLE, MouseHandler.ClickType.SINGLE),
        run(false, click(MouseButton.PRIMARY, 1), click(MouseButton.PRIMARY, 2)));
    // A right click is always reported as such; a second click counts as a double click.
    assertEquals(List.of(MouseHandler.ClickType.RIGHT, MouseHandler.ClickType.DOUBLE),
        run(true, click(MouseButton.SECONDARY, 1), click(MouseButton.PRIMARY, 2)));
    // The middle button is no click type.
    assertEquals(List.of(), run(true, click(MouseButton.MIDDLE, 1)));
  }
}
