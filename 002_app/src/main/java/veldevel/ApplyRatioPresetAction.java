/*
 * Applies a named ratio preset from the chart defaults to each selected drawing component. The
 * preset is looked up by name each time an item is processed. If no preset has that name, the item
 * is left untouched.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.drawing2.FibRatioDrawing;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.AbstractAction;

public final class ApplyRatioPresetAction extends SelectionAction
{
  /**
   * Serves as the menu name, the description and the lookup key into the chart defaults' presets.
   */
  private String presetName;

  public ApplyRatioPresetAction(DrawableArea area, String presetName)
  {
    super(area.getSwingCanvas(), ChartActions.RATIO_PRESET);
    this.presetName = presetName;
    putValue(AbstractAction.NAME, presetName);
    setDescription(presetName);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    RatioPreset preset = ChartDefaults.getRatioPresets().get(presetName);
    if (preset == null) return;

    // The item's style must be a FibRatioDrawing, or the cast throws.
    FibRatioDrawing f = (FibRatioDrawing)item.getStyle();
    // Selection is cleared before the preset changes the style. The component is then reset and
    // invalidated after the preset is applied.
    item.clearSelection();
    preset.apply(f);
    ((DrawingComponent) item).reset();
    item.invalidate();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
