/*
 * JavaFX dialog that asks for a new quote sheet group name and refuses names already taken. Both
 * constructors hand a list of the taken names to initLayout. initLayout builds a single text field
 * with a uniqueness validator, plus OK and Cancel buttons. Only the OK handler assigns groupName,
 * so it stays null unless OK was pressed.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;

import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

/**
 * Dialog to create a new quote sheet group
 * See SwingQsGroupDialog for the Swing version
 */
public final class QsGroupDialog extends ValidatedDialog {
    String groupName;

    public QsGroupDialog(WatchList wl) {
        super(false);
        // Reduces each GroupInfo to its name, so the uniqueness validation compares plain strings.
        final List groups = new ArrayList();
        final List<GroupInfo> infos = wl.getGroups();
        for (GroupInfo info : infos) {
            groups.add(info.getName());
        }
        initLayout(groups);
    }

    public QsGroupDialog(List existingGroups) {
        super(false);
        initLayout(existingGroups);
    }

    private void initLayout(final List existingGroups) {
        setTitle(getString("TITLE_NEW_QS_GROUP"));
        setIcon(Icon.NEW_DOCUMENT);
        setTopLabel("MSG_NEW_QS_GROUP", 350);
        final TextField tf = createTextField("",300, true);
        tf.setPromptText(getString("LBL_ENTER_GROUP_NAME"));
        // The entered text is checked against existingGroups, and E_GROUP_EXISTS is the error
        // shown on a match.
        addUniqueValidation(tf, existingGroups, getString("E_GROUP_EXISTS"));
        setContent(createRow(createLabel("LBL_NAME"), tf));
        final Button okBtn = createButton(given -> {
            // The text goes through CommonUtils.trimString before it is stored.
            groupName = CommonUtils.trimString(tf.getText());
            closeDialog(false);
        });
        addButtons(okBtn, createCancelButton());
        focusNode(tf);
    }
}
