/*
 * Shows a watch list as a stack of WatchListGroup tables, one per non-null group, under a single
 * column header. The first group's table and sorter act as master, and ColumnModelListener and
 * SorterChangeListener copy its column layout and sort keys to the other groups. prepare() writes
 * that layout and sort state back into the watch list. rebuildGroups creates the groups and must
 * run before anything walks groupPanels; group setup, refresh and teardown are bracketed by
 * ServiceHome.beginUpdates and endUpdates.
 */
package com.melsanex.platform.ui.watchlist;

import actions.ActionMap;
import app.columns.ColumnConfig;
import app.columns.TableConfig;
import app.layout.UiUtil;
import app.ui.ColumnDragListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

public final class WatchListPanel2 extends WatchListPanel
{
  public WatchListPanel2(WatchList watchList)
  {
    this(watchList, false, true, false);
  }

  public WatchListPanel2(WatchList watchList, boolean editMode, boolean active, boolean editable)
  {
    super(watchList, active, editable);
    // A copy of the list as first loaded; onClose compares column lists against it to decide
    // whether the groups must be rebuilt.
    this.originalList = watchList.clone();
    this.editMode = editMode;
    setLayout(new GridBagLayout());
    GridBagConstraints gbc;
    (gbc = new GridBagConstraints()).fill = 1;
    gbc.weightx = 1.0D;
    gbc.gridx = 0;
    gbc.gridy = 0;
    this.groupsPanel = new JPanel(new GridBagLayout());
    this.groupsPanel.setOpaque(false);
    gbc.gridy += 1;
    gbc.weighty = 1.0D;
    this.scrollPane = ComponentFactory.createScrollPane(this.groupsPanel);
    this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
    add(this.scrollPane, gbc);
    rebuildGroups();
    setMinimumSize(new Dimension(100, 100));
  }

  public final ActionMap getListeners()
  {
    return this.listeners;
  }

