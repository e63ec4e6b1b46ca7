/*
 * Mouse listener on one layout toggle in PageEditDialog. A double left click, button 1 with a
 * click count of 2, stores this layout as the selection and then clicks OK.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class LayoutDoubleClickListener2 extends MouseAdapter {
   private Enums.DockLayout layout;
   private JButton okButton;
   private PageEditDialog dialog;

   LayoutDoubleClickListener2(PageEditDialog dialog, Enums.DockLayout layout, JButton ok) {
      this.dialog = dialog;
      this.layout = layout;
      this.okButton = ok;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      // OK is re-enabled from the trimmed page name just before doClick. If the name is empty, OK
      // stays disabled and the click does nothing.
      if(e.getButton() == 1 && e.getClickCount() == 2) {
         this.dialog.selectedLayout = this.layout;
         this.okButton.setEnabled(!CommonUtils.isEmpty(this.dialog.getPageName()));
         this.okButton.doClick();
      }

   }
}
