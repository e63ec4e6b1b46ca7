/*
 * Dialog that copies a watch list under a new name. The user edits a prefilled name, which is
 * checked against the names already in the directory. Confirming clones the list, gives the clone
 * the entered name, registers it and closes the dialog.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import app.ui.ValidatedDialog;

import javafx.application.Platform;
import javafx.scene.Node;

public final class CopyWatchListDialog2 extends ValidatedDialog {

    public CopyWatchListDialog2(WatchList watchList) {
        super(false);
        setTitle(getString("TITLE_COPY_WATCHLIST", watchList.getName()));
        setTopLabel("MSG_COPY_WATCH_LIST", 450);
        setIcon(Enums.Icon.COPY);

        // The suggested name is the source name plus " - Copy", so "Tech" is offered as "Tech -
        // Copy".
        var nameInput = createTextField(watchList.getName() + " - Copy", 350, true);
        addUniqueValidation(nameInput, WatchListDirectory.getNames(), "E_WATCHLIST_EXISTS");

        setContent((Node) createRow(createLabel("LBL_NAME"), nameInput));

        addButtons(createButton(e -> {
            WatchList newWL = watchList.clone();
            newWL.setName(nameInput.getText());
            WatchListDirectory.register(newWL);
            close(false);
        }), createCancelButton());
        // The focus request is deferred with runLater, so it runs on the JavaFX thread after the
        // constructor has finished building the dialog.
        Platform.runLater(() -> nameInput.requestFocus());
    }
}
