/*
 * A window that shows one watch list through a WatchListPanel2 and keeps its own state as an XML
 * string in an MFrameInfo. The first constructor restores that state from the stored XML's
 * attributes and its bounds, prev_bounds and sort elements. onDataChanged writes the same shape
 * back, so the two must change together. The frame registers with WatchListDirectory when built
 * and unregisters in onDispose; on its list's removal or re-addition it either refreshes its title
 * or closes itself.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import app.actions2.ToggleSelectionAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.io.TradingListener;
import app.ui.AppMenuBar;
import app.ui.ChartWindow;
import app.ui.TitleBar3;
import app.watchlist.actions.AddGroupAction;
import app.watchlist.actions.EditWatchListAction;
import app.watchlist.actions.ToggleWatchListFlagAction;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public final class QuoteSheetFrame extends ChartWindow
  implements TradingListener
{
  public QuoteSheetFrame(MFrameInfo frameInfo) throws MWException
  {
    this.frameInfo = frameInfo;
    String config = frameInfo.getConfig();
    Element root = HttpUtil.parseXmlString(config).getDocumentElement();
    Rectangle bounds = new Rectangle();
    boolean maximized = CommonUtils.parseBoolean(root.getAttribute("maximized")).booleanValue();
    Element boundsElement;
    // Without a bounds element the window gets a 700 by 500 size, with x and y left at 0.
    if ((boundsElement = HttpUtil.findChildElement("bounds", root)) != null)
    {
      bounds.x = CommonUtils.parseInt(boundsElement.getAttribute("x"));
      bounds.y = CommonUtils.parseInt(boundsElement.getAttribute("y"));
      bounds.width = CommonUtils.parseInt(boundsElement.getAttribute("width"));
      bounds.height = CommonUtils.parseInt(boundsElement.getAttribute("height"));
    } else
    {
      bounds.width = 700;
      bounds.height = 500;
    }
    Element prevBoundsElement;
    // previousBounds stays null when prev_bounds is absent, and onDataChanged writes it back as
    // read.
    if ((prevBoundsElement = HttpUtil.findChildElement("prev_bounds", root)) != null)
    {
      this.previousBounds = new Rectangle();
      this.previousBounds.x = CommonUtils.parseInt(prevBoundsElement.getAttribute("x"));
      this.previousBounds.y = CommonUtils.parseInt(prevBoundsElement.getAttribute("y"));
      this.previousBounds.width = CommonUtils.parseInt(prevBoundsElement.getAttribute("width"));
      this.previousBounds.height = CommonUtils.parseInt(prevBoundsElement.getAttribute("height"));
    }
    setWindowBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    setMaximized(maximized);
    String alwaysOnTop;
    if (!CommonUtils.isNullOrEmpty(alwaysOnTop = root.getAttribute("alwaysOnTop"))) {
      setAlwaysOnTop(CommonUtils.parseBoolean(alwaysOnTop).booleanValue());
    }
    String menuBarShown;
    if (!CommonUtils.isNullOrEmpty(menuBarShown = root.getAttribute("menuBar")))
      setMenuBarVisible(CommonUtils.parseBoolean(menuBarShown).booleanValue());
    else {
      setMenuBarVisible(false);
    }
    WatchList watchList;
    // A name not found in the directory is logged and the raw config is printed, but construction
    // continues.
    if ((watchList = WatchListDirectory.get(root.getAttribute("name"))) == null) {
      CommonUtils.logger.warning(new StringBuilder("QuoteSheetFrame::read() watch list not found: ").append(root.getAttribute("name")).toString());
      System.out.println(config);
    }
    
    this.watchListPanel = new WatchListPanel2(watchList);
    this.watchListPanel.setSource(this);
    String editMode;
    if (!CommonUtils.isNullOrEmpty(editMode = root.getAttribute("editMode"))) {
      this.watchListPanel.setEditMode(CommonUtils.parseBoolean(editMode).booleanValue());
    }
    Element sortElement;
    if ((sortElement = HttpUtil.findChildElement("sort", root)) != null) {
      // The sort element's enabled, column and asc values go to the panel's setStatus as modified,
      // message and ready, which onDataChanged reads back through isModified, getMessage and
      // isReady.
      this.watchListPanel.setStatus(CommonUtils.parseBoolean(sortElement.getAttribute("enabled")).booleanValue(), sortElement.getAttribute("column"), CommonUtils.parseBoolean(sortElement.getAttribute("asc")).booleanValue());
    }
    // initComponents needs watchListPanel already set, because updateLayout adds it to the content
    // pane.
    initComponents();
    initWindow();
    // initWindow calls pack(), which can resize the window, so the saved bounds are applied again
    // afterwards.
    applySavedBounds();
  }

  /**
   * Opens a sheet for the given list with no stored config: the menu bar is hidden, and a fresh
   * quote-sheet MFrameInfo gets its config from the first onDataChanged.
   */
  public QuoteSheetFrame(WatchList watchList)
  {
    setMenuBarVisible(false);
    this.frameInfo = new MFrameInfo(FrameType.QUOTE_SHEET);
    this.watchListPanel = new WatchListPanel2(watchList);
    this.watchListPanel.setSource(this);
    initComponents();
    initWindow();
  }

  private void initWindow()
  {
    // Sets the title from the list name; this needs watchListPanel assigned, since onModified
    // returns early when it is null.
    onModified();
    addWindowListener(new QuoteSheetWindowListener(this));
    setMinimumSize(new Dimension(100, 100));
    applySavedBounds();
    pack();
    WatchListDirectory.addListener(this);
  }

  @Override
  public final void onDispose()
  {
    if (this.watchListPanel != null) this.watchListPanel.release();
    this.watchListPanel = null;
    this.toolBar = null;
    WatchListDirectory.removeListener(this);
  }

  private void initComponents()
  {
    this.toolBar = new TitleBar3(this);
    this.menuBar = new QuoteSheetMenuBar(this);
    // On macOS the menu bar is installed with setJMenuBar; elsewhere updateLayout places it in the
    // content pane under the toolbar.
    if (CommonUtils.isMac()) setJMenuBar(this.menuBar);
    this.toolBar.addTool(lookup(ChartActions.SET_EDIT_MODE));
    this.toolBar.addTool(lookup(ChartActions.SORT_WATCH_LIST));
    this.toolBar.addTool(lookup(ChartActions.EDIT_QUOTE_SHEET));
    this.toolBar.buildToolBar();
    updateLayout();
  }

  @Override
  protected final void updateLayout() {
    if (this.toolBar == null) return;
    Container contentPane;
    (contentPane = getContentPane()).removeAll();
    contentPane.setLayout(new GridBagLayout());
    GridBagConstraints gbc;
    (gbc = new GridBagConstraints()).fill = 1;
    gbc.weightx = 1.0D;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Off macOS the toolbar takes row 0 and a visible menu bar row 1. The panel goes in the next
    // row and alone gets vertical weight: row 2 with the menu bar shown, row 1 without it, and row
    // 1 on macOS with row 0 left empty.
    if (!CommonUtils.isMac()) {
      contentPane.add(this.toolBar, gbc);
      if (isMenuBarVisible()) { gbc.gridy += 1;
        contentPane.add(this.menuBar, gbc); }
    }
    gbc.gridy += 1;
    gbc.weighty = 1.0D; contentPane.add(this.watchListPanel, gbc);
  }

  @Override
  public final void onRefresh()
  {
    super.onRefresh();
    this.frameInfo.setOpen(true);
    onDataChanged();
  }

  @Override
  public final void onDataChanged() {
    // Writes the XML the first constructor parses, a quotesheet element with sort, bounds and
    // optional prev_bounds children. The name and sort column are XML-escaped, and the column
    // attribute is left out when the panel's message is empty.
    StringWriter stringWriter = new StringWriter();
    PrintWriter writer;
    (writer = new PrintWriter(stringWriter)).print(new StringBuilder("<quotesheet name=\"").append(HttpUtil.escapeXml(this.watchListPanel.getWatchList().getName())).append("\" maximized=\"").append(isExtendedMaximized()).append("\" editMode=\"").append(this.watchListPanel.isEditMode()).append("\" menuBar=\"").append(isMenuBarVisible()).append("\" alwaysOnTop=\"").append(isAlwaysOnTop()).append("\">").toString());
    writer.print(new StringBuilder("<sort enabled=\"").append(this.watchListPanel.isModified()).append("\" ").append(CommonUtils.isNullOrEmpty(this.watchListPanel.getMessage()) ? "" : new StringBuilder("column=\"").append(HttpUtil.escapeXml(this.watchListPanel.getMessage())).append("\" ").toString()).append("asc=\"").append(this.watchListPanel.isReady()).append("\"/>").toString());
    Rectangle bounds = UiUtil.getWindowBounds(this);
    // While maximized, the restore bounds are stored instead of the screen-filling ones, so the
    // saved size is the normal window size.
    if (isExtendedMaximized() && getRestoreBounds() != null) {
      bounds = getRestoreBounds();
    }
    writer.print(new StringBuilder("<bounds x=\"").append(bounds.x).append("\" y=\"").append(bounds.y).append("\" width=\"").append(bounds.width).append("\" height=\"").append(bounds.height).append("\"/>").toString());
    if (this.previousBounds != null) writer.print(new StringBuilder("<prev_bounds x=\"").append(this.previousBounds.x).append("\" y=\"").append(this.previousBounds.y).append("\" width=\"").append(this.previousBounds.width).append("\" height=\"").append(this.previousBounds.height).append("\"/>").toString());
    writer.println("</quotesheet>");
    writer.flush();
    this.frameInfo.setConfig(stringWriter.toString());
    this.frameInfo.setOpen(true);
    this.frameInfo.update();
  }

  @Override
  public final void updateTickerTape() {
    super.updateTickerTape();
    this.watchListPanel.updateFonts();
  }

  @Override
  public final void cleanup() {
    // The disposed guard makes any later call, for example from windowClosing and then from a
    // directory callback, do nothing.
    if (this.disposed) return;
    super.cleanup();
    this.frameInfo.delete();
    setVisible(false);
    dispose();
  }

  @Override
  public final AppMenuBar getToolbarHost()
  {
    return this.menuBar;
  }

  @Override
  public final void onSettingsChanged()
  { if (this.disposed) return;
    super.onSettingsChanged();
    try
    {
      onDataChanged();
      this.watchListPanel.saveWatchList();
    } catch (Exception e) {
      e.printStackTrace();
    }
    setVisible(false);
    dispose();
  }

  @Override
  public final boolean usesSystemDecorations() {
    return true;
  }

  @Override
  public final boolean showsDockArea() {
    return false;
  }

  @Override
  public final boolean allowsCustomizing() {
    return false;
  }

  @Override
  public final boolean isTransparent()
  {
    return true;
  }

  @Override
  public final void onModified() {
    if (this.watchListPanel == null) return;
    String title;
    // The title comes from the TITLE_QUOTE_SHEET message filled with the list name, and the
    // toolbar shows the same text once it exists.
    setTitle(title = Messages.getString("TITLE_QUOTE_SHEET", this.watchListPanel.getWatchList().getName()));
    if (this.toolBar != null) this.toolBar.setTitle(title);
  }

  @Override
  public final void watchListsReloaded()
  {
  }

  @Override
  public final void watchListAdded(WatchList watchList) {
    if (this.watchListPanel == null) return;
    // A directory add of the very list this sheet shows closes the sheet through cleanup; any
    // other list is ignored.
    if (watchList == this.watchListPanel.getWatchList()) cleanup(); 
  }

  @Override
  public final void watchListRemoved(WatchList watchList)
  {
    if (this.watchListPanel == null) return;
    if (watchList == this.watchListPanel.getWatchList()) {
      // Removal of this sheet's list only refreshes the title and repaints, deferred to the event
      // dispatch thread with invokeLater.
      SwingUtilities.invokeLater(new TitleUpdater(this));
    }
  }

  @Override
  public final Point getWatermarkPosition() {
    return null;
  }

  @Override
  protected final void initActions() {
    super.initActions();
    add2(new EditWatchListAction(this));
    add2(new ToggleWatchListFlagAction(this));
    add2(new AddGroupAction(this));
    add2(new ToggleSelectionAction(this));
  }

  public final WatchListPanel2 getWatchListPanel() {
    return this.watchListPanel;
  }

  TitleBar3 toolBar;
  private WatchListPanel2 watchListPanel;
  private QuoteSheetMenuBar menuBar;
  private MFrameInfo frameInfo;
}
