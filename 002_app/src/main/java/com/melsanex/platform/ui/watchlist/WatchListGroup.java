package com.melsanex.platform.ui.watchlist;

import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.TickerDomTable;
import app.instrument.InstrumentSelectDialog;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * One group of a quote sheet (WatchListPanel2): a title bar with the group's name above a table
 * of the group's tickers. The groups of a sheet share one column configuration; the sheet shows
 * the first group's table header for all of them. A double click on the title collapses the
 * table; the title's popup edits the group, the table's popup edits the selected tickers.
 */
public final class WatchListGroup extends JPanel {
  WatchListPanel2 panel;
  /** The group shown here; its chart link drives the linked windows. */
  GroupInfo linkProvider;
  TickerDomTable tickerModel;
  JTable table;
  private SafeRowSorter sorter;
  private JLabel title;
  private boolean expanded = true;

  public WatchListGroup(WatchListPanel2 panel, TableConfig config, GroupInfo group) {
    super(new BorderLayout());
    setOpaque(false);
    this.panel = panel;
    this.linkProvider = group;
    tickerModel = new TickerDomTable(config);
    tickerModel.appendRows(new ArrayList(group.getTickers()));
    table = new OwnerAwareTable(this, tickerModel);
    sorter = new SafeRowSorter(tickerModel);
    table.setRowSorter(sorter);
    table.setBorder(BorderFactory.createEmptyBorder());
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.addMouseListener(new TableClickListener(this));
    table.getSelectionModel().addListSelectionListener(new EntryOrderSwingPanel(this));
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteRow");
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "deleteRow");
    table.getActionMap().put("deleteRow", new OwnerAction(this));
    title = new JLabel();
    title.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    title.setOpaque(true);
    title.addMouseListener(new HeaderMouseListener(this));
    add(title, BorderLayout.NORTH);
    add(table, BorderLayout.CENTER);
    prepare();
    updateFonts();
  }

  public final GroupInfo getGroupInfo() { return linkProvider; }
  /** The quote sheet holding this group. */
  public final WatchListPanel2 getGroup() { return panel; }
  public final WatchList getWatchList() { return panel.getWatchList(); }
  public final JTable getTable() { return table; }
  public final SafeRowSorter getSorter() { return sorter; }
  public final int getRowCount() { return tickerModel == null ? 0 : tickerModel.getRowCount(); }
  final Component getParentComponent() { return panel; }

  public final boolean isExpanded() { return expanded; }

  public final void setExpanded(boolean expanded) {
    this.expanded = expanded;
    table.setVisible(expanded);
  }

  /** Applies the group's name and colours to the title and table. */
  public final void prepare() {
    title.setText(linkProvider.getName());
    if (!linkProvider.isDefaultColors()) {
      title.setBackground(linkProvider.getBackground());
      title.setForeground(linkProvider.getForeground());
      table.setBackground(linkProvider.getBackground());
      table.setForeground(linkProvider.getForeground());
    }
  }

  public final void updateFonts() {
    table.setFont(ChartDefaults.getChartFont());
    table.setRowHeight(UiUtil.getFontMetrics2(table.getFont()).getMaxAscent() + 5);
    title.setFont(ChartDefaults.getLegendFont());
  }

  /** Reloads the rows from the group's ticker list. */
  public final void refresh() {
    tickerModel.setRows(new ArrayList(linkProvider.getTickers()));
    prepare();
  }

  public final void reset() {
    refresh();
  }

  /** Re-applies names, colours and links to every group of the sheet. */
  public final void refreshGroups() {
    for (Object g : panel.getGroupPanels()) ((WatchListGroup)g).prepare();
  }

  public final void release() {
    if (tickerModel != null) tickerModel.clear();
    removeAll();
  }

  public final void applyColumns(TableConfig config) {
    tickerModel.setColumnSet(config);
  }

  public final void setColumnModel(TableColumnModel model) {
    // Widths follow the table the user resized; the columns themselves stay this table's own.
    TableColumnModel own = table.getColumnModel();
    for (int i = 0; i < Math.min(own.getColumnCount(), model.getColumnCount()); i++)
      own.getColumn(i).setPreferredWidth(model.getColumn(i).getWidth());
  }

  /** Sorted mode shows the sheet's sort; otherwise rows keep the group's order. */
  public final void setStatus(boolean sorted, String column, boolean ascending) {
    if (!sorted) sorter.setSortKeys(null);
  }

  /** A single selected ticker is shown in the windows linked to this group. */
  final void updateSelection() {
    List tickers = getSelectedTickers();
    if (tickers.size() != 1 || linkProvider.getLink() == null) return;
    ComponentFactory.openInstrument(linkProvider.getLink(), ((Ticker)tickers.get(0)).getInstrument(), ComponentFactory.getWindow(panel));
  }

  final List getSelectedTickers() {
    List tickers = new ArrayList();
    for (int row : table.getSelectedRows()) {
      Ticker t = (Ticker)tickerModel.getRow(table.convertRowIndexToModel(row));
      if (t != null) tickers.add(t);
    }
    return tickers;
  }

  /** Copies the table's rows back into the group and saves the watch list. */
  void storeTickers() {
    linkProvider.setTickers(new ArrayList(tickerModel.getRows()));
    WatchListDirectory.updateInline(getWatchList());
  }

  final void moveUp() {
    List tickers = getSelectedTickers();
    tickerModel.moveUp(tickers);
    storeTickers();
    SwingUtilities.invokeLater(new RowSelectionRunnable(this, tickers));
  }

  final void moveDown() {
    List tickers = getSelectedTickers();
    tickerModel.moveDown(tickers);
    storeTickers();
    SwingUtilities.invokeLater(new RowSelectionRunnable(this, tickers));
  }

  /** Asks for an instrument and appends it to the group. */
  final void addInstruments() {
    InstrumentSelectDialog dlg = new InstrumentSelectDialog(ComponentFactory.getWindow(panel), Messages.getString("TITLE_ADD_INSTRUMENT"), Messages.getString("MSG_ADD_INSTRUMENT"));
    dlg.setVisible(true);
    if (dlg.isCancelled() || dlg.getInstrument() == null) return;
    Ticker t = Ticker.getTicker(dlg.getInstrument());
    if (t == null || tickerModel.contains(t)) return;
    tickerModel.addRow(t);
    storeTickers();
  }

  final void removeInstruments() {
    List tickers = getSelectedTickers();
    if (tickers.isEmpty()) return;
    tickerModel.removeRowsAndUnlisten(tickers);
    storeTickers();
  }

  /** Appends the instruments of a text file, one symbol per line; unknown symbols are skipped. */
  final void importInstruments() {
    JFileChooser fc = ComponentFactory.createFileChooser(ChartDefaults.getDefaultDirectory(), panel);
    if (fc.showOpenDialog(panel) != JFileChooser.APPROVE_OPTION) return;
    try {
      for (String line : Files.readAllLines(fc.getSelectedFile().toPath(), StandardCharsets.UTF_8)) {
        MWInstrument instrument = CommonUtils.isBlank(line) ? null : MWInstrument.get(line.trim());
        Ticker t = instrument == null ? null : Ticker.getTicker(instrument);
        if (t != null && !tickerModel.contains(t)) tickerModel.addRow(t);
      }
      storeTickers();
    } catch (Exception e) {
      ComponentFactory.showError(Messages.getString("TITLE_IMPORT_ERROR"), e.getMessage());
    }
  }

  /** Writes the group's symbols to a text file, one per line. */
  final void exportInstruments() {
    JFileChooser fc = ComponentFactory.createFileChooser(ChartDefaults.getDefaultDirectory(), panel);
    fc.setSelectedFile(new File(fc.getCurrentDirectory(), CommonUtils.sanitizeName(linkProvider.getName()) + ".txt"));
    if (fc.showSaveDialog(panel) != JFileChooser.APPROVE_OPTION) return;
    List lines = new ArrayList();
    for (Ticker t : (List<Ticker>)tickerModel.getRows()) lines.add(t.getInstrument().getSymbol());
    try {
      Files.write(fc.getSelectedFile().toPath(), lines, StandardCharsets.UTF_8);
    } catch (Exception e) {
      ComponentFactory.showError(Messages.getString("TITLE_EXPORT_ERROR"), e.getMessage());
    }
  }

  static Ticker getTickerAt(WatchListGroup group, Point p) {
    int row = group.table.rowAtPoint(p);
    if (row < 0 || row >= group.tickerModel.getRowCount()) return null;
    return (Ticker)group.tickerModel.getRow(group.table.convertRowIndexToModel(row));
  }

  static void removeSelected(WatchListGroup group) {
    group.removeInstruments();
  }

  private static void addItem(JPopupMenu menu, String key, ActionListener l) {
    JMenuItem item = new JMenuItem(Messages.getString(key));
    item.addActionListener(l);
    menu.add(item);
  }

  /** The title's popup: edits of the group as a whole. */
  static void showPopup(WatchListGroup group, MouseEvent e) {
    JPopupMenu menu = UiUtil.createPopupMenu();
    addItem(menu, "LBL_RENAME_GROUP", new OpenDialogListener(group));
    addItem(menu, "LBL_ADD_INSTRUMENTS", new OwnerActionListenerP(group));
    menu.addSeparator();
    addItem(menu, "LBL_IMPORT", new OwnerActionListenerU(group));
    addItem(menu, "LBL_EXPORT", new OwnerActionListenerV(group));
    menu.show(e.getComponent(), e.getX(), e.getY());
  }

  /** The table's popup: edits of the selected tickers. */
  static void showTickerPopup(WatchListGroup group, MouseEvent e) {
    JPopupMenu menu = UiUtil.createPopupMenu();
    // Moving rows only makes sense while the rows keep the group's own order.
    if (!group.panel.isModified()) {
      addItem(menu, "LBL_MOVE_UP", new OwnerActionListenerS(group));
      addItem(menu, "LBL_MOVE_DOWN", new OwnerActionListenerT(group));
    }
    addItem(menu, "LBL_REMOVE_TICKERS", new OwnerActionListenerX(group));
    menu.show(e.getComponent(), e.getX(), e.getY());
  }
}
