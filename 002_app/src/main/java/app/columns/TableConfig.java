/*
 * Holds one table's ordered column configs with a sort column and order, and applies them to a
 * Swing JTable or a JavaFX TableView. Three views are kept in step: the list, a header-to-config
 * map used to match table columns by header text, and a name-to-index map whose value is -1 for
 * hidden columns. For Swing, configure pushes widths, renderers, editors, alignment and visibility
 * onto the table, and updateFromTable reads widths, visibility and order back. For JavaFX,
 * applyColumnWidths builds columns sized as shares of the table width and applySort sets the sort.
 */
package app.columns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableView;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

public final class TableConfig {
  /**
   * Package-visible so TableConfigListener can change it while holding its lock; setColumns swaps
   * in a plain ArrayList.
   */
  List columns = Collections.synchronizedList(new ArrayList());
  private Map byHeader = Collections.synchronizedMap(new HashMap());
  /**
   * Keyed by each property name of each column, not by header; the value is the list position, or
   * -1 when hidden. It is replaced as a whole, never changed in place.
   */
  private Map indexByHeader = new HashMap();
  private TableColumnModelListener modelListener = null;
  private int sortColumn = 0; // 0-based
  private boolean sortAscending = true;
  /**
   * Added to the width total in applyColumnWidths, so a larger value shrinks every column's share.
   */
  private int extraWidth = 0;

  public TableConfig() {}

  public TableConfig(List columns) {
    this((ColumnConfig[]) columns.toArray(new ColumnConfig[0]));
  }

  public TableConfig(List columns, ColumnConfig sortBy, boolean ascending) {
    this((ColumnConfig[]) columns.toArray(new ColumnConfig[0]), sortBy, ascending);
  }

  public TableConfig(ColumnConfig ... columns) {
    this(columns, null, false);
  }

  /**
   * Sort settings change only when some column equals sortBy by names; otherwise the defaults
   * (column 0, ascending) stay and the ascending argument is ignored.
   */
  private TableConfig(ColumnConfig[] columns, ColumnConfig sortBy, boolean ascending) {
    int sortBy2 = -1;
    for (int i=0; i < columns.length; i++) {
      ColumnConfig col = columns[i];
      if (col == null) continue;
      addColumn(col);
      if (sortBy != null && CommonUtils.objectsEqual(col, sortBy)) sortBy2 = i;
    }
    if (sortBy2 >= 0) {
      setSortColumn(sortBy2);
      setSortAscending(ascending);
    }
  }

  /**
   * Hides every column, then shows and resizes those matched by header text; unmatched entries are
   * logged and skipped. List order is unchanged, and the index map is rebuilt so hidden columns
   * map to -1.
   */
  public final void setVisibleColumns(List visColumns) {
    synchronized (columns) {
      for (Iterator it = columns.iterator(); it.hasNext();) {
        ((ColumnConfig) it.next()).visible = false;
      }
    }
    for (Iterator it = visColumns.iterator(); it.hasNext();) {
      ColumnConfig visCol = (ColumnConfig) it.next();
      ColumnConfig col = getColumn(visCol.header);
      if (col == null) {
        CommonUtils.AppLogger.warning("TableConfig::setVisibleColumns() column not found: " + visCol.header);
        continue;
      }
      col.visible = true;
      col.setWidth(visCol.getWidth());
    }
    rebuildIndex();
  }

  private void rebuildIndex() {
    Map map = new HashMap();
    synchronized (columns) {
      for (int i=0; i < columns.size(); i++) {
        ColumnConfig col = (ColumnConfig) columns.get(i);
        for (String name : col.names) map.put(name, col.visible ? i : -1);
      }
    }
    indexByHeader = map;
  }
  
