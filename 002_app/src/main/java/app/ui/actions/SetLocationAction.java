/*
 * Selectable action for one watermark location on a ChartWindow. Choosing it stores that location
 * on the window and repaints. refresh marks it selected only when it matches the window's
 * location, or the global default when the window has none.
 */
package app.ui.actions;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

public final class SetLocationAction
  extends BaseAction
{
  /**
   * The location this action stands for, taken from the descriptor's value and also used as its
   * name and description.
   */
  private Enums.Location location;
  
  public SetLocationAction(ChartWindow window, ActionDescriptor descriptor)
  {
    super(window, descriptor);
    this.location = ((Enums.Location)descriptor.getValue());
    String name = this.location.toString();
    putValue("Name", name);
    setDescription(this.location.toString());
    // Sets the initial selected and enabled state once the location is known.
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setWatermarkLocation(this.location);
    window.repaint();
    refresh();
  }
  
  @Override
  public final void refresh()
  {
    ChartWindow window = (ChartWindow)getContainer();
    Object watermarkLocation = window.getWatermarkLocation();
    if (watermarkLocation == null) {
      // A window without its own location falls back to the default, so one action in the group
      // still shows as selected.
      watermarkLocation = ChartDefaults.getWatermarkLocation();
    }
    setSelected(watermarkLocation == this.location);
    // Enablement follows the global ticker-animated default, not the window.
    setEnabled(ChartDefaults.isTickerAnimated());
  }
}
