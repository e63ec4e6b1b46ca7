package app.ui.actions;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

/**
 * One radio-style item for each watermark location. The location comes from the descriptor's
 * value.
 */
public final class SetLocationAction
  extends BaseAction
{
  private Enums.Location location;
  
  public SetLocationAction(ChartWindow paramAppWindow, ActionDescriptor paramActionDescriptor)
  {
    super(paramAppWindow, paramActionDescriptor);
    // The descriptor value must be an Enums.Location; anything else fails at this cast.
    this.location = ((Enums.Location)paramActionDescriptor.getValue());
    String str = this.location.toString();
    // The menu name and the description both come from the location's toString.
    putValue("Name", str);
    setDescription(this.location.toString());
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
    localAppWindow.setWatermarkLocation(this.location);
    localAppWindow.repaint();
    // refresh is called again so this item's selection shows the location that was just set.
    refresh();
  }
  
  @Override
  public final void refresh()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
    Object localObject = localAppWindow.getWatermarkLocation();
    // If the window has no location of its own, the ChartDefaults location decides which item is
    // selected.
    if (localObject == null) {
      localObject = ChartDefaults.getWatermarkLocation();
    }
    // Enum constants are compared by identity, so == is enough here.
    setSelected(localObject == this.location);
    setEnabled(ChartDefaults.isTickerAnimated());
  }
}
