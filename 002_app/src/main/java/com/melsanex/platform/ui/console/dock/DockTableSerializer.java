/*
 * Reads and writes a table layout as small XML: a <table> element holding a <sort> element with
 * enabled, column and asc attributes, and a <columns> element with one <column> per entry giving
 * id, visibility and width. readTable2 resolves each saved id against a caller-supplied list of
 * known column configs and drops unknown ids with a warning. writeTable3 writes the layout of a
 * Swing JXTable using its DomTableModel to map headers to configs, while writeTable2 writes a
 * JavaFX TableView whose columns carry their ColumnConfig as user data. Both writers write only
 * visible columns and use names[0] of each config as the id, the same name readTable2 matches on
 * for the sort column.
 */
package com.melsanex.platform.ui.console.dock;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableView;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.w3c.dom.Element;

import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.TableConfig;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockSerializer;

public abstract class DockTableSerializer implements DockSerializer
{
  /**
   * Reads the table layout (columns and sort settings) from the given parent element.
   */
  protected static TableConfig readTable2(Element parent, List knownColumns)
  {
    // A null parent or a missing <table> gives null rather than an empty config, so callers must
    // handle null.
    if (parent == null) return null;

    Element elm = HttpUtil.findChildElement("table", parent);
    if (elm == null)
      return null;

    // A <table> without <columns> counts as unreadable: it is reported on standard output and null
    // is returned, even when a <sort> element is present.
    Element columnsElm = HttpUtil.findChildElement("columns", elm);
    if (columnsElm == null)
    {
      System.out.println("columns not found!");
      return null;
    }
    List<Element> columns = HttpUtil.findChildElements("column", columnsElm);
    List<ColumnConfig> tableColumns = new ArrayList<>();

    for (Element colEl : columns)
    {
      String id = colEl.getAttribute("id");
      int width = CommonUtils.parseInt(colEl.getAttribute("width"));
      // An absent or blank visible attribute leaves the column shown.
      boolean visible = true;
      if (!CommonUtils.isBlank(colEl.getAttribute("visible")))
        visible = CommonUtils.parseBoolean(colEl.getAttribute("visible"));

      // Unknown ids are skipped, so the result can hold fewer columns than the XML; its order is
      // the saved order, not the order of knownColumns.
      ColumnConfig col = findColumn(id, knownColumns);
      if (col == null)
      {
        CommonUtils.AppLogger.warning("BaseDockFactory::readTable() column not found: <" + id + ">");
        continue;
      }
      // Visibility and width are set on the object returned by copy(), not on the entry in
      // knownColumns.
      col = col.copy();
      col.visible = visible;
      // Saved widths of 40 or less keep the known column's width.
      if (width > 40)
        col.setWidth(width);
      tableColumns.add(col);
    }
    TableConfig config = new TableConfig(tableColumns);
    Element sortElm = HttpUtil.findChildElement("sort", elm);
    if (sortElm != null)
    {
      boolean sortEn = CommonUtils.parseBoolean(sortElm.getAttribute("enabled"));
      String sortName = sortElm.getAttribute("column");
      if (!CommonUtils.isBlank(sortName))
      {
        // sortCol starts at 0, so a sort name that matches no read column sorts by the first
        // column; with columns A, B, C and sort column "B" the loop stops at index 1.
        int sortCol = 0;
        for (int i = 0, cnt = tableColumns.size(); i < cnt; i++)
        {
          ColumnConfig col = tableColumns.get(i);
          if (CommonUtils.equal(col.names[0], sortName))
          {
            sortCol = i;
            break;
          }
        }
        config.setSortColumn(sortCol);
        config.setSortAscending(CommonUtils.parseBoolean(sortElm.getAttribute("asc")));
      }
    }
    return config;
  }

