/*
 * Swing dock panel that hosts an OrderConsolePanel for positions, with actions that enable a
 * simulated account and load positions, plus add and reload child actions. reset disposes the
 * console before the base reset, and refresh6 passes font updates to it.
 */
package com.melsanex.platform.ui.console.dock;

import app.action.ChartActions;

import actions.ActionMap;

import app.api.ImageCache;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.OrderConsolePanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.layout.UiUtil;

import app.order.actions.EnableSimulatedAccountAction;
import app.order.actions.LoadPositionsAction;

public final class PositionsPanel extends DockableInstrumentPanel {
  public PositionsPanel(OrderConsolePanel panel) {
    super(Messages.getString("LBL_POSITIONS"), panel);
    setTooltip("positionsPanelFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/positions.png")));
    // Both actions are bound to the same console panel.
    handler = new ActionMap();
    handler.add2(new EnableSimulatedAccountAction(panel));
    handler.add2(new LoadPositionsAction(panel));
    // Child action identifiers from ChartActions are kept in a raw list and passed to the base
    // panel.
    List children = new ArrayList<>();
    children.add(ChartActions.ADD_POSITION);
    children.add(ChartActions.RELOAD_POSITIONS);
    setChildren(children);
  }
  
  public final OrderConsolePanel getConsole() { return (OrderConsolePanel)getComponent(); } 
  
  @Override
  public final void reset() {
    OrderConsolePanel panel = (OrderConsolePanel)getComponent();
    // A null component, for example after an earlier reset, skips disposal.
    if (panel != null) panel.dispose();
    super.reset();
  }
  
  @Override
  public final void refresh6() {
    OrderConsolePanel panel = (OrderConsolePanel)getComponent();
    // Nothing is updated once the component is gone.
    if (panel == null) return;
    panel.updateFonts();
  }
  
  @Override
  public final JComponent getComponent() {
    // The cast throws if the base component is not an OrderConsolePanel.
    return (OrderConsolePanel)super.getComponent();    
  }
}
