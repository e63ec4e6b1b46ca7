/*
 * JavaFX dialog that lists every watch list in WatchListDirectory, sorted. It opens, creates,
 * edits, copies and deletes watch lists, and imports or exports them as .wml XML files. The
 * constructor registers the dialog as a directory listener and dispose unregisters it. Every
 * directory event rebuilds the list through reloadItems on the JavaFX thread. Open stores the
 * first selected list in selectedWatchList and closes the dialog. The lambda passed to
 * setCloseAction recomputes the enabled state of the selection-dependent buttons from the current
 * selection.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import app.ui.ValidatedDialog;

import app.io.TradingListener;

import app.layout.UiUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.w3c.dom.Element;

/** UI for managing watch lists - e.g. opening a watch list, creating, removing them etc.  */
public final class WatchListManager extends ValidatedDialog implements TradingListener {
    private ListView watchListView;

    /**
     * Set only by the Open button; null if nothing was selected when Open was pressed.
     */
    private WatchList selectedWatchList;

    /** Returns the watch list selected by the user or null if the user cancelled the dialog */
    public WatchList getSelectedWatchList() {
        return selectedWatchList;
    }

    @Override
    public void watchListsReloaded() {
        reloadItems();
    }

    @Override
    public void watchListAdded(WatchList theWatchList) {
        reloadItems();
    }

    @Override
    public void watchListRemoved(WatchList theWatchList) {
        reloadItems();
    }

    private void reloadItems() {
        // Platform.runLater queues the rebuild on the JavaFX application thread, so the listener
        // callbacks above can call this from any thread.
        Platform.runLater(() -> {
            // Sorts a copy rather than the directory's own collection, which requires WatchList to
            // be Comparable. setAll then replaces every item at once.
            final List<WatchList> watchLists = new ArrayList<>(WatchListDirectory.getAll());
            Collections.sort(watchLists);
            watchListView.getItems().setAll(watchLists);
        });
    }


