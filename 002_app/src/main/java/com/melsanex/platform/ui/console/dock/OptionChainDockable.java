/*
 * Wraps an OptionChainPanel2 as a dockable, with refresh and show-window actions, two chart
 * actions as children, and itself registered as the panel's update listener. Each update copies
 * the panel's title to the dock and asks the owning tab station to redraw its tabs; reset
 * unregisters and disposes the panel before the base reset, and refresh6 reapplies fonts. Each of
 * these returns early when there is no panel.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.databean.UpdateListener;

import app.action.ChartActions;
import app.api.ImageCache;
import app.dialogs.RefreshPanelAction;
import app.dialogs.ShowWindowAction;
import app.layout.UiUtil;
import app.optionchain.OptionChainPanel2;
import actions.ActionMap;
import com.melsanex.common.ui.dock.TabbedDockStation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/** Dockable panel that contains an Option Chain UI controller */
public final class OptionChainDockable extends DockableInstrumentPanel implements UpdateListener
{
  /** Construct a new option chain dockable. */
  public OptionChainDockable(OptionChainPanel2 panel)
  {
    super(panel.getTitle(), panel);
    setTooltip("optionChainFactory");

    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/option_chain.png")));

    // handler is an inherited field, replaced here by a new ActionMap with actions tied to this
    // panel.
    handler = new ActionMap();
    handler.add2(new RefreshPanelAction(panel));
    handler.add2(new ShowWindowAction(panel));

    List list = new ArrayList();
    list.add(ChartActions.CENTER_OPTION_CHAIN);
    list.add(ChartActions.OPTION_CHAIN_PREFERENCES);
    setChildren(list);

    // This registration is undone in reset.
    panel.addUpdateListener(this);
  }

  @Override
  public final void updated()
  {
    OptionChainPanel2 panel = (OptionChainPanel2)super.getComponent();
    if (panel == null) return;

    setTitle(panel.getTitle());
    // Without an owning station only the title is updated.
    TabbedDockStation controller = getController();
    if (controller == null) return;
    controller.refreshTabs();
  }

  @Override
  public final void reset()
  {
    OptionChainPanel2 panel = (OptionChainPanel2)super.getComponent();
    if (panel != null)
    {
      // The constructor's listener registration is removed before the panel is disposed.
      panel.removeUpdateListener(this);
      panel.dispose();
    }
    super.reset();
  }

  @Override
  public final void refresh6()
  {
    OptionChainPanel2 panel = (OptionChainPanel2)super.getComponent();
    if (panel == null) return;
    panel.updateFonts();
  }

  @Override
  public final JComponent getComponent()
  {
    // The component must be an OptionChainPanel2, or the cast throws.
    return (OptionChainPanel2)super.getComponent();
  }
}
