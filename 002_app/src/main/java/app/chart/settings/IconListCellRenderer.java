/*
 * Renders list rows with the default label text and colors. When the row's action names a
 * non-blank small icon, it also shows that icon, loaded through ImageCache.
 */
package app.chart.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import actions.ActionDescriptor;
import app.api.ImageCache;
import com.melsanex.common.CommonUtils;

final class IconListCellRenderer extends DefaultListCellRenderer {
   IconListCellRenderer(ToolbarSettingsPanel panel) {
   }
   
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Component comp=super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Every list value must be an ActionDescriptor, or this cast throws ClassCastException.
      ActionDescriptor action=(ActionDescriptor)value;
      if(!CommonUtils.isBlank(action.getSmallIcon())) setIcon(ImageCache.loadIcon(action.getSmallIcon()));
      return comp;
   }
}
