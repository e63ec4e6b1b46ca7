/*
 * Appends one pushed news item to the panel's table, on the Swing thread, if it passes the current
 * filter and is not already listed.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;

import com.melsanex.platform.databean.News;

final class NewsAddTask implements Runnable {
   private News news;
   private NewsPanel panel;

   NewsAddTask(NewsPanel newsPanel, News news) {
      this.panel = newsPanel;
      this.news = news;
   }

   @Override
   public final void run() {
      DomTableModel model = this.panel.newsModel;
      // The model is null once the panel is disposed, so late items are dropped.
      if (model == null) return;
      if (!this.news.matches(this.panel.filter)) return;
      if (!model.contains(this.news)) model.addRow(this.news);
   }
}
