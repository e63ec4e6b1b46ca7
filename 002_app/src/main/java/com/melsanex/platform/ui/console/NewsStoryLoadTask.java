/*
 * Task queued on the context task queue. It fetches one item's story from the selection listener's
 * news service, by headline id and source symbol, puts it in the panel's story view and marks the
 * item viewed.
 */
package com.melsanex.platform.ui.console;

import app.command.CommandRegistry;

import com.melsanex.common.ui.util.MOptionPane;
import app.command.Command;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;

import javax.swing.JOptionPane;

import task.AbstractTask;

final class NewsStoryLoadTask extends AbstractTask {
   private News news;
   private NewsSelectionListener listener;
   NewsStoryLoadTask(NewsSelectionListener listener, News news) {
      this.listener = listener;
      this.news = news;
   }

   @Override
   public final void execute() {
      try {
         String story = this.listener.newsService.getNewsStory(this.news.getHeadlineId(), this.news.getSourceSymbol());
         this.listener.panel.storyView.setText(story);
         this.news.setViewed(true);
         // A failed viewed-flag update is only printed. A failed fetch shows an error dialog with
         // the exception message and leaves the view as it was.
         try {
            Command cmd = CommandRegistry.create("UPDATE_NEWS_VIEWED");
            cmd.setParam(ParamKeys.NEWS_HISTORY, NewsStoryLoadTask.this.news);
            cmd.execute();
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
      catch (Exception e) {
         MOptionPane.showMessageDialog(this.listener.panel, e.getMessage(), Messages.getString("TITLE_E_LOAD_NEWS"), JOptionPane.ERROR_MESSAGE);
      }
   }
}
