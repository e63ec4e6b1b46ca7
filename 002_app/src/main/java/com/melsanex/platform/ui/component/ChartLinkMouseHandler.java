/*
 * Turns hover and click events on a ChartLinkButton into repaints and link changes. Hover events
 * store the pointer x in the button and repaint it. A single click on the main icon opens a menu
 * of link actions. A click further right, which only works when order lines are on, maps x to a
 * link through linkAt and runs the matching action on the button's window.
 */
package com.melsanex.platform.ui.component;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import app.action.ChartActions;
import app.chart.action.ChartLinkAction;
import app.chart.action.ChartLinkSelectedAction;
import app.chart.ui.ChartFrame;
import app.layout.UiUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import ui.input.BaseMouseHandler;

final class ChartLinkMouseHandler extends BaseMouseHandler
{
  ChartLinkMouseHandler(ChartLinkButton owner, Component parent)
  {
    super(parent);
    this.owner = owner;
  }

  @Override
  public final void onClick(MouseEvent e)
  {
    if(owner.source == null) return;
    if(e.getClickCount()==1 && Entitlements.hasLinking()) {
      // The main icon area includes x=18, so a click there opens the menu even though linkAt would
      // map it to the unlink slot.
      if(e.getX()<=18) {
        JPopupMenu menu = UiUtil.createPopupMenu();
        menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.UNLINK)));
        menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.LINK_RED)));
        // Red linking is offered to everyone with linking; the other colours also need the LINKING
        // feature.
        if(Entitlements.hasFeature(Enums.Feature.LINKING)) {
          menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.LINK_BLUE)));
          menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.LINK_GREEN)));
          menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.LINK_YELLOW)));
          menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.LINK_ORANGE)));
          menu.add(UiUtil.createMenuItem(owner.source.lookup(ChartActions.LINK_PURPLE)));
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
      }
      else if(ChartDefaults.isShowOrderLines()) {
        // Null comes back both for the unlink slot and for space past the last slot; either way it
        // is passed on as the chosen link.
        Enums.ChartLink link = owner.linkAt(e.getX());
        if(owner.source instanceof ChartFrame || owner.source instanceof DockableConsoleFrame) {
          // A window currently on LINK_ALL is first cleared with a null link before the chosen
          // link is applied.
          if(owner.getLink() == Enums.ChartLink.LINK_ALL) {
            new ChartLinkAction(owner.source, null, null).run(); 
          }
          new ChartLinkAction(owner.source, null, link).run(); 
        }
        else {
          // Window types other than chart and console frames go through ChartLinkSelectedAction
          // instead.
          new ChartLinkSelectedAction(owner.source, null, link).run();
        }
      }
    }
  }

  @Override
  public final void onEnter(MouseEvent e)
  {
    owner.hoverX = e.getX();
    owner.repaint();
  }

  @Override
  public final void onExit(MouseEvent e)
  {
    owner.hoverX = -1;
    owner.repaint();
  }

  @Override
  public final void onMove(MouseEvent e)
  {
    owner.hoverX = e.getX();
    owner.repaint();
  }

  private ChartLinkButton owner;
}
