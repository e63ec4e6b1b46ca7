package app.ui;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Tool;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

/**
 * HarmonicToolList displays a list of harmonic tools to select from.
 *
 */
public final class HarmonicToolList extends ToolSelectMenuButton
{
  public HarmonicToolList(ObjectProperty binding)
  {
    // TALNETIA_TOOL is always in the list, unlike the auto tools.
    super(Tool.TALNETIA_TOOL, binding);
  }

  @Override
  protected final List createItems()
  {
    var items = new ArrayList();
    // The auto tools come first and only with the AUTO_TALNETIA feature. The order matches
    // TalnetiaToolGroup.
    if (Entitlements.hasFeature(Feature.AUTO_TALNETIA))
    {
      items.add(createToolItem(Tool.AUTO_TALNETIA_TOOL));
      items.add(createToolItem(Tool.AUTO_ABCD_TOOL));
    }
    items.add(createToolItem(Tool.TALNETIA_TOOL));
    items.add(createToolItem(Tool.BAT_TOOL));
    items.add(createToolItem(Tool.ALT_BAT_TOOL));
    items.add(createToolItem(Tool.BUTTERFLY_TOOL));
    items.add(createToolItem(Tool.CRAB_TOOL));
    items.add(createToolItem(Tool.DEEP_CRAB_TOOL));
    items.add(createToolItem(Tool.ABCD_TOOL));
    items.add(createToolItem(Tool.ALT_ABCD_TOOL));
    items.add(createToolItem(Tool.THREE_DRIVES_TOOL));
    items.add(createToolItem(Tool.FIVE_0_TOOL));
    return items;
  }
}
