/*
 * Lists the Elliott wave drawing tools for a menu button tied to a tool property, with the impulse
 * tool as the button's starting tool. The auto wave tool is listed only when the AUTO_LABEL
 * feature is granted.
 */
package app.ui;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Tool;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

/** Menu button listing the Elliott wave tools, in WaveToolGroup order. */
public final class WaveToolItems extends ToolSelectMenuButton {
  public WaveToolItems(ObjectProperty toolProperty) {
    super(Tool.IMPULSE_TOOL, toolProperty);
  }

  @Override
  protected final List createItems() {
    List items = new ArrayList();
    items.add(createToolItem(Tool.IMPULSE_TOOL));
    items.add(createToolItem(Tool.LEADING_DIAGONAL_TOOL));
    items.add(createToolItem(Tool.ENDING_DIAGONAL_TOOL));
    items.add(createToolItem(Tool.CORRECTION_TOOL));
    items.add(createToolItem(Tool.TRIANGLE_TOOL));
    items.add(createToolItem(Tool.COMBINATION_TOOL));
    // The entitlement is checked each time the items are created, so the list follows the features
    // granted at that moment.
    if (Entitlements.hasFeature(Feature.AUTO_LABEL)) items.add(createToolItem(Tool.AUTO_WAVE_TOOL));
    return items;
  }
}
