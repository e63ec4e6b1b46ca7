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

/**
 * Shows each group of a watch list as its own table, all built from one TableConfig. The first
 * group's table supplies the shared header, sorter and column events that the other groups follow.
 */
public final class WatchListPanel2 extends WatchListPanel
{
  public WatchListPanel2(WatchList paramWatchList)
  {
    // Edit mode starts off. The two trailing flags go to WatchListPanel unchanged.
    this(paramWatchList, false, true, false);
  }

  public WatchListPanel2(WatchList paramWatchList, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    super(paramWatchList, paramBoolean2, paramBoolean3);
    // onClose compares current columns against this clone to decide whether to rebuild.
    this.originalList = paramWatchList.clone();
    this.editMode = paramBoolean1;
    WatchListPanel2 localWatchListPanel2 = this;
    localWatchListPanel2.setLayout(new GridBagLayout());
    GridBagConstraints localGridBagConstraints;
    (localGridBagConstraints = new GridBagConstraints()).fill = 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localWatchListPanel2.groupsPanel = new JPanel(new GridBagLayout());
    localWatchListPanel2.groupsPanel.setOpaque(false);
    // The scroll pane goes in row 1, so row 0 stays empty.
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.weighty = 1.0D;
    localWatchListPanel2.scrollPane = ComponentFactory.createScrollPane(localWatchListPanel2.groupsPanel);
    localWatchListPanel2.scrollPane.setBorder(BorderFactory.createEmptyBorder());
    localWatchListPanel2.add(localWatchListPanel2.scrollPane, localGridBagConstraints);
    // Must run after groupsPanel and scrollPane exist, because rebuildGroups fills both.
    localWatchListPanel2.rebuildGroups();
    setMinimumSize(new Dimension(100, 100));
  }

  public final ActionMap getListeners()
  {
    return this.listeners;
  }

