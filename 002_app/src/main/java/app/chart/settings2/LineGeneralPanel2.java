package app.chart.settings2;

import app.drawing.QuadLine;

/**
 * Swing properties dialog of a quad line. The line has no general settings of its own, so the
 * dialog shows only the standard format and visibility tabs.
 */
public final class LineGeneralPanel2 extends ComponentPropertiesDialog2 {
  public LineGeneralPanel2(QuadLine line) {
    super(line);
  }
}
