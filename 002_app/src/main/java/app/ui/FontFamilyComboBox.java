/*
 * Combo box of font families kept in step with the items of a binding. When the binding changes,
 * the binder callback copies the family of the first editable item into the box, or disables the
 * box if no item is editable. When the user picks a value, the listener writes that family onto
 * every item. The updating flag, set only during that copy, stops the copy from being written
 * back.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import app.api.InteractiveItem;
import app.chart.ChartActions;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.ComboBox;
import javafx.scene.text.Font;

/**
 * FontFamilyComboBox lists font families and applies the selected family
 * to the items of a binding.
 *
 */
public final class FontFamilyComboBox extends ComboBox implements Refreshable2
{
  private ObservedValueBinder binding;
  /** Set to <code>true</code> to prevent updates from triggering changes. */
  private boolean updating = false;
  
  public FontFamilyComboBox(ObjectProperty binding)
  {
    // The first ten entries are a fixed shortlist, and on macOS the first name differs. The loop
    // copies exactly ten, so both arrays must keep at least ten names.
    String[] names = {"Arial", "Arial Narrow", "Calibri", "Courier New", "Dialog", "Times New Roman",
      "Tahoma", "Verdana", "Serif", "Segoe UI" };
    if (CommonUtils.isMac())
      names = new String[] {"Apple Braille", "Arial", "Calibri", "Courier New", "Dialog", "Times New Roman",
        "Tahoma", "Verdana", "Serif", "Segoe UI" };
      
    var items = new ArrayList();
    for (int i = 0; i < 10; i++)
      items.add(names[i]);
    // All installed families follow the shortlist, so a name may appear twice.
    items.addAll(Font.getFamilies());
    
    getItems().setAll(items);
    setMaxWidth(scale(110));
    setValue(items.get(0));

    this.binding = new ObservedValueBinder(binding, () ->
    {
      updating = true;
      try
      {
        List<InteractiveItem> list = this.binding.getItemList();
        var value = (String)getValue();
        if (!CommonUtils.isEmpty(list))
        {
          boolean disable = true;
          for (var item : list)
          {
            // Takes the family from the first editable item that has a font. Editable items
            // without a font still enable the box. If no item has a font, the current selection
            // stays.
            if (item.getTextSettings() == null || !item.getTextSettings().isEditable())
              continue;
            disable = false;
            
            if (item.getTextSettings().getFont() != null)
            {
              value = item.getTextSettings().getFont().getFamily();
              break;
            }
          }
          setDisable(disable);
          setValue(value);
        }
        else
          setDisable(true);
      }
      finally
      {
        updating = false;
      }
    });

    // Applies only the family, keeping each item's own style and size. Items without text settings
    // or a font are skipped.
    valueProperty().addListener((c, o, n) ->
    {
      if (updating) return;
      ChartActions.executeOnItems(this.binding.getItemList(), item ->
      {
        // The value is read anew for each item, so every item receives the family selected when
        // the listener runs.
        var value = (String)getValue();
        var font = item.getTextSettings() == null ? null : item.getTextSettings().getFont();
        if (font == null) return;
        item.getTextSettings().setFont(new java.awt.Font(value, font.getStyle(), font.getSize()));
        if (item instanceof ExtendedDrawable)
          ((ExtendedDrawable)item).reset();
      });
    });    
  }
  
  @Override
  public final void refresh()
  {
    binding.release();
  }
}
