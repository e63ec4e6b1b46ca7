/*
 * Shows the story of the row the user has settled on. In browser mode it loads the item's URL into
 * the panel's browser and marks the item viewed at once. Otherwise it queues a NewsStoryLoadTask,
 * which fetches the text from the news service.
 */
package com.melsanex.platform.ui.console;

import app.command.CommandRegistry;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.service.AbstractService;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class NewsSelectionListener implements ListSelectionListener {
   /**
    * The item handled last, so reselecting the same row or a repeat event for it does not reload
    * the story.
    */
   private News lastNews;
   private boolean openInBrowser;
   final AbstractService newsService;
   final NewsPanel panel;

   NewsSelectionListener(NewsPanel panel, boolean browser, AbstractService newsService) {
      this.panel = panel;
      this.openInBrowser = browser;
      this.newsService = newsService;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      if (e.getValueIsAdjusting()) return;
      int i = this.panel.table.getSelectedRow();
      if (i < 0) return;
      // The sorted view index is mapped to the model index before the row is read.
      i = this.panel.table.convertRowIndexToModel(i);
      News news = (News)this.panel.newsModel.getRow(i);
      if (news == null || news == this.lastNews) return;
      this.lastNews = news;

      if (this.openInBrowser) {
         // In browser mode an item without a URL is ignored and stays unviewed.
         if (!CommonUtils.isBlank(news.getUrl())) {
            this.panel.storyBrowser.loadUrl(news.getUrl());
            news.setViewed(true);
            try {
               Command cmd = CommandRegistry.create("UPDATE_NEWS_VIEWED");
               cmd.setParam(ParamKeys.NEWS_HISTORY, news);
               cmd.execute();
            }
            catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }
      else {
         Context.getTaskQueue().add(new NewsStoryLoadTask(this, news));
      }
   }
}