    public WatchListManager() {
        setTitle(getString("TITLE_OPEN_WATCH_LIST"));
        setIcon(Icon.OPEN_FOLDER);
        setTopLabel("MSG_OPEN_WATCH_LIST", 600);
        // Paired with removeListener in dispose; until then the directory holds a reference to
        // this dialog.
        WatchListDirectory.addListener(this);

        final Button openBtn = createButton("BTN_OPEN", event -> {
            final List sel = getSelectedWatchLists();
            // With several items selected, only the first one becomes the result.
            if (CommonUtils.isEmpty(sel)) selectedWatchList = null;
            else selectedWatchList = (WatchList)sel.get(0);
            closeDialog(false);
        });


        final Button createBtn = createButton("BTN_CREATE", event -> {
            showOver(new NewWatchListWizardFX());
        });

        final Button editBtn = createButton("BTN_EDIT", event -> {
          final List wls = getSelectedWatchLists();
          if (CommonUtils.isEmpty(wls)) return;
          final WatchList wl = (WatchList)wls.get(0);
            new WatchListEditDialog(wl).show();
        });

        final Button copyBtn = createButton("BTN_COPY", event -> {
          final List wls = getSelectedWatchLists();
          if (CommonUtils.isEmpty(wls)) return;
          final WatchList wl = (WatchList)wls.get(0);
            new CopyWatchListDialog2(wl).show();
        });

        // Deletion happens only inside the confirmation callback. The message lists the selected
        // lists joined by commas, and refresh runs after all of them are removed.
        final Button deleteBtn = createButton("BTN_DELETE", event -> {
          final List watchLists = getSelectedWatchLists();
          if (CommonUtils.isEmpty(watchLists)) return;

            showConfirm("TITLE_DELETE_WATCH_LISTS",
                        getString("MSG_DELETE_WATCH_LISTS", CommonUtils.join(watchLists, ",")),
                        given -> {
                          for (final Iterator it = watchLists.iterator(); it.hasNext(); ) {
                            final WatchList wl = (WatchList)it.next();
                            WatchListDirectory.remove(wl);
                          }
                          refresh();
                        });
        });

        // Import: the root element must be named watchlist and carry a non-empty name attribute.
        // Type Q needs an extra confirmation, W proceeds, and any other type is rejected. Any
        // exception while reading or parsing is reported as an invalid file.
        final Button importBtn2 = createButton("BTN_IMPORT", event -> {
            final FileChooser chooser = new FileChooser();
            final File dir = ChartDefaults.getLastDirectory();
            chooser.setInitialDirectory(dir);
            chooser.setTitle(getString("TITLE_CHOOSE_WATCHLIST_FILE"));
            chooser.getExtensionFilters().add(new ExtensionFilter(getString("MSG_WATCHLIST_FILES"), "*.wml", "*.WML"));
            final File f = chooser.showOpenDialog(this);
            if (f == null) return;
            // The chosen directory is remembered before parsing, so it is kept even if the import
            // then fails.
            ChartDefaults.setLastDirectory(f.getParentFile());
            try {
                final String data = CommonUtils.readFile(f);
                final Element root = HttpUtil.parseXmlString(data).getDocumentElement();
                String id = root.getAttribute("name");
                if (CommonUtils.isNullOrEmpty(id) || !CommonUtils.isEqual(root.getNodeName(), "watchlist")) {
                    showError("TITLE_INVALID_WATCH_LIST_FILE", "MSG_INVALID_WATCH_LIST_FILE");
                    return;
                }
                final String type = root.getAttribute("type"); // W or Q
                if (CommonUtils.isEqualType(type, "Q")) {
                    boolean b = confirm("TITLE_CONFIRM_IMPORT_QUOTESHEET", "MSG_CONFIRM_IMPORT_QUOTESHEET");
                    if (!b) return;
                } else if (!CommonUtils.isEqualType(type, "W")) {
                    showError("TITLE_INVALID_WATCH_LIST_FILE", "MSG_INVALID_WATCH_LIST_FILE");
                    return;
                }

                // The name attribute is the lookup key. An existing list with that name is
                // overwritten with the file's data after confirmation; otherwise a new list is
                // registered under it.
                WatchList wl = WatchListDirectory.get(id);
                if (wl != null) {
                    boolean b = confirm("TITLE_WATCH_LIST_EXISTS", "MSG_WATCH_LIST_EXISTS");
                    if (!b) return;
                    wl.setConfig(data);
                    WatchListDirectory.update(wl);
                } else {
                    wl = new WatchList();
                    wl.setName(id);
                    wl.setConfig(data);
                    WatchListDirectory.register(wl);
                }
                reloadItems();
                showMessage("TITLE_WATCH_LIST_IMPORTED", getString("MSG_WATCH_LIST_IMPORTED", id));
            } catch(Exception e) {
                e.printStackTrace();
                showError("TITLE_INVALID_WATCH_LIST_FILE", "MSG_INVALID_WATCH_LIST_FILE");
            }
        });

        final Button exportBtn2 = createButton("BTN_EXPORT", event -> {
          final List wls = getSelectedWatchLists();
          if (CommonUtils.isEmpty(wls)) return;
          final WatchList wl = (WatchList)wls.get(0);
            final FileChooser chooser = new FileChooser();
            final File dir = ChartDefaults.getLastDirectory();
            chooser.setInitialDirectory(dir);
            chooser.setTitle(getString("TITLE_CHOOSE_WATCHLIST_FILE"));
            chooser.getExtensionFilters().add(new ExtensionFilter(getString("MSG_WATCHLIST_FILES"), "*.wml", "*.WML"));
            // Suggests the list's name plus .wml, e.g. "Tech.wml" for a list named Tech.
            chooser.setInitialFileName(wl.getName()+".wml");
            final File f = chooser.showSaveDialog(this);
            if (f == null) return;
            ChartDefaults.setLastDirectory(f.getParentFile());
            // Must stay before the write, which serializes getConfig().
            wl.updateCfg();
            try {
                // Files.writeString writes UTF-8 and truncates any existing file at that path.
                Files.writeString(f.toPath(), CommonUtils.asString(wl.getConfig()));
                showMessage("TITLE_WATCH_LIST_EXPORTED", getString("MSG_WATCH_LIST_EXPORTED", wl.getName(), f.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
                showError("TITLE_EXPORT_ERROR", e.toString());
            }
        });

        addButtons(openBtn, createBtn, editBtn, copyBtn, deleteBtn, importBtn2, exportBtn2, createCancelButton());

        this.watchListView = createListView(true);
        watchListView.setMaxWidth(Double.MAX_VALUE);
        watchListView.setPrefHeight(UiUtil.scale(250));
        setContent(watchListView);
        watchListView.setCellFactory(c -> new WatchListCell(this));

        watchListView.setOnMousePressed(event -> {
            // Double-click only fires Open while it is enabled, so the same selection rules apply
            // as for a button press.
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                if (!openBtn.isDisabled()) {
                    openBtn.fire(); // open the watch list on double click
                }
            }
        });


        reloadItems();

        setCloseAction(() -> {
            final List wls = getSelectedWatchLists();
            // Exactly one item must be selected. An example with two selected leaves only Delete
            // enabled.
            boolean oneSelected = !CommonUtils.isEmpty(wls) && wls.size() == 1;
            // A single quote sheet without the quote sheet entitlement disables Open, Edit, Copy
            // and Export, but Delete stays available.
            boolean qsDisabled = oneSelected && !Entitlements.hasQuoteSheets() && ((WatchList) wls.get(0)).isQuoteSheet();

            openBtn.setDisable(!oneSelected || qsDisabled);
            editBtn.setDisable(!oneSelected || qsDisabled);
            deleteBtn.setDisable(CommonUtils.isEmpty(wls));
            copyBtn.setDisable(!oneSelected || qsDisabled);
            exportBtn2.setDisable(!oneSelected || qsDisabled);
        });
    }

    @Override
    public final void dispose() {
      super.dispose();
      // Unregisters after the base dispose so directory events stop triggering reloadItems on this
      // dialog.
      WatchListDirectory.removeListener(this);
    }


    private List getSelectedWatchLists() {
        // Returns the selection model's observable list of selected items rather than a copy.
        return watchListView.getSelectionModel().getSelectedItems();
    }
}
