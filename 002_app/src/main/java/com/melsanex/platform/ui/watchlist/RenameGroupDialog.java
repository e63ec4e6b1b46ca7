/*
 * Swing dialog with a name field, prefilled with the group's current name, and OK and Cancel
 * buttons. OK trims the text and hands it to rename. The dialog closes only when rename succeeds,
 * so an empty or taken name leaves it open without any message. Cancel closes it without changes.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchListDirectory;

import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Swing dialog renaming a quote sheet group. OK applies a non-empty name that no other group of
 * the list carries, saves the list and updates the group's title.
 */
final class RenameGroupDialog extends BaseDialog {
  private WatchListGroup group;

  RenameGroupDialog(WatchListGroup group) {
    super(group);
    this.group = group;
    setTitle(Messages.getString("TITLE_RENAME_GROUP"));
    setResizable(false);
    contentPanel.setLayout(new BorderLayout());
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
    row.setOpaque(false);
    row.add(new JLabel(Messages.getString("LBL_NAME")));
    JTextField nameFld = new JTextField(group.getGroupInfo().getName(), 20);
    row.add(nameFld);
    contentPanel.add(row, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttons.add(okBtn);
    buttons.add(cancelBtn);
    contentPanel.add(buttons, BorderLayout.PAGE_END);
    okBtn.addActionListener(e -> {
      if (rename(CommonUtils.trimString(nameFld.getText()))) close();
    });
    cancelBtn.addActionListener(e -> close());
    pack();
  }

  /**
   * Returns false for an empty name or for one equal to another group's name. The comparison is
   * case-sensitive. The group's own info is skipped by identity, so keeping the current name
   * succeeds.
   */
  private boolean rename(String name) {
    if (CommonUtils.isEmpty(name)) return false;
    GroupInfo info = group.getGroupInfo();
    for (GroupInfo other : (List<GroupInfo>)group.getWatchList().getGroups())
      if (other != info && name.equals(other.getName())) return false;
    // The name is set before the watch list is saved, and prepare runs last, so the title shows
    // the saved name.
    info.setName(name);
    WatchListDirectory.update(group.getWatchList());
    group.prepare();
    return true;
  }
}