  @Override
  public final void updateFonts() {
    super.updateFonts();
    if (CommonUtils.isEmpty((Collection<?>)this.groupPanels)) return;
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).updateFonts(); }
  }

  @Override
  public final void release() {
    super.release();
    // All groups are released inside one beginUpdates/endUpdates pair, closed in finally even if a
    // release throws. Afterwards the references are dropped and the header listener is detached.
    if (this.groupPanels != null) {
      ServiceHome.beginUpdates();
      try {
        for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).release(); }
      }
      finally
      {
        ServiceHome.endUpdates();
      }
    }
    this.groupPanels = null;
    if (this.groupsPanel != null) this.groupsPanel.removeAll();
    this.groupsPanel = null;
    this.scrollPane = null;
    if (this.headerListener != null) this.headerListener.detach();
    this.headerListener = null;
  }

  @Override
  public final void onLoad()
  {
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).reset(); }
    WatchListDirectory.updateInline(this.watchList);
  }

  @Override
  protected final void onClose()
  {
    if (this.disposed) return;
    int rebuild;
    // A rebuild is needed when the group count or the column list differs from originalList, or
    // when the group at position i holds a different GroupInfo object; for example 3 panels
    // against 4 groups rebuilds at once. GroupInfo is compared by reference, not content.
    if ((rebuild = this.watchList.getGroups().size() != this.groupPanels.size() ? 1 : 0) == 0)
    {
      rebuild = !CommonUtils.listsEqual(this.watchList.getColumns(), this.originalList.getColumns()) ? 1 : 0;
    }
    if (rebuild == 0) {
      for (int i = 0; i < this.watchList.getGroups().size(); i++) {
        GroupInfo groupInfo;
        if ((groupInfo = (GroupInfo)this.watchList.getGroups().get(i)) != ((WatchListGroup)this.groupPanels.get(i)).getGroupInfo()) {
          rebuild = 1;
          break;
        }
      }
    }
    if (rebuild != 0) {
      rebuildGroups();
      return;
    }
    // Otherwise each existing group refreshes in place, inside one update bracket.
    ServiceHome.beginUpdates();
    try {
      for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).refresh(); }
    }
    finally
    {
      ServiceHome.endUpdates();
    }

  }

  @Override
  public final void prepare()
  {
    // Does nothing until rebuildGroups has set the master table and column config.
    if ((this.columnModel == null) || (this.table == null) || (this.watchList == null)) return;
    // Takes widths and order from the master table, then reads its sort key. A sort on a known
    // column sets modified, uses the column's first name as message, and sets ready unless the
    // order is DESCENDING; an ascending sort gives modified and ready both true. With no sort key,
    // modified is cleared and message and ready stay as they were.
    this.columnModel.updateFromTable(this.table);
    RowSorter.SortKey sortKey;
    ColumnConfig column = (sortKey = UiUtil.getSortKey(this.table)) == null ? null : this.columnModel.getColumnAt(sortKey.getColumn());
    if ((sortKey != null) && (column != null)) {
      this.modified = true;
      this.message = column.names[0];
      this.ready = (sortKey.getSortOrder() != SortOrder.DESCENDING);
    } else {
      this.modified = false;
    }
    // The updated columns are written into the watch list and applied to each group.
    this.watchList.updateColumns(this.columnModel.getColumns2());
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).applyColumns(this.columnModel); }
  }

  public final TableConfig getColumnModel()
  {
    return this.columnModel;
  }

  public final boolean isEditMode()
  {
    return this.editMode;
  }

  @Override
  public final void setModified(boolean modified) {
    // Skips the work when the flag is unchanged; otherwise each group gets the new flag along with
    // the current message and ready values.
    if (modified == this.modified) return;
    super.setModified(modified);
    if (this.groupPanels == null) return;
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).setStatus(modified, this.message, this.ready); }
  }

  public final void setEditMode(boolean editMode)
  {
    if (editMode == this.editMode) return;
    this.editMode = editMode;
    // Each group re-prepares for the new mode, and the panel is revalidated for the changed
    // layout.
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).prepare(); }
    revalidate();
  }

  @Override
  public final void setStatus(boolean modified, String message, boolean ready)
  {
    super.setStatus(modified, message, ready);
    if (this.groupPanels == null) return;
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).setStatus(this.modified, this.message, this.ready); }
  }

  public final List getGroupPanels()
  {
    return this.groupPanels;
  }

  public final int countRows()
  {
    // Totals the row counts of the non-null groups; 0 when there are none or after release.
    if (CommonUtils.isEmpty((Collection<?>)this.groupPanels)) return 0;
    int count = 0;
    for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; if ((group = (WatchListGroup)((Iterator) it).next()) != null) count += group.getRowCount(); }
    return count;
  }

  public final String getWatchListName()
  {
    if (this.watchList == null) return "";
    return this.watchList.getName();
  }

  private void rebuildGroups()
  {
    ServiceHome.beginUpdates();
    try {
      // Old groups are released before the new ones are built, all inside one update bracket.
      if (this.groupPanels != null) {
        for (Object it = this.groupPanels.iterator(); ((Iterator) it).hasNext(); ) { WatchListGroup group; (group = (WatchListGroup)((Iterator) it).next()).release(); }
      }
      Object groups = new ArrayList();
      // One TableConfig built from the list's columns is shared by every new group and becomes
      // columnModel.
      TableConfig tableConfig = new TableConfig(this.watchList.getColumns());
      Object groupIt = this.watchList.getGroups().iterator();
      while (((Iterator)groupIt).hasNext()) {
        GroupInfo groupInfo;
        if ((groupInfo = (GroupInfo)((Iterator)groupIt).next()) != null) ((List)groups).add(new WatchListGroup(this, tableConfig, groupInfo));
      }
      WatchListGroup first;
      // The first group supplies the master table and sorter, and the sorter gets a
      // SorterChangeListener so its sort keys reach the other groups.
      this.table = (first = (WatchListGroup)((List)groups).get(0)).getTable();
      this.model = first.getSorter();
      this.model.addRowSorterListener(new SorterChangeListener(this));
      this.groupPanels = ((List)groups);
      this.columnModel = tableConfig;
      // The previous header listener is detached before a new one is bound to the new master
      // table.
      if (this.headerListener != null) this.headerListener.detach();
      this.headerListener = new ColumnModelListener(this, this.table);
      this.groupsPanel.removeAll();
      GridBagConstraints gbc;
      (gbc = new GridBagConstraints()).fill = 0;
      gbc.weightx = 1.0D;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = 18;
      this.groupsPanel.add(this.table.getTableHeader(), gbc);
      JPanel listPanel;
      (listPanel = new JPanel(new GridBagLayout())).setOpaque(false);
      gbc.gridy += 1;
      gbc.weighty = 1.0D;
      gbc.insets.left = 0;
      gbc.insets.right = 0;
      this.groupsPanel.add(listPanel, gbc);
      GridBagConstraints groupGbc;
      (groupGbc = new GridBagConstraints()).gridx = 0;
      groupGbc.gridy = 0;
      groupGbc.weightx = 1.0D;
      groupGbc.fill = 1;
      // Groups stack one per row with no vertical weight; the transparent filler in the last row
      // takes the spare height and keeps them at the top.
      for (Iterator it = this.groupPanels.iterator(); it.hasNext(); ) { WatchListGroup group; listPanel.add(group = (WatchListGroup)it.next(), groupGbc); groupGbc.gridy += 1; }
      groupGbc.weighty = 1.0D; listPanel.add(UiUtil.createTransparentPanel(), groupGbc);
      JViewport viewport;
      (viewport = new JViewport()).setView(this.table.getTableHeader());
      this.scrollPane.setColumnHeader(viewport);
    }
    finally
    {
      ServiceHome.endUpdates();
    }
  }

  private ActionMap listeners = new ActionMap();

  private boolean editMode = false;
  private WatchList originalList;
  /**
   * Package-visible so the listeners in this package can walk the groups; null after release.
   */
  List groupPanels;
  private TableConfig columnModel;
  private JPanel groupsPanel;
  private JScrollPane scrollPane;
  private ColumnDragListener headerListener;
}
