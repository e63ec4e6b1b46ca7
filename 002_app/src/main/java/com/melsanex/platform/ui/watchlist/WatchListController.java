/*
 * Shows a watch list as a JavaFX pane. A quote sheet appears as a tree of groups holding tickers;
 * any other list appears as a flat ticker table or as a grid of BuySellPane tiles. The constructor
 * registers this controller as a property listener on each active ticker and as a
 * WatchListDirectory listener, then calls buildView. buildView creates the table or tree once, and
 * syncSelection reloads its rows from the model while keeping the selection and the group
 * expansion. Sorting, column edits, drag reordering and context-menu actions change the WatchList
 * and write it back through WatchListDirectory. dispose undoes the registrations, clears the views
 * and must be called once the pane is no longer needed.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.BuySellPane;
import com.melsanex.platform.ui.console.ConsoleFrame;

import app.columns.ColumnConfig;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.ChartWindow2;
import app.ui.Refreshable2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

public class WatchListController extends BorderPane implements Refreshable2, TradingListener, PropertyChangeListener {
  /**
   * CSS pseudo-class that the tree row factory sets on rows holding a non-leaf TreeItem, so group
   * header rows can be styled apart from ticker rows.
   */
  private static PseudoClass groupRowPseudoClass = PseudoClass.getPseudoClass("group-row");

  /**
   * Column configs for the current view. After setColumns this also holds hidden copies of any
   * detail columns that were not already present, so it can be longer than what is visible.
   */
  private List columns;
  WatchList watchList;
  TableView tableView;
  private TreeTableView quoteTreeTable;
  private BooleanProperty sortEnabled = new SimpleBooleanProperty(false);
  private BooleanProperty openOnSelect = new SimpleBooleanProperty(true);
  private BooleanProperty tileView = new SimpleBooleanProperty(false);
  /**
   * Tickers this controller is registered on as a property listener. dispose and watchListRemoved
   * rely on this list matching those registrations exactly, so they can detach the same tickers
   * later.
   */
  List activeTickers = new ArrayList();
  private ScrollPane tileScroll;
  private TilePane tilePane;
  /**
   * Compared against ColumnConfig.names[0] of each column to pick the sorted column. A null key
   * matches no column unless a column's first name is also null.
   */
  private String sortKey;
  private boolean sortAscending = true;
  /**
   * Set by dispose so that a second dispose call, or a later watch list notification, does
   * nothing.
   */
  private boolean disposed = false;
  private boolean readOnly = false;
  private boolean ready = false;

  public WatchListController(WatchList watchList) {
    this(watchList, watchList.getColumns(), false, false);
  }

  /**
   * An empty or null column list falls back to the watch list's own columns. Listener registration
   * on the tickers is bracketed by ServiceHome.beginUpdates and endUpdates. The tileView listener
   * is added after the first buildView, so only later toggles trigger a rebuild, and only for
   * lists where isWatchList is true.
   */
  public WatchListController(WatchList watchList, List columns, boolean tileView, boolean readOnly) {
    if (isEmpty(columns)) columns = watchList.getColumns();
    this.columns = columns;
    this.readOnly = readOnly;
    this.watchList = watchList;
    this.tileView.set(tileView);
    tilePane = new TilePane(5, 5);
    tileScroll = new ScrollPane(tilePane);
    tileScroll.setFitToWidth(true);

    activeTickers = this.watchList.getActiveTickers();
    if (!isEmpty(activeTickers)) {
      ServiceHome.beginUpdates();
      for (Iterator<Ticker> itr = activeTickers.iterator(); itr.hasNext();) {
        Ticker ticker = itr.next();
        ticker.addPropertyChangeListener(this);
      }
      ServiceHome.endUpdates();
    }
    buildView();
    WatchListDirectory.addListener(this);
    this.tileView.addListener((v, old, newValue) -> {
      if (watchList.isWatchList()) buildView();
    });
    sortEnabled.addListener((v, old, newValue) -> applySort());
  }

  /**
   * Detaches everything the constructor and watchListRemoved attached. Each ticker loses this
   * listener and is unbound from every column's attributes. Both views are emptied. The update
   * bracket is closed in finally, so endUpdates still runs if a step throws.
   */
  @Override
  public final void dispose() {
    if (disposed) return;
    disposed = true;
    WatchListDirectory.removeListener(this);
    ServiceHome.beginUpdates();
    try {
      List<Node> nodes = tilePane.getChildren();
      for (Iterator<Node> itr = nodes.iterator(); itr.hasNext();) {
        Node n = itr.next();
        // refresh is called on every tile before the tile pane is cleared. buildView applies the
        // same step before it rebuilds tiles.
        if (n instanceof BuySellPane)
          ((BuySellPane) n).refresh();
      }
      tilePane.getChildren().clear();
      for (Iterator<Ticker> itr = activeTickers.iterator(); itr.hasNext();) {
        Ticker ticker = itr.next();
        ticker.removePropertyChangeListener(this);
        for (Iterator colItr = columns.iterator(); colItr.hasNext();) {
          ColumnConfig col = (ColumnConfig) colItr.next();
          col.attributes.unbindTicker(ticker);
        }
      }
      if (tableView != null) {
        tableView.getItems().clear();
        tableView.getColumns().clear();
      }
      if (quoteTreeTable != null) {
        quoteTreeTable.setRoot(null);
        quoteTreeTable.getColumns().clear();
      }
    } finally {
      ServiceHome.endUpdates();
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {}

  @Override
  public final void watchListRemoved(WatchList watchList) {
    if (watchList != this.watchList || disposed) return;
    List<Ticker> newTickers = this.watchList.getActiveTickers();
    List added = newTickers.stream().filter(print -> !activeTickers.contains(print)).collect(Collectors.toList());
    List removed = (List) activeTickers.stream().filter(print -> !newTickers.contains(print)).collect(Collectors.toList());
    this.activeTickers = newTickers;
    // With no ticker change, only the rows need reloading, so buildView is queued with
    // Platform.runLater. Otherwise listeners are moved and the view is rebuilt through
    // UiUtil.runAndWait inside the update bracket.
    if (isEmpty(added) && isEmpty(removed)) {
      Platform.runLater(() -> buildView());
    } else {
      ServiceHome.beginUpdates();
      try {
        for (Iterator<Ticker> itr = added.iterator(); itr.hasNext();) {
          Ticker ticker = itr.next();
          if (ticker != null) ticker.addPropertyChangeListener(this);
        }
        for (Iterator<Ticker> itr = removed.iterator(); itr.hasNext();) {
          Ticker ticker = itr.next();
          if (ticker != null) {
            ticker.removePropertyChangeListener(this);
            for (Iterator colItr = columns.iterator(); colItr.hasNext();) {
              ColumnConfig col = (ColumnConfig) colItr.next();
              col.attributes.unbindTicker(ticker);
            }
          }
        }
        UiUtil.runAndWait(() -> buildView());
      } finally {
        ServiceHome.endUpdates();
      }
    }
  }

  /**
   * Persists the whole watch list through WatchListDirectory.update. Any exception is printed and
   * swallowed, so callers get no failure signal.
   */
  public final void saveWatchList() {
    try {
      WatchListDirectory.update(watchList);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the configured columns unchanged until the matching table exists. After that it walks
   * the live columns in their displayed order, keeps only visible ones, and writes visible=true
   * and the current width (truncated to int) back into each column's ColumnConfig. The configs it
   * returns are therefore updated in place.
   */
  public final List getVisibleColumns() {
    if (watchList.isQuoteSheet()) {
      if (quoteTreeTable == null) return columns;
      List list = new ArrayList();
      for (Iterator itr = quoteTreeTable.getColumns().iterator(); itr.hasNext();) {
        TreeTableColumn column = (TreeTableColumn) itr.next();
        if (column.isVisible()) {
          ColumnConfig config = (ColumnConfig) column.getUserData();
          config.visible = true;
          config.setWidth((int) column.getWidth());
          list.add(config);
        }
      }
      return list;
    } else {
      if (tableView == null) return columns;
      List list = new ArrayList();
      // Iterates over a copy of the table's column list rather than the live list.
      for (Iterator itr = new ArrayList(tableView.getColumns()).iterator(); itr.hasNext();) {
        TableColumn column = (TableColumn) itr.next();
        if (column.isVisible()) {
          ColumnConfig config = (ColumnConfig) column.getUserData();
          config.visible = true;
          config.setWidth((int) column.getWidth());
          list.add(config);
        }
      }
      return list;
    }
  }

  /**
   * Adds any detail column from ServiceHome whose header is not in cols, as a hidden copy. For
   * example, cols with headers Last and Change, plus detail columns Last and Volume, add only a
   * hidden Volume. The matching table must already exist, because both branches use it directly.
   * buildView calls this only after creating the table or tree.
   */
  public final void setColumns(List cols) {
    List columns = new ArrayList(cols);
    ServiceHome.getDetailColumns().stream().filter(col -> {
      for (Iterator<ColumnConfig> itr = cols.iterator(); itr.hasNext();) {
        ColumnConfig c = itr.next();
        if (isEqual(c.header, col.header)) return false;
      }
      return true;
    }).forEach(col -> {
      ColumnConfig copy = col.copy();
      copy.visible = false;
      columns.add(copy);
    });

    // For a quote sheet, sortability and sort type are set on each new tree column from
    // sortEnabled, sortKey and sortAscending. The sort order is cleared before the columns are
    // swapped, and then refilled from the matching new columns.
    if (watchList.isQuoteSheet()) {
      List list = new ArrayList();
      List sortedCols = new ArrayList();
      for (Iterator itr = columns.iterator(); itr.hasNext();) {
        ColumnConfig col = (ColumnConfig) itr.next();
        TreeTableColumn column = col.attributes.buildTreeColumn();
        if (sortEnabled.get()) {
          column.setSortable(true);
          if (isEqual(sortKey, col.names[0])) {
            column.setSortType(sortAscending ? TreeTableColumn.SortType.ASCENDING : TreeTableColumn.SortType.DESCENDING);
            sortedCols.add(column);
          } else {
            column.setSortType(null);
          }
        } else {
          column.setSortable(false);
        }
        list.add(column);
      }
      // The selected TreeItems are copied first, because replacing the columns can change the
      // selection. selectTreeItems then reselects the matching rows by value.
      List selected = new ArrayList(quoteTreeTable.getSelectionModel().getSelectedItems());
      quoteTreeTable.getSortOrder().clear();
      quoteTreeTable.getColumns().setAll(list);
      selectTreeItems(selected);
      if (!isEmpty(sortedCols)) quoteTreeTable.getSortOrder().setAll(sortedCols);
    } else {
      List list = new ArrayList();
      for (Iterator itr = columns.iterator(); itr.hasNext();) {
        ColumnConfig col = (ColumnConfig) itr.next();
        TableColumn column = col.attributes.buildColumn();
        list.add(column);
      }
      // Same selection save and restore for the flat table; sorting is left to applySort.
      List selected = new ArrayList(getSelectedTickers());
      tableView.getColumns().setAll(list);
      selectTickers(selected);

    }
    // Stored last, so the field includes the hidden detail copies added above.
    this.columns = columns;
  }

  public final WatchList getWatchList() {
    return watchList;
  }

  public final boolean isTileView() {
    return tileView.get();
  }

  public final void setTileView(boolean tileView) {
    this.tileView.set(tileView);
  }

  public final BooleanProperty tileViewProperty() {
    return tileView;
  }

  public final boolean isOpenOnSelect() {
    return openOnSelect.get();
  }

  public final void setOpenOnSelect(boolean openOnSelect) {
    this.openOnSelect.set(openOnSelect);
  }

  public final BooleanProperty openOnSelectProperty() {
    return openOnSelect;
  }

  public final boolean isReadOnly() {
    return readOnly;
  }

  public final BooleanProperty sortEnabledProperty() {
    return sortEnabled;
  }

  public final boolean isSortEnabled() {
    return sortEnabled.get();
  }

  public final void setSortEnabled(boolean sort) {
    sortEnabled.set(sort);
  }

  /**
   * Stores the sort settings and then calls applySort directly. When sort is already true, setting
   * sortEnabled fires no change, so this explicit call is what applies a new key or direction.
   */
  public final void setSort(boolean sort, String key, boolean ascending) {
    if (isEqual(key, "null")) key = null; // a stored "null" text means no sort key
    sortEnabled.set(sort);
    this.sortKey = key;
    this.sortAscending = ascending;
    applySort();
  }

  public final String getSortKey() {
    return sortKey;
  }

  public final boolean isSortAscending() {
    return sortAscending;
  }

  /**
   * Does nothing until the relevant table exists. With sorting off, every column becomes
   * unsortable, and syncSelection reloads the rows in model order. With sorting on, every column
   * becomes sortable. Only columns whose first name equals sortKey get a sort type and join the
   * sort order; the rest get a null sort type.
   */
  private void applySort() {
    if (watchList.isQuoteSheet()) {
      if (quoteTreeTable == null) return;
      if (!sortEnabled.get()) {
        quoteTreeTable.getColumns().stream().forEach(col -> ((TreeTableColumn) col).setSortable(false));
        syncSelection();
      } else {
        List list = new ArrayList();
        for (Iterator itr = quoteTreeTable.getColumns().iterator(); itr.hasNext();) {
          TreeTableColumn column = (TreeTableColumn) itr.next();
          column.setSortable(true);
          ColumnConfig config = ((ColumnConfig) column.getUserData());
          if (isEqual(sortKey, config.names[0])) {
            column.setSortType(sortAscending ? TreeTableColumn.SortType.ASCENDING : TreeTableColumn.SortType.DESCENDING);
            list.add(column);
          } else {
            column.setSortType(null);
          }
        }
        // The tree's sort order is replaced by the matching columns. If none match, it is emptied.
        quoteTreeTable.getSortOrder().setAll(list);
      }
    } else {
      if (tableView == null) return;
      if (!sortEnabled.get()) {
        tableView.getColumns().stream().forEach(col -> ((TableColumn) col).setSortable(false));
        syncSelection();
      } else {
        for (Iterator itr = tableView.getColumns().iterator(); itr.hasNext();) {
          TableColumn column = (TableColumn) itr.next();
          column.setSortable(true);
          ColumnConfig config = ((ColumnConfig) column.getUserData());
          if (isEqual(sortKey, config.names[0])) {
            // In the flat table, a matching column becomes the sole entry of the sort order,
            // before its sort type is set.
            tableView.getSortOrder().setAll(column);
            column.setSortType(sortAscending ? TableColumn.SortType.ASCENDING : TableColumn.SortType.DESCENDING);
          } else {
            column.setSortType(null);
          }
        }
      }
    }
  }

  /**
   * Runs on every selection change while openOnSelect is true. The first selected ticker's
   * instrument is passed to the enclosing ChartWindow2. Group rows and the null placeholder rows
   * of empty groups are skipped in the quote sheet, and nothing happens when no ticker is
   * selected.
   */
  private void openTickerWindow() {
    if (!openOnSelect.get()) return;
    List<Ticker> tickers;
    if (watchList.isQuoteSheet()) {
      tickers = new ArrayList();
      for (Iterator itr = quoteTreeTable.getSelectionModel().getSelectedItems().iterator(); itr.hasNext();) {
        TreeItem item = (TreeItem) itr.next();
        if (item != null && item.getValue() instanceof Ticker) tickers.add((Ticker) item.getValue());
      }
    } else {
      tickers = getSelectedTickers();
    }
    if (isEmpty(tickers)) return;
    ChartWindow2 w = (ChartWindow2) getScene().getWindow();
    w.setInstrument(tickers.get(0).getInstrument());
  }

  /**
   * Each table is built once, on first need; later calls only reload rows through syncSelection
   * and set it as the center node. The flat-list branch first tears down any tiles. In tile mode
   * it then builds one BuySellPane per ticker and returns before the table is touched.
   */
  private void buildView() {
    if (watchList.isQuoteSheet()) {
      if (quoteTreeTable == null) {
        quoteTreeTable = new TreeTableView();
        quoteTreeTable.setFocusTraversable(false);
        quoteTreeTable.setShowRoot(false);
        quoteTreeTable.setTableMenuButtonVisible(true);
        quoteTreeTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // A secondary-button press is consumed so that right-clicking does not change the
        // selection. Context menus are still requested through setOnContextMenuRequested.
        quoteTreeTable.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
          if (e.isSecondaryButtonDown()) e.consume();
        });
        quoteTreeTable.setOnContextMenuRequested(e -> showContextMenu(e));
        // A click that lands on a column turns sorting off when sorting is on but the sort order
        // has been emptied. When sorting is off, it turns sorting on for that column, ascending.
        quoteTreeTable.setOnMouseClicked(e -> {
          TreeTableColumn column = UiUtil.findTreeColumnAt(quoteTreeTable, e);
          if (column != null) {
            if (sortEnabled.get() && isEmpty(quoteTreeTable.getSortOrder())) {
              setSortEnabled(false);
            } else if (!sortEnabled.get()) {
              ColumnConfig config = ((ColumnConfig) column.getUserData());
              setSort(true, config.names[0], true);
            }
          }
        });
        quoteTreeTable.getSelectionModel().selectedItemProperty().addListener((v, old, newValue) -> openTickerWindow());

        setColumns(columns);

        // The first callback gets the source and target of a row drag. If they differ, the
        // controller owning the source saves its order too. This controller then saves the order
        // shown in its own view to the model.
        com.melsanex.common.ui.fx.TreeTableRowDragFactory listener = new com.melsanex.common.ui.fx.TreeTableRowDragFactory((t1, t2) -> {
          if (t1 != t2) findOwner((Node) t1).saveTickersFromView();
          saveTickersFromView();
        }, table -> {
          TreeTableRow row = new TreeTableRow();
          // v is the observable tree-item property, so v.getValue() is the row's TreeItem. A row
          // is marked as a group when that item is not a leaf. Empty rows and leaf rows are not
          // marked.
          row.treeItemProperty().addListener((v, old, newValue) -> {
            boolean isGroup = false;
            if ((v == null) || (v.getValue() == null)) {
              isGroup = false;
            } else {
              isGroup = !((TreeItem) v.getValue()).isLeaf();
            }
            row.pseudoClassStateChanged(groupRowPseudoClass, isGroup);
          });
          return row;
        });
        quoteTreeTable.setRowFactory(listener);
        quoteTreeTable.setOnKeyPressed(new TickerPrefixKeyHandler(this));
      }
      syncSelection();
      setCenter(quoteTreeTable);
    } else {
      List<Node> nodes = tilePane.getChildren();
      for (Iterator<Node> itr = nodes.iterator(); itr.hasNext();) {
        Node n = itr.next();
        if (n instanceof BuySellPane)
          ((BuySellPane) n).refresh();
      }
      tilePane.getChildren().clear();
      if (tileView.get()) {
        List<Ticker> tickers = watchList.getTickers();
        for (Iterator<Ticker> itr = tickers.iterator(); itr.hasNext();) {
          tilePane.getChildren().add(new BuySellPane(itr.next(), true));
        }
        // The current table selection is stashed in the table's userData before the items are
        // cleared. syncSelection restores it when the table view returns.
        if (tableView != null && !tableView.getItems().isEmpty()) {
          tableView.setUserData(new ArrayList(getSelectedTickers()));
          tableView.getItems().clear();
        }
        setCenter(tileScroll);
        return;
      }
      if (tableView == null) {
        tableView = new TableView();
        tableView.setFocusTraversable(false);
        tableView.setTableMenuButtonVisible(true);
        tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        tableView.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
          if (e.isSecondaryButtonDown()) e.consume();
        });
        tableView.getSelectionModel().selectedItemProperty().addListener((v, old, newValue) -> openTickerWindow());
        tableView.setOnContextMenuRequested(e -> showContextMenu(e));
        tableView.setOnMouseClicked(e -> {
          TableColumn column = UiUtil.findColumnAt(tableView, e);
          if (column != null) {
            if (sortEnabled.get() && isEmpty(tableView.getSortOrder())) {
              setSortEnabled(false);
            } else if (!sortEnabled.get()) {
              ColumnConfig config = ((ColumnConfig) column.getUserData());
              setSort(true, config.names[0], true);
            }
          }
        });

        setColumns(columns);

        com.melsanex.common.ui.fx.TableRowDragFactory listener = new com.melsanex.common.ui.fx.TableRowDragFactory((t1, t2) -> {
          if (t1 != t2) findOwner((Node) t1).saveTickersFromView();
          saveTickersFromView();
        });
        listener.install(tableView); // enabled for WatchLists only
        tableView.setOnKeyPressed(new TickerSelectKeyHandler(this));
      }
      syncSelection();
      setCenter(tableView);
    }
  }

  @Override
  public String toString() {
    return watchList.getName();
  }

  /**
   * For a quote sheet, the whole tree is rebuilt from watchList.getGroups(). Expansion is
   * remembered by group name: a group collapsed before stays collapsed, and a group with no stored
   * state starts expanded. The old selection is then remapped onto the new items. The root's
   * children are assumed to hold GroupInfo values.
   */
  private void syncSelection() {
    if (watchList.isQuoteSheet()) {
      List selected = new ArrayList(quoteTreeTable.getSelectionModel().getSelectedItems());
      Map expandedMap = new HashMap();
      if (quoteTreeTable.getRoot() != null) {
        for (Iterator itr = quoteTreeTable.getRoot().getChildren().iterator(); itr.hasNext();) {
          TreeItem item = (TreeItem) itr.next();
          expandedMap.put(((GroupInfo) item.getValue()).getName(), item.isExpanded());
        }
      }
      TreeItem root = new TreeItem("Root");
      List<GroupInfo> groups = watchList.getGroups();
      for (Iterator itr = groups.iterator(); itr.hasNext();) {
        GroupInfo group = (GroupInfo) itr.next();
        TreeItem t1 = new TreeItem(group);
        // An empty group gets one child holding null. This keeps it a non-leaf group row, styled
        // and handled as a group, and it stays collapsed.
        if (isEmpty(group.getTickers())) {
          t1.getChildren().add(new TreeItem(null));
          t1.setExpanded(false);
        } else {
          for (Iterator itr2 = group.getTickers().iterator(); itr2.hasNext();) {
            Ticker ticker = (Ticker) itr2.next();
            TreeItem t2 = new TreeItem(ticker);
            t1.getChildren().add(t2);
          }
          Boolean expanded = (Boolean) expandedMap.get(group.getName());
          t1.setExpanded(expanded == null || expanded);
        }
        root.getChildren().add(t1);
      }
      quoteTreeTable.setRoot(root);
      selectTreeItems(selected);
    } else {
      // For the flat table, a selection stashed in userData by tile mode takes precedence over the
      // current one. The stash is cleared once it has been applied.
      List selected = new ArrayList(getSelectedTickers());
      if (tableView.getUserData() != null)
        selected = (List) tableView.getUserData();
      tableView.getItems().setAll(watchList.getTickers());
      selectTickers(selected);
      tableView.setUserData(null);
    }
  }

  /**
   * Selects each given ticker by value in the flat table. An empty or null list leaves the
   * selection alone.
   */
  private void selectTickers(List tickers) {
    if (isEmpty(tickers)) return;
    for (Iterator itr = tickers.iterator(); itr.hasNext();) {
      Ticker t = (Ticker) itr.next();
      tableView.getSelectionModel().select(t);
    }
  }

  /**
   * Old TreeItems are not in the rebuilt tree, so each selected leaf is matched by value. First
   * the group child with an equal value to the leaf's parent is found, then a ticker item with an
   * equal value inside it. Non-leaf selections are ignored, and each selected leaf needs a parent.
   */
  private void selectTreeItems(List list) {
    if (isEmpty(list)) return;
    for (Iterator itr = list.iterator(); itr.hasNext();) {
      TreeItem sel = (TreeItem) itr.next();
      if ((sel != null) && sel.isLeaf()) {
        Object group = sel.getParent().getValue();
        for (Iterator itr2 = quoteTreeTable.getRoot().getChildren().iterator(); itr2.hasNext();) {
          TreeItem child = (TreeItem) itr2.next();
          if (isEqual(child.getValue(), group)) {
            for (Iterator itr3 = child.getChildren().iterator(); itr3.hasNext();) {
              TreeItem ti = (TreeItem) itr3.next();
              if (isEqual(ti.getValue(), sel.getValue())) {
                quoteTreeTable.getSelectionModel().select(ti);
                break;
              }
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Writes the row order currently shown back into the model after a drag. The quote sheet
   * rebuilds each group's ticker list and skips the null placeholder rows. The flat table copies
   * its items. Both branches persist with WatchListDirectory.updateInline rather than update.
   */
  private void saveTickersFromView() {
    if (watchList.isQuoteSheet()) {
      for (Iterator itr = quoteTreeTable.getRoot().getChildren().iterator(); itr.hasNext();) {
        Object n = itr.next();
        if (n instanceof TreeItem) {
          TreeItem item = (TreeItem) n;
          GroupInfo group = (GroupInfo) item.getValue();
          List tickers = new ArrayList();
          for (Iterator itr2 = item.getChildren().iterator(); itr2.hasNext();) {
            Object c = itr2.next();
            TreeItem item2 = (TreeItem) c;
            if (item2.getValue() instanceof Ticker) tickers.add((Ticker) item2.getValue());
          }
          group.setTickers(tickers);
        }
      }
      WatchListDirectory.updateInline(watchList);
    } else {
      List<Ticker> tickers = new ArrayList(tableView.getItems());
      watchList.setTickers(tickers);
      WatchListDirectory.updateInline(watchList);
    }
  }

  /**
   * Show a context menu when right clicking on a table row.
   */
  private void showContextMenu(ContextMenuEvent e) {
    Ticker ticker = null;
    boolean selected;
    boolean multipleSelect;
    if (watchList.isQuoteSheet()) {
      TreeTableRow r = UiUtil.findAncestor(e.getTarget(), TreeTableRow.class);
      if (r == null || r.getTreeItem() == null) return;
      Object obj = r.getTreeItem().getValue();
      if (obj == null) return;
      if (obj instanceof Ticker) {
        ticker = (Ticker) obj;
      } else if (obj instanceof GroupInfo) {
        e.consume();
        GroupInfo group = (GroupInfo) obj;
        ContextMenu menu = new ContextMenu();
        ChartWindow2 w = (ChartWindow2) getScene().getWindow();

        final List<GroupInfo> groups = watchList.getGroups();
        addMenuItem(menu, "SEARCH_ADD_INSTRUMENT", Icon.SEARCH_ADD, ev -> ChartActions.searchAndAddToWatchList(this, group.getName()));
        addMenuItem(menu, "NEW_GROUP", Icon.NEW_DOCUMENT, ev -> {
          QsGroupDialog dlg = new QsGroupDialog(watchList);
          dlg.showAndWait();
          if (!dlg.isCancelled() && !isEmpty(dlg.groupName)) {
            watchList.addGroup(new GroupInfo(dlg.groupName, new ArrayList<Ticker>()));
            WatchListDirectory.update(watchList);
          }
        });
        addMenuItem(menu, "LBL_RENAME_GROUP", (EventHandler<ActionEvent>) ev -> {
          new RenameGroupFxDialog(watchList, group).show();
        });
        addMenuItem(menu, "LBL_REMOVE_GROUP", Icon.DELETE, ev -> {
          groups.remove(group);
          WatchListDirectory.update(watchList);
        });

        // Move up is left out for the first group and move down for the last, compared by
        // reference.
        if (group != groups.get(0)) {
          addMenuItem(menu, "LBL_MOVE_UP", Icon.ARROW_UP, ev -> {
            CommonUtils.moveUp(groups, group);
            WatchListDirectory.update(watchList);
          });
        }
        if (group != groups.get(groups.size() - 1)) {
          addMenuItem(menu, "LBL_MOVE_DOWN", Icon.ARROW_DOWN, ev -> {
            CommonUtils.moveDown(groups, group);
            WatchListDirectory.update(watchList);
          });
        }
        Menu linking = new Menu(getString("LBL_CHART_LINK"));
        menu.getItems().add(linking);
        // Unlink and red are always offered. The other link colors appear only when the LINKING
        // feature is entitled. Each item is checked when it matches the group's current link.
        addCheckMenuItem(linking, Action.UNLINK, group.getLink() == null, ev -> linkGroup(group, null));
        addCheckMenuItem(linking, Action.LINK_RED, group.getLink() == ChartLink.RED, ev -> linkGroup(group, ChartLink.RED));
        if (Entitlements.hasFeature(Feature.LINKING)) {
          addCheckMenuItem(linking, Action.LINK_BLUE, group.getLink() == ChartLink.BLUE, ev -> linkGroup(group, ChartLink.BLUE));
          addCheckMenuItem(linking, Action.LINK_GREEN, group.getLink() == ChartLink.GREEN, ev -> linkGroup(group, ChartLink.GREEN));
          addCheckMenuItem(linking, Action.LINK_YELLOW, group.getLink() == ChartLink.YELLOW, ev -> linkGroup(group, ChartLink.YELLOW));
          addCheckMenuItem(linking, Action.LINK_ORANGE, group.getLink() == ChartLink.ORANGE, ev -> linkGroup(group, ChartLink.ORANGE));
          addCheckMenuItem(linking, Action.LINK_PURPLE, group.getLink() == ChartLink.PURPLE, ev -> linkGroup(group, ChartLink.PURPLE));
        }
        menu.show(w, e.getScreenX(), e.getScreenY());
        return;
      }
      selected = r.isSelected();
      multipleSelect = quoteTreeTable.getSelectionModel().getSelectedItems().size() > 1;
    } else {
      TableRow r = UiUtil.findAncestor(e.getTarget(), TableRow.class);
      if (r == null) return;
      ticker = (Ticker) r.getItem();
      selected = r.isSelected();
      multipleSelect = getSelectedTickers().size() > 1;
    }
    if (ticker == null) return;
    e.consume();
    ContextMenu menu = new ContextMenu();
    ChartWindow2 w = (ChartWindow2) getScene().getWindow();
    MWInstrument instrument = ticker.getInstrument();
    if (w instanceof ConsoleFrame) addMenuItem(menu, "LOAD_CHART", Icon.CHART, ev -> ((ConsoleFrame) w).onInstrumentChanged(instrument));
    addMenuItem(menu, "OPEN_CHART", Icon.POPOUT, ev -> {});
    if (Entitlements.hasFeature(Feature.DOM)) {
      addMenuItem(menu, "OPEN_DOM", Icon.DOM, ev -> {});
    }
    // Reordering is offered only when the clicked row is selected and sorting is off, so the moves
    // act on the model order the user sees.
    if (selected && (!sortEnabled.get())) {
      menu.getItems().add(new SeparatorMenuItem());
      addMenuItem(menu, "LBL_MOVE_UP", Icon.ARROW_UP, ev -> {
        if (watchList.isQuoteSheet()) {
          // For quote sheets, the selected tickers are moved within their own group's list, group
          // by group, using the map from getSelectedTickersByGroup.
          Map multisel = getSelectedTickersByGroup();
          for (Iterator itr = multisel.keySet().iterator(); itr.hasNext();) {
            String group = (String) itr.next();
            List selectedTickers = (List) multisel.get(group);
            List allTickers = watchList.getGroup(group).getTickers();
            CommonUtils.moveUp(allTickers, selectedTickers);
          }
        } else {
          List tickers = watchList.getTickers();
          // If moveUp reports no change, the method returns before setTickers and update, so
          // nothing is saved.
          if (!CommonUtils.moveUp(tickers, getSelectedTickers()))
            return;
          watchList.setTickers(tickers);
        }
        WatchListDirectory.update(watchList);
      });
      addMenuItem(menu, "LBL_MOVE_DOWN", Icon.ARROW_DOWN, ev -> {
        if (watchList.isQuoteSheet()) {
          Map multisel = getSelectedTickersByGroup();
          for (Iterator itr = multisel.keySet().iterator(); itr.hasNext();) {
            String group = (String) itr.next();
            List selectedTickers = (List) multisel.get(group);
            List allTickers = watchList.getGroup(group).getTickers();
            CommonUtils.moveDown(allTickers, selectedTickers);
          }
        } else {
          List tickers = watchList.getTickers();
          if (!CommonUtils.moveDown(tickers, getSelectedTickers()))
            return;
          watchList.setTickers(tickers);
        }
        WatchListDirectory.update(watchList);
      });
    }
    addMenuItem(menu, "LBL_REMOVE_TICKERS", Icon.DELETE, ev -> {
      if (watchList.isQuoteSheet()) {
        // The clicked row is looked up again from the original event target when the item fires.
        // If that row is not selected, only its ticker is removed; otherwise every selected ticker
        // leaf is removed from its parent group.
        TreeTableRow r = UiUtil.findAncestor(e.getTarget(), TreeTableRow.class);
        if (r == null) return;
        if (!r.getTreeItem().isLeaf()) return;
        if (!r.isSelected()) {
          GroupInfo group = (GroupInfo) r.getTreeItem().getParent().getValue();
          if (group != null)
            group.getTickers().remove(r.getTreeItem().getValue());
        } else {
          for (Iterator itr = quoteTreeTable.getSelectionModel().getSelectedItems().iterator(); itr.hasNext();) {
            TreeItem item = (TreeItem) itr.next();
            if (!item.isLeaf()) continue;
            GroupInfo group = (GroupInfo) item.getParent().getValue();
            if (group != null)
              group.getTickers().remove(item.getValue());
          }
        }
      } else {
        TableRow r = UiUtil.findAncestor(e.getTarget(), TableRow.class);
        if (r == null) return;
        if (!r.isSelected())
          watchList.removeTicker((Ticker) r.getItem());
        else
          watchList.removeTickers(getSelectedTickers());
      }
      WatchListDirectory.update(watchList);
    });

    // Buy and sell tickets appear only for a single-row selection on an instrument that
    // ServiceHome reports as tradable.
    if (ServiceHome.isTradingAvailableFor(ticker.getInstrument()) && !multipleSelect) {

      menu.getItems().add(new SeparatorMenuItem());

      addMenuItem(menu, "BUY_TICKET", (EventHandler<ActionEvent>) e1 -> OrderHelper.createAndShowOrder(instrument, OrderAction.BUY, null));
      addMenuItem(menu, "SELL_TICKET", (EventHandler<ActionEvent>) e1 -> OrderHelper.createAndShowOrder(instrument, OrderAction.SELL, null));
    }

    menu.show(w, e.getScreenX(), e.getScreenY());
  }

  /**
   * A null link unlinks the group. The whole watch list is persisted after the change.
   */
  private void linkGroup(GroupInfo group, ChartLink link) {
    group.setLink(link);
    WatchListDirectory.update(watchList);
  }

  /**
   * Returns null for anything but a quote sheet, or when there are no groups. Otherwise it returns
   * the group of the first selected item that yields one: a leaf gives its parent's group, a group
   * row gives itself. For example, selecting the placeholder row of an empty group returns that
   * group. With no selection, or before the tree exists, the first group is returned.
   */
  public final GroupInfo getSelectedGroup() {
    if (!watchList.isQuoteSheet()) return null;
    if (isEmpty(watchList.getGroups())) return null;
    GroupInfo firstGroup = (GroupInfo) watchList.getGroups().get(0);
    if (quoteTreeTable == null) return firstGroup;
    GroupInfo group = null;
    for (Iterator itr = quoteTreeTable.getSelectionModel().getSelectedItems().iterator(); itr.hasNext();) {
      TreeItem item = (TreeItem) itr.next();
      if (item.isLeaf())
        group = (GroupInfo) item.getParent().getValue();
      else
        group = (GroupInfo) item.getValue();
      if (group != null)
        return group;
    }
    return firstGroup;
  }

  /**
   * Returns the flat table's live selection list, not a copy, so callers that keep it should copy
   * it, as setColumns and syncSelection do. Requires tableView to be built.
   */
  final List getSelectedTickers() {
    return tableView.getSelectionModel().getSelectedItems();
  }

  /**
   * Maps group name to the selected tickers in that group, in selection order. Group rows and null
   * placeholder rows are skipped. Groups sharing a name would share one entry.
   */
  private Map getSelectedTickersByGroup() {
    Map selectedGroups = new HashMap();
    for (Iterator itr = quoteTreeTable.getSelectionModel().getSelectedItems().iterator(); itr.hasNext();) {
      TreeItem item = (TreeItem) itr.next();
      if (item.isLeaf() && ((item.getValue() instanceof Ticker))) {
        GroupInfo group = (GroupInfo) item.getParent().getValue();
        if (group != null) {
          List list = (List) selectedGroups.get(group.getName());
          if (list == null) {
            list = new ArrayList();
            selectedGroups.put(group.getName(), list);
          }
          list.add((Ticker) item.getValue());
        }
      }
    }
    return selectedGroups;
  }

  /**
   * Finds the nearest WatchListController above the node, used to reach the controller on the
   * other side of a drag.
   */
  private static WatchListController findOwner(Node n) {
    return UiUtil.findAncestor(n, WatchListController.class);
  }
}
