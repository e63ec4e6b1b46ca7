/*
 * JavaFX counterpart of the line width drop-down: a menu of nine widths from 0.5 to 6 pt, with the
 * choice held in a float property. Given a plain starting width, a listener shows the short icon
 * for each new width. Given a style property, an ObservedValueBinder reads the width from the
 * bound items into the property, and the user's choices are written back to those items. The
 * updating flag keeps these two directions from feeding each other.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import app.api.ImageCache;
import app.api.InteractiveItem;
import app.chart.ChartActions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public final class LineWidthMenuButton extends MenuButton
{

  public LineWidthMenuButton(float value)
  {
    this(false);
    // The icon listener is installed before the width is set, so the start width is shown. A start
    // width of 0 matches the property default, fires no change and leaves the generic LINE_WIDTH
    // icon.
    setLineWidth(value);
  }

  /**
   * A true noListener skips the icon listener, so the style-bound button keeps the generic
   * LINE_WIDTH icon.
   */
  private LineWidthMenuButton(boolean noListener)
  {
    super();

    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

    final List items = new ArrayList();
    items.add(createMenuItem("0.5 pt", .5f));
    items.add(createMenuItem("0.75 pt", .75f));
    items.add(createMenuItem("1 pt", 1));
    items.add(createMenuItem("1.5 pt", 1.5f));
    items.add(createMenuItem("2 pt", 2f));
    items.add(createMenuItem("3 pt", 3));
    items.add(createMenuItem("4 pt", 4));
    items.add(createMenuItem("5 pt", 5));
    items.add(createMenuItem("6 pt", 6));
    getItems().setAll(items);

    setGraphic(Enums.Icon.LINE_WIDTH.get());

    if (!noListener)
    {
      lineWidth.addListener((property, oldValue, newValue) -> {

        // Load icon
        float width = newValue.floatValue();
        Image icon = (Image) shortImages.get(width);
        if (icon == null)
        {
          // Widths without an image use the nearest registered width below; 2.5 gets the 2 pt
          // image and 7 gets the 6 pt image.
          if (width < .75)
            icon = (Image) shortImages.get(0.5f);
          else if (width < 1)
            icon = (Image) shortImages.get(.75f);
          else if (width < 1.5)
            icon = (Image) shortImages.get(1f);
          else if (width < 2)
            icon = (Image) shortImages.get(1.5f);
          else if (width < 3)
            icon = (Image) shortImages.get(2f);
          else if (width < 4)
            icon = (Image) shortImages.get(3f);
          else if (width < 5)
            icon = (Image) shortImages.get(4f);
          else if (width < 6)
            icon = (Image) shortImages.get(5f);
          else
            icon = (Image) shortImages.get(6f);
        }

        // Update displayed icon
        setGraphic(new ImageView(icon));
      });
    }
  }

  public LineWidthMenuButton(ObjectProperty styleProperty)
  {
    this(true);

    // Keep the button in sync with the line width of the bound items
    binding = new ObservedValueBinder(styleProperty, () -> {
      // Set while syncing from the items, so the lineWidth listener below does not write the same
      // width back to them. finally clears it on every exit, including the early return.
      updating = true;
      try
      {
        List objects = binding.getItemList();
        if (CommonUtils.isEmpty((Collection) objects))
        {
          // With no bound items the button is disabled and its width is left as it was.
          setDisable(true);
          return;
        }

        boolean disabled = true;
        // Starts from the current width, so when no item supports an outline the button is
        // disabled and its width stays unchanged.
        float lineWidth = this.lineWidth.get();

        for (InteractiveItem obj : (List<InteractiveItem>) objects)
        {
          if ((obj).getStyle() == null) continue;
          if (!obj.getStyle().supportsDefaultOutline()) continue;

          // Take the width from the first item that supports an outline
          disabled = false;
          lineWidth = obj.getStyle().getLineWidth();
          break;
        }

        setDisable(disabled);
        setLineWidth(lineWidth);
      }
      finally
      {
        updating = false;
      }
    });

    // Apply the selected width to the items when the property changes
    lineWidth.addListener((property, oldValue, newValue) -> {
      // Ignores changes made by the sync callback above. Otherwise the chosen width goes to each
      // bound item, skipping null items, items without a style and styles without a default
      // outline.
      if (updating) return; // ignore change
      ChartActions.executeOnItems(binding.getItemList(), (InteractiveItem obj) -> {
        if (obj == null || obj.getStyle() == null || !obj.getStyle().supportsDefaultOutline()) return;
        obj.getStyle().setLineWidth(this.lineWidth.get());
      });

    });

  }

  private ObservedValueBinder binding;
  private boolean updating = false;

  public final float getLineWidth()
  {
    return lineWidth.get();
  }

  private FloatProperty lineWidth = new SimpleFloatProperty();

  public final void setLineWidth(float value)
  {
    lineWidth.set(value);
  }

  public final FloatProperty lineWidthProperty()
  {
    return lineWidth;
  }

  private MenuItem createMenuItem(String name, float width)
  {
    // Load icon
    Image icon = (Image) largeImages.get(width);
    if (icon == null)
    {
      // Unregistered widths use the nearest registered width below, and widths above 6 use the 5
      // pt image; for example 2.5 gets the 2 pt image.
      if (width < .75)
        icon = (Image) largeImages.get(.5f);
      else if (width < 1)
        icon = (Image) largeImages.get(.75f);
      else if (width < 1.5)
        icon = (Image) largeImages.get(1f);
      else if (width < 2)
        icon = (Image) largeImages.get(1.5f);
      else if (width < 3)
        icon = (Image) largeImages.get(2f);
      else if (width < 4)
        icon = (Image) largeImages.get(3f);
      else if (width < 5)
        icon = (Image) largeImages.get(4f);
      else if (width < 6)
        icon = (Image) largeImages.get(5f);
      else
        icon = (Image) largeImages.get(5f);
    }

    final MenuItem menuItem = new MenuItem(name, new ImageView(icon));
    menuItem.setOnAction(e -> setLineWidth(width));
    return menuItem;
  }

  /**
   * Filled once at class load with images from ImageCache and keyed by Float; float arguments
   * autobox to equal keys.
   */
  private static Map largeImages = new HashMap();
  private static Map shortImages = new HashMap();

  static
  {
    registerImages(.5f, "images/icons/action/line/line_width_0.5.png", "images/icons/action/line/line_width_0.5_short.png");
    registerImages(.75f, "images/icons/action/line/line_width_0.75.png", "images/icons/action/line/line_width_0.75_short.png");
    registerImages(1f, "images/icons/action/line/line_width_1.png", "images/icons/action/line/line_width_1_short.png");
    registerImages(1.5f, "images/icons/action/line/line_width_1.5.png", "images/icons/action/line/line_width_1.5_short.png");
    registerImages(2f, "images/icons/action/line/line_width_2.png", "images/icons/action/line/line_width_2_short.png");
    registerImages(3f, "images/icons/action/line/line_width_3.png", "images/icons/action/line/line_width_3_short.png");
    registerImages(4f, "images/icons/action/line/line_width_4.png", "images/icons/action/line/line_width_4_short.png");
    registerImages(5f, "images/icons/action/line/line_width_5.png", "images/icons/action/line/line_width_5_short.png");
    registerImages(6f, "images/icons/action/line/line_width_6.png", "images/icons/action/line/line_width_6_short.png");
  }

  private static void registerImages(float width, String largePath, String shortPath)
  {
    largeImages.put(new Float(width), ImageCache.loadFxImage(largePath));
    shortImages.put(new Float(width), ImageCache.loadFxImage(shortPath));
  }

}
