/*
 * Click handler for one dash menu item that hands its fixed pattern to the owning LineDashButton.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DashItemListener implements ActionListener {
   private float[] dashPattern;
   private LineDashButton button;

   DashItemListener(LineDashButton button, float[] dashPattern) {
      this.button = button;
      this.dashPattern = dashPattern;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // setDashPattern does nothing when the pattern equals the current one, so clicking the
      // selected item again fires no item event.
      this.button.setDashPattern(this.dashPattern);
   }
}
