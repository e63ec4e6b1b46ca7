/*
 * Shows the news viewer over the owning window with a null second argument, and the owner must be
 * a Window for the cast.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.NewsViewerFrame;

import java.awt.Component;
import java.awt.Window;

public final class ShowInfoAction extends BaseAction {
  public ShowInfoAction(Component owner) {
	super(owner, ChartActions.NEWS_VIEWER);
  }

  @Override
  public final void reset() {
	NewsViewerFrame.show((Window)getOwner(), null);
  }
}
