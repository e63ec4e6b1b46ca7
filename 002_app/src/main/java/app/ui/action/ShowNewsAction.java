/*
 * Shows the news item given at construction in the news viewer, using the owner as parent window;
 * the owner must be a Window or the cast fails.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.NewsViewerFrame;
import com.melsanex.platform.databean.News;

import java.awt.Component;
import java.awt.Window;

@SuppressWarnings("serial")
public final class ShowNewsAction extends BaseAction {
  private News news;
  
  public ShowNewsAction(Component comp, News news) {
    super(comp, ChartActions.SHOW_NEWS_IN_VIEWER);
    this.news = news;
  }

  @Override
  public final void reset() {
    NewsViewerFrame.show((Window)getOwner(), news);
  }

}
