/*
 * Keeps a color menu button in step with the text color of the items in a binding, and writes a
 * picked color back to them. onBindingChanged reads the first editable item's color and disables
 * the button when no item has editable text settings. setValue stores the chosen color on one item
 * as an AWT color.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import app.api.InteractiveItem;
import app.layout.UiUtil;

import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * ComponentColorPicker allows selection of the text color of the items
 * in a binding.
 *
 */
public final class ComponentColorPicker extends FXColorMenuButton
{
  protected ComponentColorPicker(ObjectProperty binding)
  {
    super(binding, Icon.TEXT_COLOR);
  }
  
  @Override
  protected final void setValue(InteractiveItem item)
  {
    item.getTextSettings().setFgColor(UiUtil.toAwtColor(getColor()));
  }
  
  @Override
  protected final void onBindingChanged()
  {
    // Held true for the whole sync and cleared in finally, so an exception while reading the items
    // cannot leave it set.
    updating = true;
    try
    {
      List<InteractiveItem> list = binding.getItemList();
      if (!CommonUtils.isEmpty(list))
      {
        boolean disable = true;
        var color = getColor();
        for (var item : list)
        {
          if (item.getTextSettings() == null || !item.getTextSettings().isEditable())
            continue;
          disable = false;
          
          if (item instanceof AnalysisComponent)
          {
            var c = ((AnalysisComponent)item).getTextColor();
            // An editable item with no color still enables the button, and the scan moves on to
            // the next item. For example, [B editable with no color, C editable and red] gives
            // red. If no item has a color, the current color is kept.
            if (c == null)
              continue;
            color = UiUtil.toFxColor(c);
          }
          else
          {
            if (item.getTextSettings().getFgColor() == null)
              continue;
            color = UiUtil.toFxColor(item.getTextSettings().getFgColor());
          }
          break;
        }
        setDisable(disable);
        setColor(color);
      }
      else
        setDisable(true);
    }
    finally
    {
      updating = false;
    }
  }
}
