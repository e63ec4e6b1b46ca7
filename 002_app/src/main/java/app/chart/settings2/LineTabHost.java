package app.chart.settings2;

import app.drawing.QuadLine;

/**
 * Properties dialog of a quad line. The line has no general settings of its own, so the dialog
 * shows only the standard format, visibility and ratios tabs.
 */
public final class LineTabHost extends ComponentPropertiesDialog {
  public LineTabHost(QuadLine line) {
    super(line);
  }
}
