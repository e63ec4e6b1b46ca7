/*
 * Changes the font family of chart items that can style text to the family name held as the
 * action's current value. reset hands each Graph of the panel to applyToGroup, and processItem
 * rebuilds each item's font. getItemKey reports an item's current family, and the default value is
 * the current value itself.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Font;

public final class FontFamilyAction extends FontAction {

  public FontFamilyAction(Object target) {
    super(target, ChartActions.CHANGE_FONT);
  }

  @Override
  final protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().canStyleText();
  }

  @Override
  public void reset() {
    ChartPanel2 panel = getDataSource();
    String fontFamily = (String)currentValue();
    // reset does nothing when no family name is set or there is no panel.
    if (fontFamily == null || panel == null) return;
    for (Graph group : panel.getItems()) applyToGroup(group);
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // The order is: selection cleared, font replaced, then reset for ExtendedDrawable items and
    // invalidate.
    item.clearSelection();
    String fontFamily = (String)currentValue();
    Font f = item.getStyle().getFont();
    // Style bits carry over from the old font, so BOLD|ITALIC stays 3; the size is the integer
    // value from getSize.
    item.getStyle().setFont(new Font(fontFamily, f.getStyle(), f.getSize()));
    if (item instanceof ExtendedDrawable) ((ExtendedDrawable)item).reset();
    item.invalidate();
  }

  @Override
  final protected Object getItemKey(InteractiveItem item) {
    Font f = item.getStyle().getFont();
    // Items without a font yield a null key.
    if (f == null) return null;
    return f.getFamily();
  }

  @Override
  final protected Object getDefaultValue() {
    return currentValue();
  }

  private String fontFamily = null;
}
