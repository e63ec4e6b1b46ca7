package app.ui;

import java.awt.Color;

/** A colour with its display label. */
final class ColorEntry {
  /**
   * Both fields are package-visible, and the constructor stores them as given.
   */
  Color color;
  String label;

  ColorEntry(Color color, String label) {
    this.color = color;
    this.label = label;
  }
}