  @Override
  public final void updateFonts() {
    super.updateFonts();
    // A null or empty group list is skipped.
    if (CommonUtils.isEmpty((Collection<?>)this.groupPanels)) return;
    for (Object localObject1 = this.groupPanels.iterator(); ((Iterator) localObject1).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject1).next()).updateFonts(); }
  }

  /**
   * Group releases are bracketed by beginUpdates/endUpdates, with endUpdates in finally so the
   * pair always matches. A second call finds every field null and only repeats super.release.
   */
  @Override
  public final void release() {
    super.release();
    if (this.groupPanels != null) {
      ServiceHome.beginUpdates();
      try {
        for (Object localObject1 = this.groupPanels.iterator(); ((Iterator) localObject1).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject1).next()).release(); }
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
    // groupPanels must be set; the constructor's rebuildGroups does that.
    for (Object localObject = this.groupPanels.iterator(); ((Iterator) localObject).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject).next()).reset(); }
    WatchListDirectory.updateInline(this.watchList);
  }

  /**
   * Rebuilds when the group count differs, when columns differ from the original clone, or when
   * any group at the same index is a different GroupInfo object. Otherwise each group is refreshed
   * in place. For example, three groups with the same three objects and the same columns are
   * refreshed only.
   */
  @Override
  protected final void onClose()
  {
    if (this.disposed) return;
    int j;
    if ((j = this.watchList.getGroups().size() != this.groupPanels.size() ? 1 : 0) == 0)
    {
      j = !CommonUtils.listsEqual(this.watchList.getColumns(), this.originalList.getColumns()) ? 1 : 0;
    }
    if (j == 0) {
      for (int i = 0; i < this.watchList.getGroups().size(); i++) {
        GroupInfo localGroupInfo;
        if ((localGroupInfo = (GroupInfo)this.watchList.getGroups().get(i)) != ((WatchListGroup)this.groupPanels.get(i)).getGroupInfo()) {
          j = 1;
          break;
        }
      }
    }
    if (j != 0) {
      rebuildGroups();
      return;
    }
    ServiceHome.beginUpdates();
    try {
      for (Object localObject1 = this.groupPanels.iterator(); ((Iterator) localObject1).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject1).next()).refresh(); }
    }
    finally
    {
      ServiceHome.endUpdates();
    }

  }

  @Override
  public final void prepare()
  {
    // Syncs the column config from the shared table. If the table sorts by a known column,
    // modified becomes true, message becomes that column's first name, and ready is true unless
    // the order is DESCENDING. When unsorted, only modified is cleared and message and ready keep
    // their old values. Columns are then pushed into the watch list and every group.
    if ((this.columnModel == null) || (this.table == null) || (this.watchList == null)) return;
    this.columnModel.updateFromTable(this.table);
    RowSorter.SortKey localSortKey;
    ColumnConfig localColumnConfig = (localSortKey = UiUtil.getSortKey(this.table)) == null ? null : this.columnModel.getColumnAt(localSortKey.getColumn());
    if ((localSortKey != null) && (localColumnConfig != null)) {
      this.modified = true;
      this.message = localColumnConfig.names[0];
      this.ready = (localSortKey.getSortOrder() != SortOrder.DESCENDING);
    } else {
      this.modified = false;
    }
    this.watchList.updateColumns(this.columnModel.getColumns2());
    for (Object localObject = this.groupPanels.iterator(); ((Iterator) localObject).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject).next()).applyColumns(this.columnModel); }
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
  public final void setModified(boolean paramBoolean) {
    // No change means no work. The groups get the new flag with the current message and ready.
    if (paramBoolean == this.modified) return;
    super.setModified(paramBoolean);
    if (this.groupPanels == null) return;
    for (Object localObject = this.groupPanels.iterator(); ((Iterator) localObject).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject).next()).setStatus(paramBoolean, this.message, this.ready); }
  }

  public final void setEditMode(boolean paramBoolean)
  {
    // groupPanels must be set. Each group re-prepares, and revalidate updates the layout.
    if (paramBoolean == this.editMode) return;
    this.editMode = paramBoolean;
    for (Object localObject = this.groupPanels.iterator(); ((Iterator) localObject).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject).next()).prepare(); }
    revalidate();
  }

  @Override
  public final void setStatus(boolean paramBoolean1, String paramString, boolean paramBoolean2)
  {
    // Groups receive the state as it stands after super has applied it.
    super.setStatus(paramBoolean1, paramString, paramBoolean2);
    if (this.groupPanels == null) return;
    for (Object localObject = this.groupPanels.iterator(); ((Iterator) localObject).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject).next()).setStatus(this.modified, this.message, this.ready); }
  }

  public final List getGroupPanels()
  {
    return this.groupPanels;
  }

  public final int countRows()
  {
    // Sums rows over all groups, skipping null entries. The result is 0 when there are no groups.
    if (CommonUtils.isEmpty((Collection<?>)this.groupPanels)) return 0;
    int j = 0;
    for (Object localObject = this.groupPanels.iterator(); ((Iterator) localObject).hasNext(); ) { WatchListGroup localWatchListGroup; if ((localWatchListGroup = (WatchListGroup)((Iterator) localObject).next()) != null) j += localWatchListGroup.getRowCount(); }
    return j;
  }

  public final String getWatchListName()
  {
    if (this.watchList == null) return "";
    return this.watchList.getName();
  }

  /**
   * Releases old groups and builds one WatchListGroup per non-null GroupInfo, all sharing one
   * TableConfig. The list needs at least one non-null group, since get(0) throws on an empty list.
   */
  private void rebuildGroups()
  {
    ServiceHome.beginUpdates();
    try {
      if (this.groupPanels != null) {
        for (Object localObject1 = this.groupPanels.iterator(); ((Iterator) localObject1).hasNext(); ) { WatchListGroup localWatchListGroup; (localWatchListGroup = (WatchListGroup)((Iterator) localObject1).next()).release(); }
      }
      Object localObject1 = new ArrayList();
      TableConfig localTableConfig = new TableConfig(this.watchList.getColumns());
      Object localObject2 = this.watchList.getGroups().iterator();
      while (((Iterator)localObject2).hasNext()) {
        GroupInfo localGroupInfo1;
        if ((localGroupInfo1 = (GroupInfo)((Iterator)localObject2).next()) != null) ((List)localObject1).add(new WatchListGroup(this, localTableConfig, localGroupInfo1));
      }
      WatchListGroup localWatchListGroup2;
      this.table = (localWatchListGroup2 = (WatchListGroup)((List)localObject1).get(0)).getTable();
      this.model = localWatchListGroup2.getSorter();
      // A new SorterChangeListener is attached to each new first sorter.
      this.model.addRowSorterListener(new SorterChangeListener(this));
      this.groupPanels = ((List)localObject1);
      this.columnModel = localTableConfig;
      // The old listener is detached first so column events from a previous table stop being
      // handled.
      if (this.headerListener != null) this.headerListener.detach();
      this.headerListener = new ColumnModelListener(this, this.table);
      this.groupsPanel.removeAll();
      GridBagConstraints localGridBagConstraints1;
      (localGridBagConstraints1 = new GridBagConstraints()).fill = 0;
      localGridBagConstraints1.weightx = 1.0D;
      localGridBagConstraints1.gridx = 0;
      localGridBagConstraints1.gridy = 0;
      // Anchor 18 is NORTHWEST and fill 0 is NONE, so the header keeps its own size at the top
      // left.
      localGridBagConstraints1.anchor = 18;
      this.groupsPanel.add(this.table.getTableHeader(), localGridBagConstraints1);
      JPanel localJPanel;
      (localJPanel = new JPanel(new GridBagLayout())).setOpaque(false);
      localGridBagConstraints1.gridy += 1;
      localGridBagConstraints1.weighty = 1.0D;
      localGridBagConstraints1.insets.left = 0;
      localGridBagConstraints1.insets.right = 0;
      this.groupsPanel.add(localJPanel, localGridBagConstraints1);
      GridBagConstraints localGridBagConstraints2;
      (localGridBagConstraints2 = new GridBagConstraints()).gridx = 0;
      localGridBagConstraints2.gridy = 0;
      localGridBagConstraints2.weightx = 1.0D;
      localGridBagConstraints2.fill = 1;
      for (Iterator localIterator = this.groupPanels.iterator(); localIterator.hasNext(); ) { WatchListGroup localWatchListGroup1; localJPanel.add(localWatchListGroup1 = (WatchListGroup)localIterator.next(), localGridBagConstraints2); localGridBagConstraints2.gridy += 1; }
      // The trailing transparent panel takes all vertical weight, so groups stack at the top
      // instead of spreading out.
      localGridBagConstraints2.weighty = 1.0D; localJPanel.add(UiUtil.createTransparentPanel(), localGridBagConstraints2);
      JViewport localJViewport;
      (localJViewport = new JViewport()).setView(this.table.getTableHeader());
      this.scrollPane.setColumnHeader(localJViewport);
    }
    finally
    {
      // Runs even if building throws, matching the beginUpdates above.
      ServiceHome.endUpdates();
    }
  }

  private ActionMap listeners = new ActionMap();

  private boolean editMode = false;
  private WatchList originalList;
  List groupPanels;
  private TableConfig columnModel;
  private JPanel groupsPanel;
  private JScrollPane scrollPane;
  private ColumnDragListener headerListener;
}
