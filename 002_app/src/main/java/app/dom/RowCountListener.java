/*
 * Pushes the TimeSalesPanel's rows spinner value into its table model's depth on every spinner
 * change, reading both package-private fields directly.
 */
package app.dom;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RowCountListener implements ChangeListener
{
   private TimeSalesPanel owner;

   RowCountListener(TimeSalesPanel panel)
   {
      owner = panel;
   }

   @Override
   public final void stateChanged(ChangeEvent event)
   {
      owner.tableModel.setDepth(CommonUtils.toInt(owner.rowsSpinner.getValue()));
   }
}