  /**
   * Table columns are matched to configs by header text, so each header must be unique and equal a
   * config's header. For a JXTable, getColumns(true) includes hidden columns too.
   */
  public final void configure(JTable table) {
    TableColumnModel tcm = table.getColumnModel();
    Map<String, TableColumn> cols = new LinkedHashMap<>();
    if (table instanceof JXTable) {
      for (TableColumn col : ((JXTable)table).getColumns(true)) cols.put(CommonUtils.stringValue(col.getHeaderValue()), col);
    }
    else {
      for (int i=0; i < tcm.getColumnCount(); i++) {
        TableColumn tc = tcm.getColumn(i);
        cols.put(CommonUtils.stringValue(tc.getHeaderValue()), tc);
      }
    }
    for (String header : cols.keySet()) {
      TableColumn tc = cols.get(header);
      ColumnConfig cfg = (ColumnConfig) byHeader.get(header);
      if (cfg == null) {
        CommonUtils.AppLogger.warning("TableConfig::configure() column info not found: " + header);
        continue;
      }
      // Only a TableColumnExt can be hidden; a plain column of a hidden config stays shown.
      if (!cfg.visible && tc instanceof TableColumnExt) ((TableColumnExt) tc).setVisible(false);
      
      // A width of zero or less keeps the table's own preferred width.
      if (cfg.getWidth() > 0) tc.setPreferredWidth(cfg.getWidth());
      if (cfg.renderer != null) {
        tc.setCellRenderer(cfg.renderer);
        if (cfg.renderer instanceof TableCellEditor) tc.setCellEditor((TableCellEditor) cfg.renderer);
      }
      // Alignment goes to whatever renderer the column now has, if it is a JLabel; a negative
      // first alignment skips this.
      if (!CommonUtils.isEmpty(cfg.alignments) && cfg.alignments[0] >= 0) {
        TableCellRenderer tcr = tc.getCellRenderer();
        if (tcr instanceof JLabel) ((JLabel) tcr).setHorizontalAlignment(cfg.alignments[0]);
      }
    }

    // Configs with no column yet that are hidden are appended as hidden TableColumnExt columns,
    // using the next model index; visible configs with no column are not added.
    if (table instanceof JXTable) {
      int curIndex = cols.size();
      for (ColumnConfig cfg : new ArrayList<ColumnConfig>(columns)) {
        TableColumn tc = cols.get(cfg.header);
        if (tc != null) {
          if (tc instanceof TableColumnExt) ((TableColumnExt) tc).setVisible(cfg.visible);
          continue; // column exists already
        }
        if (cfg.visible) continue;
        TableColumnExt tableColumn = new TableColumnExt(curIndex, cfg.getWidth(), cfg.renderer, cfg.renderer instanceof TableCellEditor ? (TableCellEditor) cfg.renderer : null);
        tableColumn.setVisible(cfg.visible);
        tableColumn.setHeaderValue(cfg.header);
        table.addColumn(tableColumn);
        curIndex++;
      }
      // One listener per config, removed before being added, so repeated configure calls on the
      // same table leave a single registration.
      if (modelListener == null) modelListener = new TableConfigListener(this);
      table.getColumnModel().removeColumnModelListener(modelListener);
      table.getColumnModel().addColumnModelListener(modelListener);
    }
    table.getColumnModel();
  }
  
  /**
   * Every config, hidden or not, gets a column whose preferred width is bound to the table width
   * times a share fixed at this call. Example: widths 100 and 300 with the menu button visible add
   * scale(8); if that is 8, tot is 408 and the first column binds to 100/408, about 24.5%. Each
   * config needs non-null attributes.
   */
  public final void applyColumnWidths(final TableView table) {
    List<ColumnConfig> cfgCols = new ArrayList<>(columns);
    List<javafx.scene.control.TableColumn> cols = new ArrayList<>();
    double tot = 0;
    for (ColumnConfig cfg : cfgCols) tot += cfg.getWidth();
    tot += UiUtil.scale(8+16*(table.isTableMenuButtonVisible()? 0 : 1));
    tot += extraWidth;
    for (ColumnConfig cfg : cfgCols) {
      javafx.scene.control.TableColumn tc = cfg.attributes.buildColumn();
      tc.prefWidthProperty().bind(table.widthProperty().multiply(cfg.getWidth()/tot));
      cols.add(tc);
    }
    table.getColumns().setAll(cols);
  }
  
  /** Builds the JavaFX table's columns from these configs (see applyColumnWidths). */
  public final void configure2(TableView table) {
    applyColumnWidths(table);
  }

  /**
   * Alias of applyColumnWidths, as is addTo below.
   */
  public final void installColumns(TableView table) {
    applyColumnWidths(table);
  }

  public final void addTo(TableView table) {
    applyColumnWidths(table);
  }

  /** Applies the sort column and order to the JavaFX table (see applySort). */
  public final void bind(TableView table) {
    applySort(table);
  }

  public final void configure2(JTable table) {
    configure(table);
  }

  /**
   * An index past the end or negative falls back to the first column; with no columns get(0)
   * throws, so columns must be installed first. The table's whole sort order is replaced by this
   * one column.
   */
  public final void applySort(TableView table) {
    int index = sortColumn;
    if (index >= table.getColumns().size()) index = 0;
    if (index < 0) index = 0; 
    javafx.scene.control.TableColumn col = (javafx.scene.control.TableColumn) table.getColumns().get(index);
    table.getSortOrder().setAll(col);
    col.setSortType(sortAscending? SortType.ASCENDING : SortType.DESCENDING);
    col.setSortable(true);
  }

