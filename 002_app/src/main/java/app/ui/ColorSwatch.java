/*
 * Builds a flat button that shows a bordered square in the label's colour; pressing it hides the
 * owner's menu, sets the owner's colour and records that colour as a recent one.
 */
package app.ui;

import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Region;

/** One colour of an FXColorMenuButton's menu: a click picks it and closes the menu. */
final class ColorSwatch extends Button {
  ColorSwatch(FXColorMenuButton owner, ColorLabel label) {
    Region box = new Region();
    // Both min and pref size are set, so layout cannot shrink the square below the scaled 14
    // units.
    int size = app.layout.UiUtil.scale(14);
    box.setMinSize(size, size);
    box.setPrefSize(size, size);
    box.setStyle("-fx-border-color: gray; -fx-background-color: " + toWeb(label.color) + ";");
    setGraphic(box);
    getStyleClass().add("flat-button");
    // A colour with a null or empty name, such as one outside the standard set, gets no tooltip.
    if (label.name != null && !label.name.isEmpty()) setTooltip(new Tooltip(label.name));
    setOnAction(e -> {
      owner.hide();
      owner.setColor(label.color);
      FXColorMenuButton.addRecentColor(label.color);
    });
  }

  private static String toWeb(javafx.scene.paint.Color c) {
    // Null becomes transparent; otherwise each 0..1 channel is scaled to 0..255 and rounded (red
    // 0.5 gives 128) and opacity keeps two decimals, with Locale.ROOT keeping a dot as decimal
    // mark.
    return c == null ? "transparent" : String.format(java.util.Locale.ROOT, "rgba(%d,%d,%d,%.2f)", (int) Math.round(c.getRed() * 255),
        (int) Math.round(c.getGreen() * 255), (int) Math.round(c.getBlue() * 255), c.getOpacity());
  }
}
