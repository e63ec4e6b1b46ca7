package picker;

import javax.swing.JButton;

import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;

/**
 * The date pickers' UI: SwingX's basic picker with a flat popup button that leaves the keyboard
 * focus in the date field. Colours and the arrow icon come from the theme's UI defaults.
 */
public class DatePickerUI extends BasicDatePickerUI {
  @Override
  protected JButton createPopupButton() {
    JButton b = super.createPopupButton();
    b.setFocusable(false);
    b.setContentAreaFilled(false);
    return b;
  }
}
