/*
 * Saves and restores quote-sheet dock panels as a quotesheet element. The element names a watch
 * list, carries its edit, link and scroll flags, and holds a sort element, an optional columns
 * list and a groups list. readNode finds the watch list by name, or by the next quote sheet in
 * directory order when no name is given. It may replace the list's columns, builds a
 * WatchListPanel2, and then applies the sort and collapsed-group state. writeNode emits the same
 * elements from a live DockableQuoteSheet. On read failures the method logs a warning or prints
 * the exception and returns null instead of throwing.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListGroup;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

import app.columns.ColumnConfig;
import app.columns.TableConfig;
import app.ui.ChartWindow;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Element;

/**
 * Factory responsible for persisting/loading {@link DockableQuoteSheet} instances to/from XML.
 */
public final class DockableQuoteSheetFactory implements DockSerializer {

  private ChartWindow context;

  /**
   * The index is shared by every factory instance and is only ever incremented, so each nameless
   * entry read takes the next quote sheet. With three sheets, the fourth nameless entry finds that
   * index 3 is not below 3, and the entry is dropped.
   */
  private static int quoteSheetIndex = 0;

  public DockableQuoteSheetFactory(ChartWindow context) {
    this.context = context;
  }

  @Override
  public DockItem2 readNode(Element node) 
  {
    if (!Entitlements.hasQuoteSheets()) {
      // We don't have permissions to this feature...
      return null;
    }

    try {
      Element sheetNode = HttpUtil.findChildElement("quotesheet", node);
      if (sheetNode == null) {
        CommonUtils.logger.warning("DockableQuoteSheetFactory::readXML() quotesheet config not found!");
        return null;
      }

      // These defaults apply when an attribute is absent or empty: no name, edit mode off, link on
      // and horizontal scroll off.
      String sheetName = null;
      boolean editMode = false;
      boolean link = true;
      boolean hScroll = false;

      // Read quote sheet attributes
      if (!CommonUtils.isEmpty(sheetNode.getAttribute("name"))) {
        sheetName = sheetNode.getAttribute("name");
      }
      if (!CommonUtils.isEmpty(sheetNode.getAttribute("editMode"))) {
        editMode = CommonUtils.parseBool(sheetNode.getAttribute("editMode"));
      }
      if (!CommonUtils.isEmpty(sheetNode.getAttribute("link"))) {
        link = CommonUtils.parseBool(sheetNode.getAttribute("link"));
      }
      if (!CommonUtils.isEmpty(sheetNode.getAttribute("hscroll"))) {
        hScroll = CommonUtils.parseBool(sheetNode.getAttribute("hscroll"));
      }

      // Without a name, take the next quote sheet in order
      if (CommonUtils.isEmpty(sheetName) && quoteSheetIndex < WatchListDirectory.getQuoteSheets().size()) {
        sheetName = ((WatchList) WatchListDirectory.getQuoteSheets().get(quoteSheetIndex++)).getName();
      }

      if (CommonUtils.isEmpty(sheetName)) {
        // no valid data
        return null;
      }

      // Read columns (if any)
      List<ColumnConfig> tableColumns = new ArrayList<>();
      // Column parsing has its own catch, so a failure here keeps the columns collected so far and
      // still builds the sheet.
      try {
        Element columnsNode = HttpUtil.findChildElement("columns", sheetNode);
        if (columnsNode != null) {
          List<Element> columnNodes = HttpUtil.findChildElements("column", columnsNode);
          for (Element columnNode : columnNodes) {
            String id = columnNode.getAttribute("id");
            int width = CommonUtils.parseInt(columnNode.getAttribute("width"));
            ColumnConfig config = ColumnConfig.findByName(id);
            if (config == null) {
              CommonUtils.logger.warning("DockableQuoteSheetFactory::readXML() column not found: <" + id + ">");
              continue;
            }
            // Widths of 40 or less are not applied. A saved width of 30 keeps the config's
            // existing width, while 41 is set.
            if (width > 40) {
              config.setWidth(width);
            }
            tableColumns.add(config);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      // Finally, create and configure the panel
      WatchList wl = WatchListDirectory.get(sheetName);
      // A name with no matching watch list drops the whole entry.
      if (wl == null) {
        CommonUtils.logger.warning("DockableQuoteSheetFactory::readXML() watchlist not found: " + sheetName);
        return null;
      }

      if (!CommonUtils.isEmpty(tableColumns)) {
        // saved columns replace the list's own; without any the list keeps its columns
        wl.updateColumns(tableColumns);
      }

      WatchListPanel2 panel = new WatchListPanel2(wl,editMode,link,hScroll);
      panel.setSource(context);

      // Read sorts
      Element sortNode = HttpUtil.findChildElement("sort", sheetNode);
      // Sort state is applied only when a sort element exists. Its column attribute may be absent,
      // because writeNode omits it when the panel's message is empty.
      if (sortNode != null) {
        boolean isSorted = CommonUtils.parseBool(sortNode.getAttribute("enabled"));
        String  sortCol  = sortNode.getAttribute("column");
        boolean sortAsc  = CommonUtils.parseBool(sortNode.getAttribute("asc"));
        panel.setStatus(isSorted, sortCol, sortAsc);
      }

      // Read group state
      try {
        Element groupNode = HttpUtil.findChildElement("groups", sheetNode);
        if (groupNode != null) {
          List<Element> groupNodes = HttpUtil.findChildElements("group", groupNode);
          for (Element gNode : groupNodes) {
            // Only groups marked collapsed have any effect: each one collapses every group panel
            // whose watch list has that name. Groups that are not listed, or are listed as
            // expanded, keep the state the new panel gave them.
            boolean collapsed = CommonUtils.parseBool(gNode.getAttribute("collapsed"));
            if (collapsed) {
              // Lookup the panel by name
              for (WatchListGroup wgPanel : (List<WatchListGroup>) panel.getGroupPanels()) {
                String name = gNode.getAttribute("name");
                if (CommonUtils.equal(wgPanel.getWatchList().getName(), name)) {
                  wgPanel.setExpanded(false);
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      return new DockableQuoteSheet(panel);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  @Override
  public void writeNode(PrintWriter writer, DockItem2 item) 
  {
    // The item must be a DockableQuoteSheet, as readNode returns, or the cast throws
    // ClassCastException.
    DockableQuoteSheet dockItem = (DockableQuoteSheet) item;
    WatchListPanel2 panel = dockItem.getPanel();

    // <quotesheet ...>
    writer.println(
        "<quotesheet name=\"" + HttpUtil.escapeXml(panel.getWatchList().getName()) +
            "\" editMode=\""     + panel.isEditMode() +
            "\" link=\""         + panel.isActive() +
            "\" hscroll=\""      + panel.isEditable() + "\">");

    // <sort ... />
    writer.print(
        "<sort enabled=\""
            + panel.isModified() + "\" "
            + (CommonUtils.isEmpty(panel.getMessage()) ? "" : "column=\"" + HttpUtil.escapeXml(panel.getMessage()) + "\" ")
            + "asc=\""
            + panel.isReady() + "\"/>");

    // columns
    JTable table = panel.getTable();
    TableConfig columnModel = panel.getColumnModel();

    // Without both a table and a column model the columns element is omitted, and readNode then
    // leaves the watch list's columns untouched.
    if (table != null && columnModel != null) {
      TableColumnModel tcm = table.getColumnModel();
      writer.println(" <columns>");
      // Columns are written in the table's current view order and matched to configs by header
      // text; a header with no config is skipped with a warning.
      for (int i = 0; i < tcm.getColumnCount(); i++) {
        TableColumn tc = tcm.getColumn(i);
        String hdr = CommonUtils.valueToString(tc.getHeaderValue());
        ColumnConfig cfg = columnModel.getColumn(hdr);
        if (cfg == null) {
          CommonUtils.logger.warning("DockableQuoteSheetFactory::writeXML() column not found! " + hdr);
          continue;
        }
        // Only the first of the config's names is stored, and readNode passes it as the id to
        // findByName.
        writer.print("  <column id=\"" + cfg.names[0] + "\" ");
        // Widths of 20 or less are omitted. Widths from 21 to 40 are written, but readNode does
        // not apply them.
        if (tc.getWidth() > 20) {
          writer.print(" width=\"" + tc.getWidth() + "\"");
        }
        writer.println("/>");
      }
      writer.println(" </columns>");
    }

    // group collapsed
    writer.println(" <groups>");
    // Every group panel is listed with its collapsed flag, though readNode acts only on the ones
    // marked true.
    for (WatchListGroup gPanel : (List<WatchListGroup>) panel.getGroupPanels()) {
      writer.println(" <group name=\"" + HttpUtil.escapeXml(gPanel.getWatchList().getName())
          + "\" collapsed=\""               + !gPanel.isExpanded()
          + "\"/>");
    }
    writer.println(" </groups>");

    writer.println("</quotesheet>");
  }
}