  /**
   * -1 both for unknown names and for hidden columns.
   */
  public final int indexOf(String header) {
    Integer index = (Integer) indexByHeader.get(header);
    if (index == null) return -1;
    return index;
  }

  /**
   * A column equal by names to one already held is ignored. A later column with the same header
   * replaces the earlier one in byHeader, and a shared name maps to the later column's index.
   */
  public final void addColumn(ColumnConfig column) {
    synchronized (columns) {
      if (columns.contains(column)) return;
      columns.add(column);
    }
    synchronized (byHeader) {
      byHeader.put(column.header, column);
    }
    Map map = new HashMap();
    for (int i=0; i < columns.size(); i++) {
      ColumnConfig col = (ColumnConfig) columns.get(i);
      for (String name : col.names) {
        if (!col.visible) map.put(name, -1);
        else map.put(name, i);
      }
    }
    indexByHeader = map;
  }

  /**
   * The live list, not a copy; changes to it change this config.
   */
  public final List getColumns() {
    return columns;
  }

  public final List getColumns2() {
    return getColumns();
  }

  public final void addTemplateColumn(ColumnConfig column) {
    addColumn(column);
  }

  /**
   * Rebuilds the list and header map in the given order; the index map comes from the last
   * addColumn, so an empty list leaves the old index map in place.
   */
  public final void setColumns(List list) {
    columns = new ArrayList();
    byHeader = new HashMap();
    for (Object obj : list) {
      addColumn((ColumnConfig) obj);
    }
  }

  /**
   * Skipped for a null table or one with no rows. The column model is walked in view order, so the
   * list is reordered to the table's current column order; configs with no model column are hidden
   * first and then left out.
   */
  public final void updateFromTable(JTable table) {
    if (table == null) return;
    if (table.getModel().getRowCount() == 0) return;
    TableColumnModel tcm = table.getColumnModel();
    Map<String, TableColumn> cols = new LinkedHashMap<>();
    for (int i=0; i < tcm.getColumnCount(); i++) {
      TableColumn tc = tcm.getColumn(i);
      cols.put(CommonUtils.stringValue(tc.getHeaderValue()), tc);
    }
    synchronized (columns) {
      for (Iterator it = columns.iterator(); it.hasNext();) {
        ((ColumnConfig) it.next()).visible = false;
      }
    }
    List newColumns = new ArrayList();
    for (String header : cols.keySet()) {
      TableColumn tc = cols.get(header);
      ColumnConfig cfg = (ColumnConfig) byHeader.get(header);
      if (cfg == null) {
        CommonUtils.AppLogger.warning("TableConfig::updateFromTable column not found: " + tc.getHeaderValue());
        continue;
      }
      // Widths of 20 or less are ignored and the previous width kept.
      if (tc.getWidth() > 20) cfg.setWidth(tc.getWidth());
      if (tc instanceof TableColumnExt) cfg.visible = ((TableColumnExt) tc).isVisible();
      else cfg.visible = true;
      newColumns.add(cfg);
    }
    setColumns(newColumns);
  }

  /**
   * Configs absent by header are added as hidden copies, so the caller's array entries are neither
   * changed nor shared.
   */
  public final void addMissingColumns(ColumnConfig[] columns) {
    if (columns == null) return;
    for (ColumnConfig col : columns) {
      if (col == null) continue;
      ColumnConfig col2 = getColumn(col.header);
      if (col2 == null) {
        col2 = col.copy();
        col2.visible = false;
        addColumn(col2);
      }
    }
  }

  /**
   * Null past the end of the list or for a null entry.
   */
  public final String getHeaderAt(int index) {
    synchronized (columns) {
      if (index >= columns.size()) return null;
      ColumnConfig col = (ColumnConfig) columns.get(index);
      if (col == null) return null;
      return col.header;
    }
  }
  
  public final ColumnConfig getColumnAt(int index) {
    synchronized (columns) {
      if (index >= columns.size()) return null;
      return (ColumnConfig) columns.get(index);
    }
  }

  public final ColumnConfig getColumn(String header) {
    return (ColumnConfig) byHeader.get(header);
  }

  public final int getColumnCount() {
    return columns.size();
  }

  /**
   * Only stores the settings; applySort applies them to a JavaFX table.
   */
  public final void sortBy(final int column, boolean ascending) {
    sortColumn = column;
    sortAscending = ascending;
  }

  public final int getSortColumn() {
    return sortColumn;
  }

  public final void setSortColumn(int sortColumn) {
    this.sortColumn = sortColumn;
  }

  public final boolean isSortAscending() {
    return sortAscending;
  }

  public final void setSortAscending(boolean sortAscending) {
    this.sortAscending = sortAscending;
  }
  
  public final void setExtraWidth(int w) {
    this.extraWidth = w;
  }
}
