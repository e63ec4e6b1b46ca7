/*
 * Action listener on one layout toggle in PageEditDialog. When the toggle ends up selected, it
 * stores the toggle's layout in the dialog and enables OK only if the trimmed page name is
 * non-empty.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToggleButton;

final class LayoutSelectListener implements ActionListener {
   private JToggleButton toggle;
   private Enums.DockLayout layout;
   private JButton okButton;
   private PageEditDialog dialog;

   LayoutSelectListener(PageEditDialog dialog, JToggleButton toggle, Enums.DockLayout layout, JButton ok) {
      this.dialog = dialog;
      this.toggle = toggle;
      this.layout = layout;
      this.okButton = ok;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // Only a selected toggle records its layout. Without a layout click, selectedLayout stays
      // null and OK stays disabled.
      if(this.toggle.isSelected()) {
         this.dialog.selectedLayout = this.layout;
         this.okButton.setEnabled(!CommonUtils.isEmpty(this.dialog.getPageName()));
      }

   }
}
