package app.ui;

import app.api.InteractiveItem;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.scene.paint.Color;

/**
 * Color menu button for the fill color of the items in a binding. Choosing a color fills the item.
 */
public final class FillColorComponent extends FXColorMenuButton {
  protected FillColorComponent(ObjectProperty binding) {
    super(binding, Icon.LINE_COLOR);
  }

  @Override
  protected final void setValue(InteractiveItem item) {
    if (item.getStyle() == null || !item.getStyle().supportsFill()) return;
    item.getStyle().setFillColor(UiUtil.toAwtColor(getColor()));
    item.getStyle().setFill(true);
  }

  /** Enabled while some item can be filled; shows the first such item's fill color. */
  @Override
  protected final void onBindingChanged() {
    updating = true;
    try {
      List<InteractiveItem> list = binding.getItemList();
      boolean disable = true;
      Color color = getColor();
      if (!CommonUtils.isEmpty(list)) {
        for (InteractiveItem item : list) {
          if (item.getStyle() == null || !item.getStyle().supportsFill()) continue;
          disable = false;
          if (item.getStyle().getFillColor() == null) continue;
          color = UiUtil.toFxColor(item.getStyle().getFillColor());
          break;
        }
      }
      setDisable(disable);
      setColor(color);
    }
    finally {
      updating = false;
    }
  }
}
