/*
 * Dialog that lists the quote sheets held by the watch-list directory and lets the user open,
 * create, modify, remove, import and export them. The constructor registers it as a directory
 * listener and onDisposed unregisters it; each add, remove or reload callback schedules a list
 * rebuild on the Swing event thread. onBeforeClose builds the list and buttons and hands each
 * button to a small action class that reads the package-private list and fields. With
 * closeOnSelect set, Open closes the dialog and leaves the choice in selectedWatchList; otherwise
 * it opens the sheet in a frame.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class QuoteSheetDialog
extends BaseDialog
implements TradingListener {
    /**
     * Built in onBeforeClose and read directly by the action and listener classes, so it is null
     * until that method has run.
     */
    JList quoteSheetList;
    /**
     * Set by the Open action to the first selected sheet, or to null; returned by
     * getSelectedWatchList.
     */
    WatchList selectedWatchList;
    /**
     * When true the dialog acts as a picker that closes on Open; when false Open shows a frame and
     * the dialog stays.
     */
    boolean closeOnSelect = false;

    public QuoteSheetDialog(Window window, boolean closeOnSelect) {
        super(window);
        this.closeOnSelect = closeOnSelect;
        String title = Messages.getString("TITLE_OPEN_QUOTE_SHEET");
        this.setTitle(title);
        this.setIconResource("images/icons/action/open_quotesheet.png");
        this.dismiss();
        UiUtil.centerOnWindow(window, this);
        // Registration is undone in onDisposed, so a disposed dialog stops receiving directory
        // callbacks.
        WatchListDirectory.addListener(this);
    }

    @Override
    protected final void onDisposed() {
        super.onDisposed();
        WatchListDirectory.removeListener(this);
    }

    @Override
    protected final void onBeforeClose() {
        // Lays out one GridBag column: an explanatory text row, the list row, then the button row,
        // with gridy raised for each row.
        GridBagConstraints con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.gridwidth = 1;
        // Fill 1 stretches each component in both directions to fill its cell.
        con.fill = 1;
        con.weightx = 1.0;
        JEditorPane mainText = ComponentFactory.createEditorPane();
        mainText.setText(Messages.getString("MSG_OPEN_QUOTE_SHEET"));
        // The text's preferred size is computed from a width of 450, the same width the scroller
        // below is given.
        mainText.setPreferredSize(UiUtil.computePreferredSize(mainText, 450));
        this.contentPanel.add(mainText, con);
        // The directory's sheets are copied before sorting, so only the copy is reordered.
        ArrayList<WatchList> qsElements = new ArrayList<WatchList>(WatchListDirectory.getQuoteSheets());
        Collections.sort(qsElements);
        DefaultListModel<WatchList> model = new DefaultListModel<WatchList>();
        for (WatchList wl : qsElements) {
            model.addElement(wl);
        }
        // The refresher later casts this model back to DefaultListModel, so the list must keep
        // this kind of model.
        this.quoteSheetList = new JList(model);
        con.gridy += 1;
        con.insets.top = 10;
        con.insets.bottom = 2;
        // Weighty 1.0 makes the list row the only one that takes extra height when the dialog
        // grows.
        con.weighty = 1.0;
        JScrollPane scroller = ComponentFactory.createScrollPane(this.quoteSheetList);
        scroller.setMinimumSize(new Dimension(450, 150));
        scroller.setPreferredSize(new Dimension(450, 200));
        this.contentPanel.add(scroller, con);
        con.gridy += 1;
        con.gridx = 0;
        // Weighty and the top inset are reset so the button row keeps its natural height.
        con.weighty = 0.0;
        con.insets.top = 0;
        JPanel buttonPanel = new JPanel(new FlowLayout(1));
        buttonPanel.setOpaque(false);
        JButton addButton = ComponentFactory.createButton(Messages.getString("BTN_CREATE"));
        // Only Create, Import and Close start enabled; Open, Modify, Remove and Export wait for
        // the selection listener to see a selection.
        addButton.setEnabled(true);
        JButton editButton = ComponentFactory.createButton(Messages.getString("BTN_MODIFY"));
        editButton.setEnabled(false);
        JButton openButton = ComponentFactory.createButton(Messages.getString("BTN_OPEN"));
        openButton.setEnabled(false);
        JButton removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
        removeButton.setEnabled(false);
        JButton importButton = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));
        JButton exportButton = ComponentFactory.createButton(Messages.getString("BTN_EXPORT"));
        exportButton.setEnabled(false);
        JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
        buttonPanel.add(openButton);
        buttonPanel.add(addButton);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(importButton);
        buttonPanel.add(exportButton);
        buttonPanel.add(cancelButton);
        this.contentPanel.add(buttonPanel, con);
        // The selection listener toggles the four selection-bound buttons; the double-click
        // listener presses Open.
        this.quoteSheetList.getSelectionModel().addListSelectionListener(new SelectionStateListener(this, openButton, editButton, exportButton, removeButton));
        this.quoteSheetList.addMouseListener(new DoubleClickOpenListener(this, openButton));
        addButton.addActionListener(new CreateQuoteSheetAction(this));
        editButton.addActionListener(new EditQuoteSheetAction(this));
        openButton.addActionListener(new OpenQuoteSheetAction(this));
        removeButton.addActionListener(new RemoveQuoteSheetAction(this));
        cancelButton.addActionListener(new CloseDialogAction(this));
        exportButton.addActionListener(new ExportQuoteSheetAction(this));
        importButton.addActionListener(new ImportQuoteSheetAction(this));
        // Packing sizes the dialog to the preferred sizes set above.
        this.pack();
    }

    public final WatchList getSelectedWatchList() {
        return this.selectedWatchList;
    }

    @Override
    public final void watchListsReloaded() {
        this.refreshList();
    }

    @Override
    public final void watchListAdded(WatchList wl) {
        this.refreshList();
    }

    @Override
    public final void watchListRemoved(WatchList wl) {
        this.refreshList();
    }

    /**
     * Imports a quote sheet from a .wml file the user picks. The root element must be watchlist
     * with a non-empty name; type Q is accepted, type W only after the user confirms, any other
     * type is rejected. A sheet with the same name is overwritten after confirmation, otherwise a
     * new one is registered.
     */
    final void importQuoteSheet() {
        File lastDir = ChartDefaults.getLastDirectory();
        JFileChooser chooser = ComponentFactory.createFileChooser(lastDir, this);
        FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_QUOTESHEET_FILES"), "wml", "WML");
        chooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_QUOTESHEET_FILE"));
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(filter);
        chooser.setApproveButtonText(Messages.getString("BTN_IMPORT"));
        // Any result other than 0, the approve result, means the chooser was cancelled and nothing
        // changes.
        int ret = chooser.showOpenDialog(this);
        if (ret != 0) {
            return;
        }
        File f = chooser.getSelectedFile();
        // The folder is remembered even if the file then turns out to be invalid.
        ChartDefaults.setLastDirectory(f.getParentFile());
        try {
            // The raw file text, not the parsed document, becomes the sheet's config.
            String config = CommonUtils.readTextFile(f);
            Document doc = HttpUtil.parseXmlString(config);
            Element el = doc.getDocumentElement();
            String name = el.getAttribute("name");
            // Example: a root element watchlist with name Tech and type Q passes; a root with any
            // other element name fails this check.
            if (CommonUtils.isEmpty(name) || !CommonUtils.objectsEqual((Object)el.getNodeName(), (Object)"watchlist")) {
                ComponentFactory.showError(this, Messages.getString("MSG_INVALID_QUOTESHEET_FILE"), Messages.getString("TITLE_INVALID_QUOTESHEET_FILE"));
                return;
            }
            String type = el.getAttribute("type");
            if (CommonUtils.stringEquals(type, "W")) {
                ret = MOptionPane.showConfirmDialog(this, Messages.getString("MSG_CONFIRM_IMPORT_WATCHLIST"), Messages.getString("TITLE_CONFIRM_IMPORT_WATCHLIST"), 0);
                if (ret != 0) {
                    return;
                }
            } else if (!CommonUtils.stringEquals(type, "Q")) {
                ComponentFactory.showError(this, Messages.getString("MSG_INVALID_QUOTESHEET_FILE"), Messages.getString("TITLE_INVALID_QUOTESHEET_FILE"));
                return;
            }
            // The lookup by name decides between overwriting and registering a new sheet.
            WatchList ex = WatchListDirectory.get(name);
            if (ex != null) {
                ret = MOptionPane.showConfirmDialog(this, Messages.getString("MSG_QUOTESHEET_EXISTS"), Messages.getString("TITLE_QUOTESHEET_EXISTS"), 0);
                if (ret != 0) {
                    return;
                }
                // The existing object is updated in place, so anything holding it sees the new
                // config.
                ex.setConfig(config);
                WatchListDirectory.update(ex);
            } else {
                WatchList wl = new WatchList();
                wl.setName(name);
                wl.setConfig(config);
                WatchListDirectory.register(wl);
            }
            this.refreshList();
        }
        catch (Exception e) {
            e.printStackTrace();
            ComponentFactory.showError(this, Messages.getString("MSG_INVALID_QUOTESHEET_FILE"), Messages.getString("TITLE_INVALID_QUOTESHEET_FILE"));
        }
    }

    private void refreshList() {
        // The rebuild is posted with invokeLater, so callbacks from any thread change the list
        // model only on the event thread, and each callback queues its own full rebuild.
        Runnable runnable = new QuoteSheetListRefresher(this);
        SwingUtilities.invokeLater(runnable);
    }

    // Lets the action classes clear the inherited cancelled flag, which they cannot reach directly.
    final void clearCancelled() {
        this.cancelled = false;
    }
}
