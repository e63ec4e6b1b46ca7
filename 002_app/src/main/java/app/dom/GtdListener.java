/*
 * Copies the good-till date from the OCO dialog's spinner into its order whenever the spinner
 * changes.
 */
package app.dom;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class GtdListener implements ChangeListener
{
  private OcoOrderDialog dialog;
  GtdListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void stateChanged(final ChangeEvent ce)
  {
    // Any failure, such as a spinner value that is not a Date, is printed and swallowed.
    try {
    	if (this.dialog.order != null) this.dialog.order.setAdjustedGTD((Date)this.dialog.gtdSpinner.getValue());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
