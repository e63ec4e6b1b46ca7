/*
 * Builds a JavaFX toolbar of action controls for one screen location and rebuilds it when the
 * TOOLBAR configuration option changes. The constructor sets the orientation from the location,
 * fills the bar once and then registers for config events, and each configChanged call runs the
 * same rebuild. A rebuild picks the action list for the location, turns each action into a node
 * through the registry's widget and replaces the bar's items. refresh unbinds the current nodes
 * and unregisters the listener.
 */
package app.ui;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;

import actions.ActionDescriptor2;
import actions.ActionRegistry;
import actions.ActionWidget;
import app.layout.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ToolBar;

public final class ActionToolBar extends ToolBar implements ConfigListener, Refreshable {
  /**
   * Fixed at construction; it selects both the orientation and the action list used by every
   * rebuild.
   */
  private com.melsanex.platform.common.Enums.ToolBar location;
  
  private ActionRegistry registry;
  
  public ActionToolBar(ActionRegistry registry, com.melsanex.platform.common.Enums.ToolBar location) {
    setOrientation((location.isHorizontal() ? Orientation.HORIZONTAL : Orientation.VERTICAL));
    this.location = location;
    this.registry = registry;
    rebuild();
    // Registered after the first rebuild, so the initial fill does not go through configChanged.
    ChartDefaults.addListener(this, ConfigOption.TOOLBAR);
  }
  
  @Override
  public final void refresh() {
    clearItems();
    ChartDefaults.removeListener(this);
  }
  
  @Override
  public final void configChanged(ConfigOption option) {
    // Rebuilds for any option delivered, without checking which one it is.
    rebuild();
  }
  
  private void rebuild() {
    ActionDescriptor2 prev = null;
    List controls = new ArrayList();
    // Session types are the fallback for any location not matched below.
    List<ActionDescriptor2> actions = ChartDefaults.getSessionTypes();
    if (this.location == com.melsanex.platform.common.Enums.ToolBar.TOP) {
      actions = ChartDefaults.getLabelList();
    } else if (this.location == com.melsanex.platform.common.Enums.ToolBar.TOP2) {
      actions = ChartDefaults.getPathList();
    } else if (this.location == com.melsanex.platform.common.Enums.ToolBar.BOTTOM) {
      actions = ChartDefaults.getCandleStudies();
    } else if (this.location == com.melsanex.platform.common.Enums.ToolBar.LEFT) {
      actions = ChartDefaults.getVolumeStudies();
    } else if (this.location == com.melsanex.platform.common.Enums.ToolBar.RIGHT) {
      actions = ChartDefaults.getStrategyStudies();
    } 
    // prev holds the last action whose widget was found, so skipped actions do not change it: for
    // SPACER, SEP, SEP, A, both separators are dropped and A is kept.
    for (ActionDescriptor2 action : actions) {
      ActionWidget widget;
      // Skip disallowed actions and a separator right after a separator or spacer
      if (!action.isAllowed() || (action == Action.TB_SEPARATOR && 
        CommonUtils.isOneOf(prev, Action.TB_SEPARATOR, Action.TB_SPACER))) {
        continue;
      }
      if ((widget = this.registry.find(action)) == null) {
        CommonUtils.AppLogger.warning("MWToolBarFX::layoutItems() action not found: " + action.getId());
        continue;
      } 
      Node control = widget.buildNode(this);
      if (control != null) {
        controls.add(control);
      } else {
        CommonUtils.AppLogger.warning("MWToolBarFX::layoutItems() unable to create control: " + action.getId());
      }
      prev = action;
    } 
    // Each old node goes through unbindNode before setAll swaps in the new list.
    clearItems();
    getItems().setAll(controls);
  }
  
  private void clearItems() { for (Node node : getItems()) {
      ActionWidget.unbindNode(node);
    }  }
}
