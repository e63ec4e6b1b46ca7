/*
 * Lets the user pick, create, edit, copy, delete, import or export watch lists held in
 * WatchListDirectory. The constructor builds the UI through onBeforeClose and then registers the
 * dialog as a directory listener until onDisposed removes it. Directory callbacks rebuild the list
 * through WatchListRefresher on the Swing event thread. The button and list handlers are separate
 * classes that read the package-visible watchListView. SelectWatchListAction writes
 * selectedWatchList and the cancel flag, and callers read the choice through getResult after the
 * dialog closes.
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("serial")
public final class WatchListDialog extends BaseDialog implements TradingListener {
  /**
   * A raw JList backed by a DefaultListModel of WatchList objects; WatchListRefresher casts the
   * model to DefaultListModel, so the model must stay that type.
   */
  JList watchListView;
  /**
   * Stays null unless SelectWatchListAction runs; getResult returns it.
   */
  WatchList selectedWatchList;

  public WatchListDialog(Window parent) {
    super(parent);
    setTitle(Messages.getString("TITLE_OPEN_WATCH_LIST"));
    setIconResource("images/icons/action/open_watchlist.png");
    // Builds the whole content panel and ends with pack(), which gives the dialog its size before
    // it is centered.
    onBeforeClose();
    UiUtil.centerOnWindow(parent, this);
    // Registered last, after watchListView exists, because every callback refreshes that view.
    WatchListDirectory.addListener(this);
  }

  @Override
  protected final void onDisposed() {
    super.onDisposed();
    // Pairs with the addListener call in the constructor, so no further refreshes are queued for
    // this dialog once it is disposed.
    WatchListDirectory.removeListener(this);
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());

    JEditorPane editorPane = ComponentFactory.createEditorPane();
    editorPane.setText(Messages.getString("MSG_OPEN_WATCH_LIST"));
    editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 450));
    contentPanel.add(editorPane, BorderLayout.NORTH);

    // Setup List
    ArrayList<WatchList> wls = new ArrayList<>(WatchListDirectory.getWatchLists());
    // Sorted by WatchList's natural ordering; WatchListRefresher sorts the same way, so the order
    // stays the same across refreshes.
    Collections.sort(wls);
    DefaultListModel lm = new DefaultListModel();
    for (WatchList wl : wls)
      lm.addElement(wl);
    watchListView = new JList(lm);
    JPanel pnl = new JPanel(new BorderLayout());
    pnl.setOpaque(false);
    JScrollPane listScroll = ComponentFactory.createScrollPane(watchListView);
    listScroll.setPreferredSize(new Dimension(425, 200));
    pnl.add(listScroll, BorderLayout.CENTER);
    contentPanel.add(pnl, BorderLayout.CENTER);

    // Setup Buttons
    JPanel btnPnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
    btnPnl.setOpaque(false);
    contentPanel.add(btnPnl, BorderLayout.PAGE_END);

    JButton openBtn = ComponentFactory.createButton(Messages.getString("BTN_OPEN"));
    // Open, Edit, Copy, Delete and Export start disabled because nothing is selected yet; the
    // selection listener enables them.
    openBtn.setEnabled(false);

    JButton createBtn = ComponentFactory.createButton(Messages.getString("BTN_CREATE"));

    JButton editBtn = ComponentFactory.createButton(Messages.getString("BTN_EDIT"));
    editBtn.setEnabled(false);

    JButton copyBtn = ComponentFactory.createButton(Messages.getString("BTN_COPY"));
    copyBtn.setEnabled(false);

    JButton deleteBtn = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
    deleteBtn.setEnabled(false);

    JButton importBtn = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));

    JButton exportBtn = ComponentFactory.createButton(Messages.getString("BTN_EXPORT"));
    exportBtn.setEnabled(false);

    JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

    btnPnl.add(openBtn);
    btnPnl.add(createBtn);
    btnPnl.add(editBtn);
    btnPnl.add(copyBtn);
    btnPnl.add(deleteBtn);
    btnPnl.add(importBtn);
    btnPnl.add(exportBtn);
    btnPnl.add(cancelBtn);

    // The listener uses the buttons by position: Open, Edit, Copy and Export are enabled only when
    // exactly one list is selected, and Delete when one or more are selected.
    WatchListSelectionListener sl = new WatchListSelectionListener(this, openBtn, editBtn, copyBtn, exportBtn, deleteBtn);
    watchListView.getSelectionModel().addListSelectionListener(sl);
    // A double click reuses the Open button's action.
    watchListView.addMouseListener(new DoubleClickListener(this, openBtn));

    deleteBtn.addActionListener(new DeleteWatchListAction(this));
    createBtn.addActionListener(new CreateWatchListAction(this));
    editBtn.addActionListener(new EditWatchListAction(this));
    copyBtn.addActionListener(new CopyWatchListAction(this));
    exportBtn.addActionListener(new ExportWatchListAction(this));
    importBtn.addActionListener(new ImportWatchListAction(this));
    cancelBtn.addActionListener(new CancelAction(this));
    openBtn.addActionListener(new SelectWatchListAction(this));
    pack();
  }

  /**
   * Reads a .wml file chosen by the user, adds it to the directory or updates an existing entry,
   * then refreshes the list. The root element must be named watchlist and carry a non-blank name
   * attribute. Its type attribute must match W, or Q after the user confirms importing a quote
   * sheet; anything else shows an invalid-file error.
   */
  final void importWatchList() {
    JFileChooser fc = ComponentFactory.createFileChooser(ChartDefaults.getDefaultDirectory(), WatchListDialog.this);
    FileNameExtensionFilter filter = new FileNameExtensionFilter(Messages.getString("MSG_WATCHLIST_FILES"), "wml", "WML");

    fc.setDialogTitle(Messages.getString("TITLE_CHOOSE_WATCHLIST_FILE"));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileFilter(filter);
    fc.setApproveButtonText(Messages.getString("BTN_IMPORT"));
    int result = fc.showOpenDialog(WatchListDialog.this);
    if (result != JFileChooser.APPROVE_OPTION) return;
    File file = fc.getSelectedFile();
    // The chosen folder is saved before the file is read, so it is kept even when the import
    // fails.
    ChartDefaults.setLastDirectory(file.getParentFile());

    try {
      String cfg = CommonUtils.readFile(file);
      Document doc = HttpUtil.parseXmlString(cfg);
      Element root = doc.getDocumentElement();
      String name = root.getAttribute("name");
      if (CommonUtils.isBlank(name) || !CommonUtils.equals(root.getNodeName(), "watchlist")) {
        ComponentFactory.showError(WatchListDialog.this, Messages.getString("MSG_INVALID_WATCH_LIST_FILE"), Messages.getString("TITLE_INVALID_WATCH_LIST_FILE"));
        return;
      }
      String type = root.getAttribute("type");
      if (CommonUtils.matches(type, "Q")) {
        // This is a quote sheet
        result = MOptionPane.showConfirmDialog(WatchListDialog.this, Messages.getString("MSG_CONFIRM_IMPORT_QUOTESHEET"), Messages
            .getString("TITLE_CONFIRM_IMPORT_QUOTESHEET"), JOptionPane.YES_NO_OPTION);
        if (result != 0) return;
      } else if (!CommonUtils.matches(type, "W")) {
        ComponentFactory.showError(WatchListDialog.this, Messages.getString("MSG_INVALID_WATCH_LIST_FILE"), Messages.getString("TITLE_INVALID_WATCH_LIST_FILE"));
        return;
      }

      // Lists are looked up by the name attribute. An existing list of that name is overwritten
      // only after a yes (0) answer, keeping the same WatchList object and calling update; a new
      // name creates and registers a fresh WatchList.
      WatchList wl = WatchListDirectory.get(name);
      if (wl != null) {
        result = MOptionPane.showConfirmDialog(WatchListDialog.this, Messages.getString("MSG_WATCH_LIST_EXISTS"), Messages.getString("TITLE_WATCH_LIST_EXISTS"),
            JOptionPane.YES_NO_OPTION);
        if (result != 0) return;
        // The full file text becomes the config, not just the parsed root element.
        wl.setConfig(cfg);
        WatchListDirectory.update(wl);
      } else {
        wl = new WatchList();
        wl.setName(name);
        wl.setConfig(cfg);
        WatchListDirectory.register(wl);
      }
      // Each refresh rebuilds the whole list, so any extra refresh from a directory callback only
      // repeats the same work.
      refreshList();
    } catch (Exception ex) {
      // Read, parse and registry failures are printed and reported to the user.
      ex.printStackTrace();
      ComponentFactory.showError(WatchListDialog.this, Messages.getString("MSG_INVALID_WATCH_LIST_FILE"), Messages.getString("TITLE_INVALID_WATCH_LIST_FILE"));
    }
  }

  /**
   * Null after Cancel or when Open fires with nothing selected, since only SelectWatchListAction
   * assigns the field.
   */
  public final WatchList getResult() {
    return selectedWatchList;
  }

  /**
   * Sets the cancelled flag inherited from BaseDialog; Cancel sets it to true and Open sets it to
   * false before the dialog is disposed.
   */
  public final void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  @Override
  public final void watchListsReloaded() {
    refreshList();
  }

  @Override
  public final void watchListAdded(WatchList wl) {
    refreshList();
  }

  @Override
  public final void watchListRemoved(WatchList wl) {
    refreshList();
  }

  /**
   * All three directory callbacks end up here. invokeLater puts the rebuild on the Swing event
   * thread, whatever thread sent the notification, and each call queues its own full rebuild.
   */
  private void refreshList() {
    SwingUtilities.invokeLater(new WatchListRefresher(this));
  }
}
