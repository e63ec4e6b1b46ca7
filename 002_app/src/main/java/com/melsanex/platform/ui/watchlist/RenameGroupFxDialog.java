/*
 * JavaFX dialog that gathers the names of the watch list's other groups and checks the text field
 * against them with addUniqueValidation. On OK it trims the text, renames the group and saves the
 * list.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

/** Asks for a new name of a watch list group and renames it on OK; names of the other groups are refused. */
final class RenameGroupFxDialog extends ValidatedDialog {

  RenameGroupFxDialog(WatchList watchList, GroupInfo group) {
    super(false);
    List others = new ArrayList();
    // The group itself is excluded by identity, so its current name passes the uniqueness check.
    for (GroupInfo info : (List<GroupInfo>)watchList.getGroups()) if (info != group) others.add(info.getName());
    setTitle(getString("TITLE_RENAME_GROUP"));
    setIcon(Icon.NEW_DOCUMENT);
    final TextField tf = createTextField(group.getName(), 300, true);
    addUniqueValidation(tf, others, getString("E_GROUP_EXISTS"));
    setContent(createRow(createLabel("LBL_NAME"), tf));
    final Button okBtn = createButton(given -> {
      String name = CommonUtils.trimString(tf.getText());
      // A blank name leaves the group unchanged, yet the dialog still closes as after a rename.
      if (!CommonUtils.isEmpty(name)) {
        group.setName(name);
        WatchListDirectory.update(watchList);
      }
      closeDialog(false);
    });
    addButtons(okBtn, createCancelButton());
    focusNode(tf);
  }
}
