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

/**
 * Frame showing one watch list as a quote sheet. Its window and sort state are kept as XML in the
 * MFrameInfo config, which onDataChanged writes and the first constructor reads back.
 */
public final class QuoteSheetFrame extends ChartWindow
  implements TradingListener
{
  /**
   * Restores a sheet from saved XML config. A missing "bounds" element falls back to 700x500 at
   * 0,0. "prev_bounds" is only read here so onDataChanged can write it back.
   */
  public QuoteSheetFrame(MFrameInfo paramMFrameInfo) throws MWException
  {
    this.frameInfo = paramMFrameInfo;
    String str1 = paramMFrameInfo.getConfig();
    QuoteSheetFrame localQuoteSheetFrame = this;
    Element localElement1 = HttpUtil.parseXmlString(str1).getDocumentElement();
    Rectangle localRectangle = new Rectangle();
    boolean maximized = CommonUtils.parseBoolean(localElement1.getAttribute("maximized")).booleanValue();
    Element localElement2;
    if ((localElement2 = HttpUtil.findChildElement("bounds", localElement1)) != null)
    {
      localRectangle.x = CommonUtils.parseInt(localElement2.getAttribute("x"));
      localRectangle.y = CommonUtils.parseInt(localElement2.getAttribute("y"));
      localRectangle.width = CommonUtils.parseInt(localElement2.getAttribute("width"));
      localRectangle.height = CommonUtils.parseInt(localElement2.getAttribute("height"));
    } else
    {
      localRectangle.width = 700;
      localRectangle.height = 500;
    }
    Element localElement3;
    if ((localElement3 = HttpUtil.findChildElement("prev_bounds", localElement1)) != null)
    {
      localQuoteSheetFrame.previousBounds = new Rectangle();
      localQuoteSheetFrame.previousBounds.x = CommonUtils.parseInt(localElement3.getAttribute("x"));
      localQuoteSheetFrame.previousBounds.y = CommonUtils.parseInt(localElement3.getAttribute("y"));
      localQuoteSheetFrame.previousBounds.width = CommonUtils.parseInt(localElement3.getAttribute("width"));
      localQuoteSheetFrame.previousBounds.height = CommonUtils.parseInt(localElement3.getAttribute("height"));
    }
    localQuoteSheetFrame.setWindowBounds(localRectangle.x, localRectangle.y, localRectangle.width, localRectangle.height);
    localQuoteSheetFrame.setMaximized(maximized);
    String str2;
    // An empty alwaysOnTop leaves the frame default, but an empty menuBar hides the menu bar.
    if (!CommonUtils.isNullOrEmpty(str2 = localElement1.getAttribute("alwaysOnTop"))) {
      localQuoteSheetFrame.setAlwaysOnTop(CommonUtils.parseBoolean(str2).booleanValue());
    }
    String str3;
    if (!CommonUtils.isNullOrEmpty(str3 = localElement1.getAttribute("menuBar")))
      localQuoteSheetFrame.setMenuBarVisible(CommonUtils.parseBoolean(str3).booleanValue());
    else {
      localQuoteSheetFrame.setMenuBarVisible(false);
    }
    WatchList localWatchList;
    // The list is looked up by name. When none matches, the name is logged and the raw config is
    // printed.
    if ((localWatchList = WatchListDirectory.get(localElement1.getAttribute("name"))) == null) {
      CommonUtils.logger.warning(new StringBuilder("QuoteSheetFrame::read() watch list not found: ").append(localElement1.getAttribute("name")).toString());
      System.out.println(str1);
    }
    
    localQuoteSheetFrame.watchListPanel = new WatchListPanel2(localWatchList);
    localQuoteSheetFrame.watchListPanel.setSource(localQuoteSheetFrame);
    String str4;
    if (!CommonUtils.isNullOrEmpty(str4 = localElement1.getAttribute("editMode"))) {
      localQuoteSheetFrame.watchListPanel.setEditMode(CommonUtils.parseBoolean(str4).booleanValue());
    }
    Element localElement4;
    if ((localElement4 = HttpUtil.findChildElement("sort", localElement1)) != null) {
      // Reads the attributes onDataChanged writes from isModified, getMessage and isReady:
      // enabled, column, asc.
      localQuoteSheetFrame.watchListPanel.setStatus(CommonUtils.parseBoolean(localElement4.getAttribute("enabled")).booleanValue(), localElement4.getAttribute("column"), CommonUtils.parseBoolean(localElement4.getAttribute("asc")).booleanValue());
    }
    initComponents();
    initWindow();
    applySavedBounds();
  }

  /**
   * New sheet for a given list: menu bar hidden and fresh QUOTE_SHEET frame info.
   */
  public QuoteSheetFrame(WatchList paramWatchList)
  {
    setMenuBarVisible(false);
    this.frameInfo = new MFrameInfo(FrameType.QUOTE_SHEET);
    this.watchListPanel = new WatchListPanel2(paramWatchList);
    this.watchListPanel.setSource(this);
    initComponents();
    initWindow();
  }

  /**
   * Both constructors set watchListPanel before this, so onModified can set the title. The
   * directory listener is added last, so watch list events arrive only after setup.
   */
  private void initWindow()
  {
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
    if (CommonUtils.isMac()) setJMenuBar(this.menuBar);
    this.toolBar.addTool(lookup(ChartActions.SET_EDIT_MODE));
    this.toolBar.addTool(lookup(ChartActions.SORT_WATCH_LIST));
    this.toolBar.addTool(lookup(ChartActions.EDIT_QUOTE_SHEET));
    this.toolBar.buildToolBar();
    updateLayout();
  }

  /**
   * Does nothing until initComponents has created the toolbar, or after onDispose has cleared it.
   */
  @Override
  protected final void updateLayout() {
    if (this.toolBar == null) return;
    Container localContainer;
    (localContainer = getContentPane()).removeAll();
    localContainer.setLayout(new GridBagLayout());
    GridBagConstraints localGridBagConstraints;
    (localGridBagConstraints = new GridBagConstraints()).fill = 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    if (!CommonUtils.isMac()) {
      localContainer.add(this.toolBar, localGridBagConstraints);
      if (isMenuBarVisible()) { localGridBagConstraints.gridy += 1;
        localContainer.add(this.menuBar, localGridBagConstraints); }
    }
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.weighty = 1.0D; localContainer.add(this.watchListPanel, localGridBagConstraints);
  }

  @Override
  public final void onRefresh()
  {
    super.onRefresh();
    this.frameInfo.setOpen(true);
    onDataChanged();
  }

  /**
   * Serialises the sheet to the XML the first constructor parses, e.g. <quotesheet name=".."
   * maximized="false" editMode="false" menuBar="false" alwaysOnTop="false"><sort enabled="true"
   * column="Last" asc="false"/><bounds x="10" y="20" width="700" height="500"/></quotesheet>. The
   * column attribute is written whenever getMessage is non-empty, even when enabled is false.
   */
  @Override
  public final void onDataChanged() {
    StringWriter localStringWriter = new StringWriter();
    PrintWriter localPrintWriter;
    (localPrintWriter = new PrintWriter(localStringWriter)).print(new StringBuilder("<quotesheet name=\"").append(HttpUtil.escapeXml(this.watchListPanel.getWatchList().getName())).append("\" maximized=\"").append(isExtendedMaximized()).append("\" editMode=\"").append(this.watchListPanel.isEditMode()).append("\" menuBar=\"").append(isMenuBarVisible()).append("\" alwaysOnTop=\"").append(isAlwaysOnTop()).append("\">").toString());
    localPrintWriter.print(new StringBuilder("<sort enabled=\"").append(this.watchListPanel.isModified()).append("\" ").append(CommonUtils.isNullOrEmpty(this.watchListPanel.getMessage()) ? "" : new StringBuilder("column=\"").append(HttpUtil.escapeXml(this.watchListPanel.getMessage())).append("\" ").toString()).append("asc=\"").append(this.watchListPanel.isReady()).append("\"/>").toString());
    Rectangle localRectangle = UiUtil.getWindowBounds(this);
    // While maximized, the restore bounds are saved, so a restored sheet gets its normal size
    // back.
    if (isExtendedMaximized() && getRestoreBounds() != null) {
      localRectangle = getRestoreBounds();
    }
    localPrintWriter.print(new StringBuilder("<bounds x=\"").append(localRectangle.x).append("\" y=\"").append(localRectangle.y).append("\" width=\"").append(localRectangle.width).append("\" height=\"").append(localRectangle.height).append("\"/>").toString());
    if (this.previousBounds != null) localPrintWriter.print(new StringBuilder("<prev_bounds x=\"").append(this.previousBounds.x).append("\" y=\"").append(this.previousBounds.y).append("\" width=\"").append(this.previousBounds.width).append("\" height=\"").append(this.previousBounds.height).append("\"/>").toString());
    localPrintWriter.println("</quotesheet>");
    localPrintWriter.flush();
    this.frameInfo.setConfig(localStringWriter.toString());
    this.frameInfo.setOpen(true);
    this.frameInfo.update();
  }

  @Override
  public final void updateTickerTape() {
    super.updateTickerTape();
    this.watchListPanel.updateFonts();
  }

  /**
   * The disposed check makes repeated calls do nothing. Deleting the frame info drops this sheet
   * from saved config, so closing the window does not reopen it.
   */
  @Override
  public final void cleanup() {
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

  /**
   * Saves config and the watch list, then closes. An exception while saving is printed and the
   * window is still hidden and disposed.
   */
  @Override
  public final void onSettingsChanged()
  { if (this.disposed) return;
    super.onSettingsChanged();
    try
    {
      onDataChanged();
      this.watchListPanel.saveWatchList();
    } catch (Exception localException) {
      localException.printStackTrace();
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

  /**
   * The title comes from the watch list name. It is skipped before the panel exists and after
   * onDispose.
   */
  @Override
  public final void onModified() {
    if (this.watchListPanel == null) return;
    String str;
    setTitle(str = Messages.getString("TITLE_QUOTE_SHEET", this.watchListPanel.getWatchList().getName()));
    if (this.toolBar != null) this.toolBar.setTitle(str);
  }

  @Override
  public final void watchListsReloaded()
  {
  }

  @Override
  public final void watchListAdded(WatchList paramWatchList) {
    if (this.watchListPanel == null) return;
    if (paramWatchList == this.watchListPanel.getWatchList()) cleanup(); 
  }

  @Override
  public final void watchListRemoved(WatchList paramWatchList)
  {
    if (this.watchListPanel == null) return;
    // When the shown list is removed, the title refresh is posted to the event thread through
    // TitleUpdater.
    if (paramWatchList == this.watchListPanel.getWatchList()) {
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
