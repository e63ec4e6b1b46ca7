package com.melsanex.common.ui.fx;

import javafx.animation.PauseTransition;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

/**
 * A mouse-clicked handler that tells single, double and right clicks apart. When double clicks
 * are wanted, a single click is reported only once the double-click time has passed without a
 * second click, so a double click is never also taken as a single one.
 */
public abstract class MouseHandler implements EventHandler<MouseEvent> {
  public enum ClickType { SINGLE, DOUBLE, RIGHT }

  private static final Duration DOUBLE_CLICK_TIME = Duration.millis(250);
  private final boolean doubleClick;
  private PauseTransition pending;

  protected MouseHandler(boolean doubleClick) {
    this.doubleClick = doubleClick;
  }

  protected abstract void handleClick(MouseEvent event, ClickType type);

  @Override
  public void handle(MouseEvent event) {
    if (event.getButton() == MouseButton.SECONDARY) {
      handleClick(event, ClickType.RIGHT);
    } else if (event.getButton() == MouseButton.PRIMARY) {
      if (pending != null) {
        pending.stop();
        pending = null;
      }
      if (!doubleClick) {
        handleClick(event, ClickType.SINGLE);
      } else if (event.getClickCount() >= 2) {
        handleClick(event, ClickType.DOUBLE);
      } else {
        PauseTransition wait = new PauseTransition(DOUBLE_CLICK_TIME);
        wait.setOnFinished(_ -> {
          pending = null;
          handleClick(event, ClickType.SINGLE);
        });
        pending = wait;
        wait.play();
      }
    }
  }
}
