/*
 * A JavaFX bar with a 22-pixel minimum height, styled through the status-bar CSS class, with its
 * contents aligned to the bottom center.
 */
package app.ui;

import java.awt.Color;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public final class FxStatusBar extends HBox {
  private static Color backgroundColor = new Color(168, 168, 168);
  private static Color darkLineColor = new Color(112, 112, 112);
  private static Color lightLineColor = new Color(208, 208, 208);

  public FxStatusBar(ChartWindow2 window) {
    setMinHeight(22);
    getStyleClass().add("status-bar");
    setAlignment(Pos.BOTTOM_CENTER);
  }
}
