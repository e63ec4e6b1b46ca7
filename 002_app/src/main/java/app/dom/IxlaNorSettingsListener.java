/*
 * Copies the IxlaNorDialog's current control values into ChartDefaults settings when the action
 * fires, and the dialog's selected trail type decides which controls are read. The ATR_STOP branch
 * reads the period, multiplier and max-pips spinners and two checkboxes, and the PB_STOP branch
 * reads the two pullback spinners. Nothing is stored for any other type.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IxlaNorSettingsListener implements ActionListener
{
   private IxlaNorDialog owner;

   IxlaNorSettingsListener(IxlaNorDialog dialog)
   {
      owner = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event)
   {
      // These are two separate ifs, each calling selectedTrailType again, so only the block for
      // the current type writes anything.
      if (owner.selectedTrailType() == Enums.IxlaNorType.ATR_STOP)
      {
         ChartDefaults.setTooltipDelay(CommonUtils.toInt(owner.periodSpinner.getValue()));
         ChartDefaults.setZoomFactor(CommonUtils.toFloat(owner.multiplierSpinner.getValue()));
         ChartDefaults.setAutoReconnect(owner.autoAdjustCheckBox.isSelected());
         ChartDefaults.setSendAlerts(owner.maxPipsEnabledCheckBox.isSelected());
         ChartDefaults.setScrollSpeed(CommonUtils.toFloat(owner.maxPipsSpinner.getValue()));
      }
      if (owner.selectedTrailType() == Enums.IxlaNorType.PB_STOP)
      {
         ChartDefaults.setLineWidth(CommonUtils.toInt(owner.pullbackBarsSpinner.getValue()));
         ChartDefaults.setReplayDelay(CommonUtils.toInt(owner.pullbackMinPipsSpinner.getValue()));
      }
   }
}
