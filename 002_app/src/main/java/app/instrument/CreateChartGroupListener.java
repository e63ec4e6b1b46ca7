/*
 * OK handler for NewChartGroupDialog. It builds a chart-group frame description named after the
 * trimmed field text, registers it, opens a ChartGroupFrame centered on the dialog's owner, marks
 * the description open and updates it, then closes the dialog.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.ui.console.ChartGroupFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import app.layout.UiUtil;

final class CreateChartGroupListener implements ActionListener {
   private JTextField nameField;
   private NewChartGroupDialog dialog;

   CreateChartGroupListener(NewChartGroupDialog dialog, JTextField nameField) {
      this.dialog = dialog;
      this.nameField = nameField;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      try {
         MFrameInfo frameInfo;
         (frameInfo = new MFrameInfo(Enums.FrameType.CHART_GROUP)).setName(CommonUtils.trim(this.nameField.getText()));
         MFrameInfo.register(frameInfo);
         ChartGroupFrame frame;
         (frame = new ChartGroupFrame(frameInfo)).initDockables();
         UiUtil.centerOnWindow(this.dialog.getOwner(), frame);
         frame.setVisible(true);
         frameInfo.setOpen(true);
         frameInfo.update();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
