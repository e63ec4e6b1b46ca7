/*
 * Action bound by KeyboardEventQueue to Ctrl+Alt+D that logs a message and inverts the global
 * ChartDefaults.ready flag each time it fires.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DebugToggleAction extends AbstractAction {
   DebugToggleAction(KeyboardEventQueue owner) {

   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      CommonUtils.AppLogger.info("Toggling debug mode");
      ChartDefaults.ready = !ChartDefaults.ready;
   }
}
