/*
 * Color menu button that shows and edits the line color of the items in its binding, converting
 * between JavaFX and AWT colors. onBindingChanged copies a color from the bound items into the
 * control while the inherited updating flag is raised. setValue writes the chosen color into one
 * item's style.
 */
package app.ui;

import app.api.InteractiveItem;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;

public final class LineColorControl extends FXColorMenuButton {
   protected LineColorControl(ObjectProperty property) {
      super(property, Icon.LINE_COLOR);
   }

   @Override
   protected final void setValue(InteractiveItem item) {
      item.getStyle().setLineColor(UiUtil.toAwtColor(this.getColor()));
   }

   @Override
   protected final void onBindingChanged() {
      // Cleared in the finally block, so an exception while reading the items cannot leave the
      // flag set.
      this.updating = true;

      try {
         List items;
         // An empty item list disables the control and leaves the shown color as it is.
         if (CommonUtils.isEmpty((Collection)(items = this.binding.getItemList()))) {
            this.setDisable(true);
         } else {
            // The control stays disabled unless some item has a style with a value; if no styled
            // item supplies a color, the current color is kept.
            boolean disable = true;
            Color color = this.getColor();
            Iterator it = items.iterator();

            // Take the color of the first styled item that has one
            while(it.hasNext()) {
               InteractiveItem item;
               if ((item = (InteractiveItem)it.next()).getStyle() != null && item.getStyle().hasValue()) {
                  disable = false;
                  if (item instanceof AnalysisComponent) {
                     AnalysisComponent component;
                     // Analysis components take their color from getLineColor7 instead of the
                     // style; when that is null, the loop moves on to the next item.
                     if ((component = (AnalysisComponent)item).getLineColor7() != null) {
                        color = UiUtil.toFxColor(component.getLineColor7());
                        break;
                     }
                  } else if (item.getStyle().getLineColor() != null) {
                     color = UiUtil.toFxColor(item.getStyle().getLineColor());
                     break;
                  }
               }
            }

            this.setDisable(disable);
            this.setColor(color);
         }
      } finally {
         this.updating = false;
      }

   }
}
