package app.ui;

import javafx.scene.paint.Color;

/** A colour with the name it is offered under (empty for a colour outside the standard set). */
final class ColorLabel {
  final Color color;
  final String name;

  ColorLabel(Color color, String name) {
    this.color = color;
    this.name = name;
  }
}
