package picker;

import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;

/**
 * The month view UI of the date pickers: SwingX's basic month view, taking its colours from the
 * theme's JXMonthView UI defaults; today is marked and the view scrolls a month per arrow.
 */
public class CalendarMonthViewUI extends BasicMonthViewUI {
  @Override
  protected void installDefaults() {
    super.installDefaults();
    monthView.setTraversable(true);
  }
}
