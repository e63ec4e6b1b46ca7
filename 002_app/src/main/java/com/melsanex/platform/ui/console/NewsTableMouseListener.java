/*
 * On a popup-trigger mouse release over a news row that has a URL, shows a menu to open the URL or
 * show the item. It marks the item viewed as soon as the menu appears.
 */
package com.melsanex.platform.ui.console;

import app.ui.action.OpenNewsUrlAction;
import app.ui.action.ShowNewsAction;
import app.command.CommandRegistry;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class NewsTableMouseListener extends MouseAdapter {
   private NewsPanel panel;
   NewsTableMouseListener(NewsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      if (!ComponentFactory.isPopupTrigger(event)) return;
      Point point = event.getPoint();
      int row = this.panel.table.rowAtPoint(point);
      // A point below the last row gives -1. The row-count check bounds the view index before it
      // is converted to a model index.
      if (row < 0 || row >= this.panel.newsModel.getRowCount()) return;
      row = this.panel.table.convertRowIndexToModel(row);
      News news = (News)this.panel.newsModel.getRow(row);
      if (CommonUtils.isBlank(news.getUrl())) return;
      JPopupMenu menu = UiUtil.createPopupMenu();
      menu.setCursor(Cursor.getDefaultCursor());
      menu.add(UiUtil.createMenuItem(new OpenNewsUrlAction(this.panel.getTopLevelAncestor(), news)));
      menu.add(UiUtil.createMenuItem(new ShowNewsAction(this.panel.getTopLevelAncestor(), news)));
      menu.show(event.getComponent(), point.x, point.y);

      // The item is marked viewed when the menu is shown, whether or not an action is then chosen;
      // a failed update is only printed.
      news.setViewed(true);
      try {
         Command cmd = CommandRegistry.create("UPDATE_NEWS_VIEWED");
         cmd.setParam(ParamKeys.NEWS_HISTORY, news);
         cmd.execute();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