  /** Locate a column by name */
  private static ColumnConfig findColumn(String name, List knownColumns)
  {
    // Linear scan that returns the first known column whose matchesName accepts the name, or null
    // when none does.
    for (Iterator it = knownColumns.iterator(); it.hasNext();)
    {
      ColumnConfig col = (ColumnConfig) it.next();
      if (col.matchesName(name))
        return col;
    }
    return null;
  }
  /**
   * Writes the sort settings and the visible columns of a Swing table.
   */
  protected static void writeTable3(PrintWriter pw, final JXTable table, final DomTableModel m, boolean addFrozen)
  {
    // With no table or no model nothing is written, not even an empty <table> element.
    if (table == null || m == null)
      return;

    final RowSorter.SortKey key = UiUtil.getSortKey(table);
    pw.print("<table>");
    // The sort key's column index is looked up in the model's column set; no sort key or no config
    // at that index writes enabled="false".
    final ColumnConfig colCfg = (key == null) ? null : m.getColumnSet().getColumnAt(key.getColumn());

    if (colCfg == null)
    {
      pw.print("<sort enabled=\"false\"/>");
    }
    else
    {
      // asc is true for every order except DESCENDING, so UNSORTED also writes asc="true".
      pw.print("<sort enabled=\"true\" column=\"" + colCfg.names[0] + "\" asc=\"" + (key.getSortOrder() != SortOrder.DESCENDING) + "\"/>");
    }

    final TableColumnModel colMgr = table.getColumnModel();
    pw.print("<columns>");
    for (int i = 0, count = colMgr.getColumnCount(); i < count; i++)
    {
      final TableColumn column = colMgr.getColumn(i);
      // Columns are matched to configs by their header text, so the header must be a name the
      // column set's getColumn recognises.
      String name = CommonUtils.toText(column.getHeaderValue());
      ColumnConfig col = m.getColumnSet().getColumn(name);
      boolean visible = true;
      if (column instanceof TableColumnExt)
        visible = ((TableColumnExt)column).isVisible();
      if (col == null)
      {
        CommonUtils.AppLogger.warning("BaseDockFactory::writeTable() column not found! " + name);
        continue;
      }
      // Hidden columns are left out entirely, which is why every written column has
      // visible="true".
      if (!visible)
        continue;

      pw.print("<column id=\"" + col.names[0] + "\" " + "visible=\"" + visible + "\" ");
      // Widths above 20 are written, but readTable2 only applies widths above 40; a width of 30 is
      // saved yet ignored on reading.
      if (column.getWidth() > 20)
        pw.print(" width=\"" + column.getWidth() + "\"");
      pw.print("/>");
    }
    pw.print("</columns>");
    pw.print("</table>");
  }

  /**
   * Writes the sort settings and the visible columns of a JavaFX table.
   */
  protected static void writeTable2(PrintWriter pw, final TableView table)
  {
    if (table == null)
      return;

    String sortName = "";
    boolean sortAsc = true;
    final Object sortColumn = table.getSortOrder().isEmpty() ? null : table.getSortOrder().get(0);
    List tableColumns = new ArrayList<ColumnConfig>();
    for (Iterator it = new ArrayList(table.getColumns()).iterator(); it.hasNext();)
    {
      final javafx.scene.control.TableColumn column = (javafx.scene.control.TableColumn) it.next();
      if (!column.isVisible())
        continue;
      // The user data must be a ColumnConfig; its visible flag and width are set on that same
      // object, unlike readTable2, which works on copies.
      ColumnConfig cfg = (ColumnConfig) column.getUserData();
      cfg.visible = true;
      cfg.setWidth((int)column.getWidth());
      tableColumns.add(cfg);

      // The primary column of the table's sort order becomes the sort column if it is visible, and
      // asc follows its sort type.
      if (column == sortColumn)
      {
        sortName = cfg.names[0];
        sortAsc = column.getSortType() == SortType.ASCENDING;
      }
    }

    pw.print("<table>");
    // enabled is true only when a visible column was first in the sort order; otherwise the column
    // attribute is omitted and asc keeps its default of true.
    pw.print("<sort enabled=\"" + !CommonUtils.isBlank(sortName) + "\" " + (CommonUtils.isBlank(sortName) ? "" : ("column=\"" + sortName + "\" ")) + "asc=\"" + (sortAsc) + "\"/>");

    pw.print("<columns>");
    for (Iterator it = tableColumns.iterator(); it.hasNext();)
    {
      ColumnConfig col = (ColumnConfig) it.next();
      pw.print("<column id=\"" + col.names[0] + "\" " + "visible=\"" + true + "\" ");
      if (col.getWidth() > 20)
        pw.print(" width=\"" + col.getWidth() + "\"");
      pw.print("/>");
    }
    pw.print("</columns>");
    pw.print("</table>");
  }
}
