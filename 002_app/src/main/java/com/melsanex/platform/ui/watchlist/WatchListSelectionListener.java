/*
 * Keeps the dialog's buttons in step with the list selection: on each selection change it collects
 * the non-null selected watch lists and enables or disables the buttons it was given.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class WatchListSelectionListener implements ListSelectionListener {
  private WatchListDialog dialog;
  private JButton openBtn;
  private JButton createBtn;
  private JButton editBtn;
  private JButton copyBtn;
  private JButton deleteBtn;

  /**
   * Buttons are used by position: the four after the dialog are enabled only for a single
   * selection, and the last one for any non-empty selection.
   */
  WatchListSelectionListener(WatchListDialog dialog, JButton openBtn, JButton createBtn, JButton editBtn, JButton copyBtn, JButton deleteBtn) {
    this.dialog = dialog;
    this.openBtn = openBtn;
    this.createBtn = createBtn;
    this.editBtn = editBtn;
    this.copyBtn = copyBtn;
    this.deleteBtn = deleteBtn;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    List<WatchList> watchLists = null;
    List l = dialog.watchListView.getSelectedValuesList();
    if (!CommonUtils.isEmpty(l)) {
      watchLists = new ArrayList<WatchList>();
      for (Object o : l)
        if (o != null) watchLists.add((WatchList) o);
    }

    // Two selected lists disable the first four buttons but leave the last one enabled; an empty
    // selection disables all five.
    openBtn.setEnabled(!CommonUtils.isEmpty(watchLists) && watchLists.size() == 1);
    createBtn.setEnabled(!CommonUtils.isEmpty(watchLists) && watchLists.size() == 1);
    editBtn.setEnabled(!CommonUtils.isEmpty(watchLists) && watchLists.size() == 1);
    copyBtn.setEnabled(!CommonUtils.isEmpty(watchLists) && watchLists.size() == 1);
    deleteBtn.setEnabled(!CommonUtils.isEmpty(watchLists));
  }
}
