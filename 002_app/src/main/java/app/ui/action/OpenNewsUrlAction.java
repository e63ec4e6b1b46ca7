/*
 * Opens the URL of the news item given at construction through UiUtil.openLink.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.News;

import java.awt.Component;

@SuppressWarnings("serial")
public final class OpenNewsUrlAction extends BaseAction {
  private News news;
  
  public OpenNewsUrlAction(Component comp, News news) {
    super(comp, ChartActions.SHOW_NEWS_IN_BROWSER);
    this.news = news;
  }

  @Override
  public final void reset() {
    // An empty or missing URL, as judged by CommonUtils.isEmpty, makes the action do nothing; the
    // news object itself must not be null.
    if (CommonUtils.isEmpty(news.getUrl())) {
      return; 
    } 
    UiUtil.openLink(news.getUrl());
  }
}
