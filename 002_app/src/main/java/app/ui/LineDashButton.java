/*
 * Swing drop-down button for choosing a line dash pattern from nine fixed choices, where null
 * means no dashing. Two static maps are filled once by the static initializer and keyed by
 * CommonUtils.toKey of the pattern. Long icons go on the menu items and short icons on the button
 * face. Each menu item carries a DashItemListener that calls setDashPattern, which swaps the face
 * icon and notifies the item listener.
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class LineDashButton extends DropDownButton {
   /**
    * Menu-item icons keyed by pattern, shared by every instance of the button.
    */
   private static Map longIcons = new HashMap();
   /**
    * Button-face icons, keyed the same way as longIcons.
    */
   private static Map shortIcons = new HashMap();
   /**
    * Current pattern; null selects the 'none' icon.
    */
   private float[] dashPattern;

   public LineDashButton(float[] dashPattern) {
      super(CommonUtils.toIcon(UiUtil.getLightIconPath("images/icons/action/line_dash.png")), UiUtil.createPopupMenu());
      this.dashPattern = dashPattern;
      JPopupMenu menu = this.getPopupMenu();
      // The null entry uses the line_dash_none icon that the static block registers first.
      this.addMenuItem(menu, (float[])null);
      this.addMenuItem(menu, new float[]{3.0F, 3.0F});
      this.addMenuItem(menu, new float[]{4.0F, 4.0F});
      this.addMenuItem(menu, new float[]{4.0F, 2.0F});
      this.addMenuItem(menu, new float[]{17.0F, 8.0F});
      this.addMenuItem(menu, new float[]{9.0F, 4.0F});
      this.addMenuItem(menu, new float[]{9.0F, 4.0F, 2.0F, 4.0F});
      this.addMenuItem(menu, new float[]{9.0F, 4.0F, 2.0F, 4.0F, 2.0F, 4.0F});
      this.addMenuItem(menu, new float[]{21.0F, 4.0F, 4.0F, 4.0F});
      // The face icon is set directly rather than through setDashPattern, so no item event fires
      // during construction.
      this.setIcon(getDashIcon(dashPattern));
      this.setPreferredSize(new Dimension(56, 24));
      this.setMaximumSize(new Dimension(56, 24));
   }

   private void addMenuItem(JPopupMenu menu, float[] pattern) {
      JMenuItem item = new JMenuItem();
      // A null or one-element pattern is folded to null and shares the 'none' icon; for example,
      // {5} gives key null.
      float[] key = pattern != null && pattern.length > 1 ? pattern : null;
      ImageIcon icon;
      // Fallback example: {2, 6} is not registered and 2 < 4, so it gets the 3-3 icon, while {6,
      // 2} gets the 4-4 icon.
      if ((icon = (ImageIcon)longIcons.get(CommonUtils.toKey(key))) == null) {
         // Unregistered pattern: fall back to a generic dash icon
         icon = (ImageIcon)longIcons.get(CommonUtils.toKey(key[0] < 4.0F ? new float[]{3.0F, 3.0F} : new float[]{4.0F, 4.0F}));
      }

      item.setIcon(icon);
      item.setText("");
      item.setToolTipText("");
      item.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      // The raw pattern, not the folded key, is stored as the item's "value" client property.
      item.putClientProperty("value", pattern);
      item.addActionListener(new DashItemListener(this, pattern));
      menu.add(item);
   }

   public final float[] getDashPattern() {
      return this.dashPattern;
   }

   public final void setDashPattern(float[] dashPattern) {
      // The pattern is stored, the icon swapped and the listener notified only when
      // CommonUtils.arraysEqual reports a difference.
      if (!CommonUtils.arraysEqual(dashPattern, this.dashPattern)) {
         this.dashPattern = dashPattern;
         this.setIcon(getDashIcon(dashPattern));
         if (this.itemListener != null) {
            // Id 701 is ItemEvent.ITEM_STATE_CHANGED, and the new pattern is passed as the event's
            // item.
            this.itemListener.itemStateChanged(new ItemEvent(this, 701, this.dashPattern, ItemEvent.SELECTED));
         }

      }
   }

   /**
    * Uses the same key folding and 3-3/4-4 fallback as addMenuItem, but looks in the short face
    * icons.
    */
   private static ImageIcon getDashIcon(float[] pattern) {
      float[] key = pattern != null && pattern.length > 1 ? pattern : null;
      ImageIcon icon;
      if ((icon = (ImageIcon)shortIcons.get(CommonUtils.toKey(key))) == null) {
         icon = (ImageIcon)shortIcons.get(CommonUtils.toKey(key[0] < 4.0F ? new float[]{3.0F, 3.0F} : new float[]{4.0F, 4.0F}));
      }

      return icon;
   }

   /**
    * Both sizes are stored under the same key, so each pattern that has a menu icon also has a
    * face icon.
    */
   private static void registerIcons(float[] pattern, String longPath, String shortPath) {
      longIcons.put(CommonUtils.toKey(pattern), CommonUtils.toIcon(UiUtil.getLightIconPath(longPath)));
      shortIcons.put(CommonUtils.toKey(pattern), CommonUtils.toIcon(UiUtil.getLightIconPath(shortPath)));
   }

   static {
      // Registers null plus the eight arrays that the constructor offers as menu choices.
      registerIcons((float[])null, "images/icons/action/line/line_dash_none.png", "images/icons/action/line/line_dash_none_short.png");
      registerIcons(new float[]{3.0F, 3.0F}, "images/icons/action/line/line_dash_3-3.png", "images/icons/action/line/line_dash_3-3_short.png");
      registerIcons(new float[]{4.0F, 4.0F}, "images/icons/action/line/line_dash_4-4.png", "images/icons/action/line/line_dash_4-4_short.png");
      registerIcons(new float[]{4.0F, 2.0F}, "images/icons/action/line/line_dash_4-2.png", "images/icons/action/line/line_dash_4-2_short.png");
      registerIcons(new float[]{17.0F, 8.0F}, "images/icons/action/line/line_dash_17-8.png", "images/icons/action/line/line_dash_17-8_short.png");
      registerIcons(new float[]{9.0F, 4.0F}, "images/icons/action/line/line_dash_9-4.png", "images/icons/action/line/line_dash_9-4_short.png");
      registerIcons(new float[]{9.0F, 4.0F, 2.0F, 4.0F}, "images/icons/action/line/line_dash_9-4-2-4.png", "images/icons/action/line/line_dash_9-4-2-4_short.png");
      registerIcons(new float[]{9.0F, 4.0F, 2.0F, 4.0F, 2.0F, 4.0F}, "images/icons/action/line/line_dash_9-4-2-4-2-4.png", "images/icons/action/line/line_dash_9-4-2-4-2-4_short.png");
      registerIcons(new float[]{21.0F, 4.0F, 4.0F, 4.0F}, "images/icons/action/line/line_dash_21-4-4-4.png", "images/icons/action/line/line_dash_21-4-4-4_short.png");
   }
}
