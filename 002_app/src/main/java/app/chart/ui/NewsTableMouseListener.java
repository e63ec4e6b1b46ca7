/*
 * Turns mouse clicks on the instrument news table into actions. A popup trigger shows a menu for
 * opening the item's URL or showing the item. Any other release opens the item, marks it viewed
 * and sends an UPDATE_NEWS_VIEWED command. Popups come from mousePressed on Mac and from
 * mouseReleased on other platforms.
 */
package app.chart.ui;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.News;

import app.command.CommandRegistry;
import app.layout.UiUtil;
import app.ui.NewsViewerFrame;
import app.ui.action.OpenNewsUrlAction;
import app.ui.action.ShowNewsAction;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * This class handles mouse events on the table field.
 *
 */
final class NewsTableMouseListener extends MouseAdapter {
	private InstrumentNewsPanel owner;

	
	NewsTableMouseListener(InstrumentNewsPanel bk_) {
		owner = bk_;
	}

	@Override
	public final void mousePressed(MouseEvent evt) {
		if (CommonUtils.isMac()) {
			if (ComponentFactory.isPopupTrigger(evt)) showPopupMenu(evt);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		Point p=evt.getPoint();
		int row=owner.table.rowAtPoint(p);
		// rowAtPoint gives -1 for a point below the last row, and any index outside the model is
		// ignored.
		if(row<0 || row>=owner.newsModel.getRowCount()) return;
		// The view row is converted to a model row because the table's displayed order can differ
		// from the model's.
		int mrow=owner.table.convertRowIndexToModel(row);
		final News item=owner.newsModel.getNewsAt(mrow);
		// A popup trigger only diverts the release when the item has a URL. For an item without
		// one, the same click falls through and opens the item.
		if(ComponentFactory.isPopupTrigger(evt) && !CommonUtils.isBlank(item.getUrl())) {
			if(!CommonUtils.isMac()) showPopupMenu(evt);
			return;
		}
	
		// When ChartDefaults.isShowTickerVolume() is true and a URL exists, the link is opened
		// directly. Otherwise the item is shown in NewsViewerFrame.
		if(ChartDefaults.isShowTickerVolume() && !CommonUtils.isBlank(item.getUrl())) {
			UiUtil.openLink(item.getUrl());
		}
		else {
			NewsViewerFrame.show((Window)owner.getTopLevelAncestor(),item);
		}
		item.setViewed(true);
		// Any failure while building or running the command is printed and swallowed, and the item
		// stays flagged viewed locally.
		try {
			Command u=CommandRegistry.create("UPDATE_NEWS_VIEWED");
			u.setParameter(ParamKeys.NEWS_HISTORY,item);
			u.execute();
		} 
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * The row lookup is repeated here because this is also reached from mousePressed, which has
	 * not resolved a row.
	 */
	private void showPopupMenu(MouseEvent evt) {
		Point p=evt.getPoint();
		int row=owner.table.rowAtPoint(p);
		if(row<0 || row>=owner.newsModel.getRowCount()) return;
		int mrow=owner.table.convertRowIndexToModel(row);
		News item=owner.newsModel.getNewsAt(mrow);
		JPopupMenu pm=UiUtil.createPopupMenu();
		pm.setCursor(Cursor.getDefaultCursor());
		pm.add(UiUtil.createMenuItem(new OpenNewsUrlAction(owner.getTopLevelAncestor(),item)));
		pm.add(UiUtil.createMenuItem(new ShowNewsAction(owner.getTopLevelAncestor(),item)));
		pm.show(evt.getComponent(), p.x, p.y);
	}
}
