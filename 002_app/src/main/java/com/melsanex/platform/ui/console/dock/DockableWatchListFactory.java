/*
 * Reads and writes watch-list dock items as XML for the saved dock layout. Reading takes flags
 * from attributes, keeping defaults when they are empty, uses the next directory list when no name
 * is given, rebuilds columns by id, and wraps a controller in a dock item. Writing emits a
 * watchlist element holding a sort element and a columns element. readItem/writeItem serve JavaFX
 * DockItems with a WatchListController; readNode/writeNode serve Swing DockItem2s with a
 * WatchListTablePanel that uses the owner window. The static nextIndex is shared by every instance
 * and read path.
 */
package com.melsanex.platform.ui.console.dock;

import app.columns.ColumnConfig;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;
import com.melsanex.platform.ui.watchlist.WatchListController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.w3c.dom.Element;

public final class DockableWatchListFactory implements DockSerializer {

	/**
	 * Handed to each WatchListTablePanel that readNode builds; stays null when the no-argument
	 * constructor is used.
	 */
	private ChartWindow owner;

	public DockableWatchListFactory(ChartWindow owner) {
		this.owner = owner;
	}

	public DockableWatchListFactory() {}

  /**
   * Builds a quote-sheet panel, returning null when quote sheets are not entitled, no name can be
   * found, the named list is missing, or anything throws.
   */
  private static DockItem readQuoteSheet(Element root) {
    if (!Entitlements.hasQuoteSheets()) {
      return null;
    }
    try {
      String name = null;
      boolean link = true;
      boolean hscroll = false;

      // Empty attributes keep the defaults: no name, link true, hscroll false.
      if (!CommonUtils.isEmpty(root.getAttribute("name"))) name = root.getAttribute("name");
      if (!CommonUtils.isEmpty(root.getAttribute("link"))) link = CommonUtils.toBoolean(root.getAttribute("link"));
      if (!CommonUtils.isEmpty(root.getAttribute("hscroll"))) hscroll = CommonUtils.toBoolean(root.getAttribute("hscroll"));

      // Without a name, takes the next quote sheet and advances the shared counter; with 3 sheets,
      // the first three unnamed configs get sheets 0, 1 and 2, and a fourth gets none and returns
      // null.
      if (CommonUtils.isEmpty(name) && nextIndex < WatchListDirectory.getQuoteSheets().size()) name = ((WatchList) WatchListDirectory.getQuoteSheets().get(nextIndex++)).getName();
      if (CommonUtils.isEmpty(name)) return null;

      List<ColumnConfig> columns = new ArrayList<>();
      // An error while parsing columns does not stop the panel being built; columns parsed before
      // the error are kept.
      try {
        Element colRoot = HttpUtil.getChild("columns", root);
        if (colRoot != null) {
          for (Element child : HttpUtil.getChildren("column", colRoot)) {
            String colName = child.getAttribute("id");
            int width = CommonUtils.toInt(child.getAttribute("width"));
            ColumnConfig col = ColumnConfig.findByName(colName);
            // Unknown column ids are logged and skipped rather than failing the read.
            if (col == null) {
              CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() column not found: <" + colName + ">");
              continue;
            }
            // Widths of 40 or less leave the column's current width unchanged.
            if (width > 40) col.setWidth(width);
            columns.add(col);
          }
        }
      } catch(Exception ex) {
        ex.printStackTrace();
      }
      WatchList list = WatchListDirectory.get(name);
      if (list == null) {
        CommonUtils.AppLogger.warning("DockableQuoteSheetFactory::readXML() watchlist not found: " + name);
        return null;
      }
      // When no column could be read, the list's stored columns are used instead.
      if (CommonUtils.isNullOrEmpty(columns)) columns = list.getColumns();
      // Link and hscroll go straight to the constructor here, whereas readItem passes showGrid
      // there and sets link separately.
      WatchListController panel = new WatchListController(list, columns, link, hscroll);

      // Without a sort element the controller keeps its own sort state.
      Element sortNode = HttpUtil.getChild("sort", root);
      if (sortNode != null) {
        panel.setSort(CommonUtils.toBoolean(sortNode.getAttribute("enabled")), sortNode.getAttribute("column"), CommonUtils.toBoolean(sortNode.getAttribute("asc")));
      }
      return new WatchListPanel(panel);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Sends quotesheet elements to readQuoteSheet; otherwise reads a folder element, or a watchlist
   * one when no folder exists, and returns null on missing config, an unresolvable name or any
   * exception.
   */
  @Override
	public final DockItem readItem(Element root, DockHome2 home2) {
    Element el = null;
    if ((el = HttpUtil.getChild("quotesheet", root)) != null) return readQuoteSheet(el);
    try {
      Element element = HttpUtil.getChild("folder", root);
      if (element == null) element = HttpUtil.getChild("watchlist", root);
      if (element == null) {
        CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() watchlist config not found!");
        return null;
      }

      String name = null;
      boolean showGrid = true;
      boolean link = true;
      boolean hscroll = false;

      if (!CommonUtils.isEmpty(element.getAttribute("name"))) name = element.getAttribute("name");
      // Defaults when attributes are empty: showGrid true, link true, hscroll false.
      if (!CommonUtils.isEmpty(element.getAttribute("showGrid"))) showGrid = CommonUtils.toBoolean(element.getAttribute("showGrid"));
      if (!CommonUtils.isEmpty(element.getAttribute("link"))) link = CommonUtils.toBoolean(element.getAttribute("link"));
      if (!CommonUtils.isEmpty(element.getAttribute("hscroll"))) hscroll = CommonUtils.toBoolean(element.getAttribute("hscroll"));

      // Uses the same counter as quote sheets, but indexes the watch-list collection.
      if (CommonUtils.isEmpty(name) && nextIndex < WatchListDirectory.getWatchLists().size()) name = ((WatchList) WatchListDirectory.getWatchLists().get(nextIndex++)).getName();
      if (CommonUtils.isEmpty(name)) return null;

      // Unlike readQuoteSheet, a column error here aborts the whole read, and an empty column list
      // is passed on as it is.
      List<ColumnConfig> columns = new ArrayList<>();
      Element colRoot = HttpUtil.getChild("columns", element);
      if (colRoot != null) {
        for (Element child : HttpUtil.getChildren("column", colRoot)) {
          String colName = child.getAttribute("id");
          int width = CommonUtils.toInt(child.getAttribute("width"));
          boolean visible = true;
          // A column without a visible attribute counts as visible.
          if (!CommonUtils.isEmpty(child.getAttribute("visible"))) visible = CommonUtils.toBoolean(child.getAttribute("visible"));
          ColumnConfig col = ColumnConfig.findByName(colName);
          if (col == null) {
            CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() column not found: <" + colName + ">");
            continue;
          }
          // Visibility is written directly onto the ColumnConfig that findByName returned.
          col.visible = visible;
          if (width > 40) col.setWidth(width);
          columns.add(col);
        }
      }

      WatchList list = WatchListDirectory.get(name);
      if (list == null) {
        CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() watchlist not found: " + name);
        return null;
      }
      WatchListController panel = new WatchListController(list, columns, showGrid, hscroll);
      // The link attribute becomes the open-on-select flag.
      panel.setOpenOnSelect(link);

      Element sortNode = HttpUtil.getChild("sort", element);
      // Without a sort element, sorting is switched on by default.
      if (sortNode != null) panel.setSort(CommonUtils.toBoolean(sortNode.getAttribute("enabled")), sortNode.getAttribute("column"), CommonUtils.toBoolean(sortNode.getAttribute("asc")));
      else panel.setSortEnabled(true);
      return new WatchListPanel(panel);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

	/**
	 * Expects a WatchListPanel, so any other item type fails the cast. Attribute names match
	 * readItem: showGrid carries isTileView, link carries isOpenOnSelect and hscroll carries
	 * isReadOnly.
	 */
	@Override
	public final void writeItem(PrintWriter p, DockItem item) {
		WatchListController pnl = ((WatchListPanel)item).getListeners();
		p.print("<watchlist name=\"" + HttpUtil.escape(pnl.getWatchList().getName()) + "\" showGrid=\"" + pnl.isTileView() + "\" link=\"" + pnl.isOpenOnSelect() + "\" hscroll=\"" + pnl.isReadOnly() + "\">");
		// The column attribute is left out when there is no sort key, so on reading, the DOM's
		// empty value for a missing attribute reaches setSort.
		p.print("<sort enabled=\"" + pnl.isSortEnabled() + "\" "+(CommonUtils.isEmpty(pnl.getSortKey()) ? "" : "column=\"" + HttpUtil.escape(pnl.getSortKey()) + "\" ")+ "asc=\"" + pnl.isSortAscending() + "\"/>");
		p.print("<columns>");
		// Only visible columns are written, each marked visible and identified by its first name,
		// so hidden columns are not saved.
		for (ColumnConfig col : (List<ColumnConfig>) pnl.getVisibleColumns()) {
			p.print("<column id=\"" + col.names[0] + "\" visible=\"true\" ");
			// Widths of 20 or less are not written; widths 21 to 40 are written but ignored on
			// read, since readers apply only widths above 40.
			if (col.getWidth() > 20) p.print(" width=\"" + col.getWidth() + "\"");
			p.print("/>");
		}
		p.print("</columns>");
		p.println("</watchlist>");
	}

  /**
   * Swing counterpart of readItem: reads the same attributes and builds a WatchListTablePanel for
   * the owner window, wrapped in a WatchListDockPanel.
   */
  @Override
	public final com.melsanex.common.ui.dock.DockItem2 readNode(Element root) {
    try {
      Element element = HttpUtil.getChild("folder", root);
      if (element == null) element = HttpUtil.getChild("watchlist", root);
      if (element == null) {
        CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() watchlist config not found!");
        return null;
      }

      String name = null;
      boolean showGrid = true;
      boolean link = true;
      boolean hscroll = false;

      if (!CommonUtils.isEmpty(element.getAttribute("name"))) name = element.getAttribute("name");
      if (!CommonUtils.isEmpty(element.getAttribute("showGrid"))) showGrid = CommonUtils.toBoolean(element.getAttribute("showGrid"));
      if (!CommonUtils.isEmpty(element.getAttribute("link"))) link = CommonUtils.toBoolean(element.getAttribute("link"));
      if (!CommonUtils.isEmpty(element.getAttribute("hscroll"))) hscroll = CommonUtils.toBoolean(element.getAttribute("hscroll"));

      if (CommonUtils.isEmpty(name) && nextIndex < WatchListDirectory.getWatchLists().size()) name = ((WatchList) WatchListDirectory.getWatchLists().get(nextIndex++)).getName();
      if (CommonUtils.isEmpty(name)) return null;


      WatchListTablePanel panel = null;

      try {
        List<ColumnConfig> columns = new ArrayList<>();
        Element colRoot = HttpUtil.getChild("columns", element);
        if (colRoot != null) {
          for (Element child : HttpUtil.getChildren("column", colRoot)) {
            String colName = child.getAttribute("id");
            int width = CommonUtils.toInt(child.getAttribute("width"));
            boolean visible = true;
            if (!CommonUtils.isEmpty(child.getAttribute("visible"))) visible = CommonUtils.toBoolean(child.getAttribute("visible"));
            ColumnConfig col = ColumnConfig.findByName(colName);
            if (col == null) {
              CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() column not found: <" + colName + ">");
              continue;
            }
            col.visible = visible;
            if (width > 40) col.setWidth(width);
            columns.add(col);
          }
        }
        WatchList list = WatchListDirectory.get(name);
        // A missing list returns null from readNode itself, before any dock panel is made.
        if (list == null) {
          CommonUtils.AppLogger.warning("DockableWatchListFactory::readXML() watchlist not found: " + name);
          return null;
        }
        panel = new WatchListTablePanel(owner, list, columns, showGrid, hscroll);
        // The link attribute is applied through setActive.
        panel.setActive(link);

        Element sortNode = HttpUtil.getChild("sort", element);
        // With a sort element its three attributes go to setStatus; without one, setModified(true)
        // is called instead.
        if (sortNode != null) panel.setStatus(CommonUtils.toBoolean(sortNode.getAttribute("enabled")), sortNode.getAttribute("column"), CommonUtils.toBoolean(sortNode.getAttribute("asc")));
        else panel.setModified(true);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
      WatchListDockPanel dockPanel = new WatchListDockPanel(panel);
      return dockPanel;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
	public final void writeNode(PrintWriter p, com.melsanex.common.ui.dock.DockItem2 item) {
		// Expects a WatchListDockPanel whose table is a JXTable; flags are written under the
		// attribute names readNode reads back.
		WatchListTablePanel pnl = ((WatchListDockPanel)item).getController2();
		p.print("<watchlist name=\"" + HttpUtil.escape(pnl.getWatchList().getName()) + "\" showGrid=\"" + pnl.isTickerView() + "\" link=\"" + pnl.isActive() + "\" hscroll=\"" + pnl.isEditable() + "\">");
		p.print("<sort enabled=\"" + pnl.isModified() + "\" "+(CommonUtils.isEmpty(pnl.getMessage()) ? "" : "column=\"" + HttpUtil.escape(pnl.getMessage()) + "\" ")+ "asc=\"" + pnl.isReady() + "\"/>");

    JXTable table = (JXTable) pnl.getTable();
		TableColumnModel model = table.getColumnModel();
		p.print("<columns>");
		// Columns are written in the order the table's column model holds them.
		for (int i = 0; i < model.getColumnCount(); i++) {
      TableColumn col = model.getColumn(i);
      String id = CommonUtils.asString(col.getHeaderValue());
			// Each column is matched to its config by header text; a header with no match is
			// logged and left out.
			ColumnConfig config = pnl.getTableModel().getColumnSet().getColumn(id);
			boolean visible = true;
			// Visibility comes from TableColumnExt when the column is one; plain TableColumns
			// count as visible.
			if (col instanceof TableColumnExt) visible = ((TableColumnExt)col).isVisible();
			if (config == null) {
				CommonUtils.AppLogger.warning("DockableWatchListFactory::writeXML() column not found! "+id);
			} else {
				p.print("<column id=\"" + config.names[0] + "\" visible=\"" + visible + "\" ");
				// Same threshold as writeItem: widths of 20 or less are not written.
				if (col.getWidth() > 20) p.print(" width=\"" + col.getWidth() + "\"");
				p.print("/>");
			}
		}
		p.print("</columns>");
		p.println("</watchlist>");
	}

	// Index of the next list handed to a config that carries no name
	private static int nextIndex = 0;
}
