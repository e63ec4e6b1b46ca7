package app.ui;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;

/**
 * A pane filled by a canvas that follows the pane's size; the subclass paints the canvas in
 * initGraphics after every layout pass.
 */
public abstract class CanvasPane extends Pane {
  private Canvas canvas = new Canvas();

  public CanvasPane() {
    getChildren().add(canvas);
  }

  @Override
  protected void layoutChildren() {
    canvas.setWidth(getWidth());
    canvas.setHeight(getHeight());
    initGraphics(canvas.getGraphicsContext2D());
  }

  protected abstract void initGraphics(GraphicsContext g);
}
