/*
 * JavaFX menu of Fibonacci tools: it passes FIB_RETRACE_TOOL and the tool property to its base,
 * and createItems builds eight items with the advanced Fibonacci entitlement, otherwise three.
 */
package app.ui;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Tool;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

/** Menu button listing the Fibonacci tools, in FibToolGroup order. */
public final class FibToolItems extends ToolSelectMenuButton {
  public FibToolItems(ObjectProperty toolProperty) {
    super(Tool.FIB_RETRACE_TOOL, toolProperty);
  }

  @Override
  protected final List createItems() {
    List items = new ArrayList();
    // Same entitlement branch as FibToolGroup.initialize; keep both lists identical in content and
    // order.
    if (Entitlements.hasAdvFibonacci()) {
      items.add(createToolItem(Tool.FIB_RETRACE_TOOL));
      items.add(createToolItem(Tool.FIB_EXT_TOOL));
      items.add(createToolItem(Tool.FIB_RATIO_TOOL));
      items.add(createToolItem(Tool.FIB_EXP_TOOL));
      items.add(createToolItem(Tool.FIB_FAN_TOOL));
      items.add(createToolItem(Tool.FIB_ARC_TOOL));
      items.add(createToolItem(Tool.FIB_CIRCLE_TOOL));
      items.add(createToolItem(Tool.FIB_TIME_TOOL));
    } else {
      // The reduced set drops FIB_RATIO_TOOL, FIB_FAN_TOOL, FIB_ARC_TOOL, FIB_CIRCLE_TOOL and
      // FIB_TIME_TOOL; FIB_RETRACE_TOOL, the tool given to the base, stays in both branches.
      items.add(createToolItem(Tool.FIB_RETRACE_TOOL));
      items.add(createToolItem(Tool.FIB_EXT_TOOL));
      items.add(createToolItem(Tool.FIB_EXP_TOOL));
    }
    return items;
  }
}
