/*
 * Draws each list row as the default renderer would, then sets the small icon of the row's action,
 * loaded via ImageCache, unless that icon name is blank.
 */
package app.chart.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import actions.ActionDescriptor;
import app.api.ImageCache;
import com.melsanex.common.CommonUtils;

final class IconListCellRenderer2 extends DefaultListCellRenderer {
   IconListCellRenderer2(ToolbarSettingsPanel panel) {
   }
   
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The default renderer configures this label and returns it, so the setIcon below changes
      // comp.
      Component comp=super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      ActionDescriptor action=(ActionDescriptor)value;
      if(!CommonUtils.isBlank(action.getSmallIcon())) setIcon(ImageCache.loadIcon(action.getSmallIcon()));
      return comp;
   }
}
