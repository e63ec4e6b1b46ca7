/*
 * Standalone window that hosts a time-and-sales panel for one instrument, with a title bar, a menu
 * bar and a status bar around it. It is built either fresh for an instrument or from a saved frame
 * record, whose XML config restores bounds, maximized state, bar visibility, chart link and panel
 * settings. onDataChanged writes the same XML shape back into the record, so the attributes the
 * constructor reads and the ones written there must stay in step. A window close goes through
 * cleanup, which deletes the record, while onSettingsChanged saves it before disposing; onDispose
 * then releases the child components and the workspace listener.
 */
package app.dom;

import com.melsanex.common.MWException;
import app.actions.NewChartWindowAction;
import app.order.actions.CancelInstrumentOrdersAction;
import app.order.actions.CancelOrderAction;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.OpenTickerInfoAction;
import app.order.actions.ReversePositionAction;
import app.ui.AppMenuBar;
import app.ui.ChartWindow;
import app.ui.StatusBar;
import app.ui.TitleBar3;
import app.ui.window.DomWindowAction;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ChartLinkButton;
import com.melsanex.platform.ui.component.ExtraStatusPanel;
import com.melsanex.platform.ui.component.ConnectionStatusBar;
import com.melsanex.platform.ui.component.WorkspaceLabel;
import windowactions.NewTimeSalesAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class TimeSalesFrame extends ChartWindow {

  /**
   * Package-visible so FrameWindowListener can repaint it. It is null after onDispose, which also
   * uses that as its already-disposed marker.
   */
  TitleBar3 titleBar;
  private TimeSalesMenuBar menuBar;
  private StatusBar bottomBar;
  private TimeSalesPanel content;
  private JLabel titleLabel;
  private ExtraStatusPanel connectionStatus;
  private ConnectionStatusBar linkButton;
  private ChartLinkButton linkSelector;
  private MFrameInfo frameInfo;
  private WorkspaceLabel workspaceLabel;

  /**
   * Shared setup for both public constructors. The window listener routes a user close to cleanup.
   */
  protected TimeSalesFrame() {
    getContentPane().setLayout(new GridBagLayout());
    this.addWindowListener(new FrameWindowListener(this));
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  /**
   * Fresh frame for an instrument: a new TIME_SALES record with no saved config, so the default
   * layout and the packed size are used.
   */
  public TimeSalesFrame(MWInstrument instr) {
    this();
    frameInfo = new MFrameInfo(FrameType.TIME_SALES);
    frameInfo.setInstrument(instr);
    content = new TimeSalesPanel(this, instr);
    initComponents();
    onModified();
    updateLayout();
    this.pack();
  }

  /**
   * Restores a frame from a saved record. initComponents runs before the config is read because
   * setChartLink repaints linkSelector, which initComponents creates.
   */
  public TimeSalesFrame(MFrameInfo fi) throws MWException {
    this();
    frameInfo = fi;
    content = new TimeSalesPanel(this, fi.getInstrument());
    initComponents();
    String config = fi.getConfig();

    // Restore the window state from the saved XML config
    if (!CommonUtils.isBlank(config)) {
      // Example of what this reads: <frame maximized="false" link="" statusBar="true"
      // menuBar="true" toolBar="true"> with a bounds child, an optional prev_bounds child and a
      // settings child. This is the shape onDataChanged writes.
      Document doc = HttpUtil.parseXmlString(config);
      Element el = doc.getDocumentElement();
      Rectangle bnds = new Rectangle();
      boolean maximized = CommonUtils.parseBoolean(el.getAttribute("maximized"));

      Element boundsEl;
      if ((boundsEl = HttpUtil.findChildElement("bounds", el)) != null) {
        bnds.x = CommonUtils.parseInt(boundsEl.getAttribute("x"));
        bnds.y = CommonUtils.parseInt(boundsEl.getAttribute("y"));
        bnds.width = CommonUtils.parseInt(boundsEl.getAttribute("width"));
        bnds.height = CommonUtils.parseInt(boundsEl.getAttribute("height"));
      }
      else {
        // Without a bounds element the window gets 300 by 400 at x 0, y 0, which is the
        // Rectangle's default position.
        bnds.width = 300;
        bnds.height = 400;
      }

      // previousBounds is replaced only when prev_bounds is present; otherwise the field is left
      // as is.
      if ((boundsEl = HttpUtil.findChildElement("prev_bounds", el)) != null) {
        previousBounds = new Rectangle();
        previousBounds.x = CommonUtils.parseInt(boundsEl.getAttribute("x"));
        previousBounds.y = CommonUtils.parseInt(boundsEl.getAttribute("y"));
        previousBounds.width = CommonUtils.parseInt(boundsEl.getAttribute("width"));
        previousBounds.height = CommonUtils.parseInt(boundsEl.getAttribute("height"));
      }

      // A blank or missing bar attribute leaves its visibility flag unchanged, so configs without
      // these attributes keep the current values.
      String tmp = el.getAttribute("statusBar");
      if (!CommonUtils.isBlank(tmp))
        statusBarVisible = CommonUtils.parseBoolean(tmp);
      tmp = el.getAttribute("menuBar");
      if (!CommonUtils.isBlank(tmp))
        menuBarVisible = CommonUtils.parseBoolean(tmp);
      tmp = el.getAttribute("toolBar");
      if (!CommonUtils.isBlank(tmp))
        toolBarVisible = CommonUtils.parseBoolean(tmp);

      tmp = el.getAttribute("link");
      if (!CommonUtils.isBlank(tmp)) {
        // An unknown link name makes valueOf throw. The error is printed and the window keeps its
        // current link instead of failing to open.
        try {
          setChartLink(ChartLink.valueOf(tmp));
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      setWindowBounds(bnds.x, bnds.y, bnds.width, bnds.height);
      setMaximized(maximized);

      // settingsEl is null when the config has no settings child, and it is passed to the panel as
      // is.
      Element settingsEl = HttpUtil.findChildElement("settings", el);
      content.loadSettings(settingsEl);
    }
    onModified();
    updateLayout();
    this.pack();
    // pack resizes the window to its preferred size, so the saved bounds are applied again after
    // it. Fresh frames keep the packed size.
    if (!CommonUtils.isBlank(config))
      applySavedBounds();
  }

  @Override
  public final StatusBar getToolContext() {
    return bottomBar;
  }

  @Override
  public final ConnectionStatusBar getConnectionStatusBar() {
    return linkButton;
  }

  @Override
  public final AppMenuBar getToolbarHost() {
    return menuBar;
  }


  public final TimeSalesPanel getContent() {
    return content;
  }

  /**
   * Marks the record open and persists the current state. A failure while saving is printed, not
   * thrown, so the refresh still completes.
   */
  @Override
  public final void onRefresh() {
    super.onRefresh();
    frameInfo.setOpen(true);
    try {
      onDataChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Serializes the window into the record's XML config and stores it. When maximized, the restore
   * bounds are written instead, so a reopened window gets its normal size back along with
   * maximized="true". Null bounds abort without saving anything.
   */
  @Override
  public final void onDataChanged() {
    Rectangle bnds = this.getBounds();
    if (this.isExtendedMaximized())
      bnds = this.getRestoreBounds();

    if (bnds == null) {
      CommonUtils.logger.warning("TSFrame::writeXML() bounds is null!");
      return;
    }

    StringWriter writer = new StringWriter();
    PrintWriter pw = new PrintWriter(writer);
    // A null link is written as an empty attribute, which the constructor skips as blank. For
    // example, a 300 by 400 window at 10,20 gives <bounds x="10" y="20" width="300"
    // height="400"/>.
    pw.println("<frame maximized=\"" + this.isExtendedMaximized() + "\" link=\""
        + (getChartLink() == null ? "" : getChartLink().name()) + "\" statusBar=\"" + statusBarVisible + "\" menuBar=\""
        + menuBarVisible + "\" toolBar=\"" + toolBarVisible + "\" >");
    pw.println(" <bounds x=\"" + bnds.x + "\" y=\"" + bnds.y + "\" width=\"" + bnds.width + "\" height=\"" + bnds.height + "\"/>");
    if (previousBounds != null)
      pw.println(" <prev_bounds x=\"" + previousBounds.x + "\" y=\"" + previousBounds.y + "\" width=\"" + previousBounds.width + "\" height=\""
          + previousBounds.height + "\"/>");

    // The panel's own settings markup goes inside the frame element, where the constructor finds
    // it as the settings child.
    pw.println(content.saveSettings());
    pw.println("</frame>");

    // Both constructors set frameInfo, so this only recreates a record when it is missing.
    if (frameInfo == null) {
      frameInfo = new MFrameInfo(FrameType.TIME_SALES);
    }
    // The instrument is stored as well, because setInstrument can change the panel's instrument
    // after construction.
    frameInfo.setInstrument(content.getInstrument());
    frameInfo.setConfig(writer.toString());
    frameInfo.update();
  }

  @Override
  public final boolean isSaveable() {
    return false;
  }

  @Override
  public final boolean isPrintable() {
    return false;
  }

  @Override
  public final boolean supportsChartLinking() {
    return true;
  }


  /**
   * Registers the base actions first, then the window-creation, ticker-info and order/position
   * actions, each bound to this frame.
   */
  @Override
  protected final void initActions() {
    super.initActions();
    add2(new NewTimeSalesAction(this));

    add2(new DomWindowAction(this));
    add2(new NewChartWindowAction(this));

    add2(new OpenTickerInfoAction(this));

    add2(new CancelInstrumentOrdersAction(this));
    add2(new ClosePositionsByInstrumentAction(this));
    add2(new ReversePositionAction(this));
    add2(new CancelOrderAction(this));
  }



  /**
   * Refreshes the theme-dependent parts after the base class: panel style, title colour, extra
   * status panel, link selector size, and the status bar layout.
   */
  @Override
  public final void updateTickerTape() {
    super.updateTickerTape();
    content.updateStyle();
    if (titleLabel != null)
      titleLabel.setForeground(WindowTheme.getTheme().TITLE_TEXT);
    if (connectionStatus != null)
      connectionStatus.updateTheme();
    if (linkSelector != null)
      linkSelector.updateSize();
    if (bottomBar != null)
      bottomBar.revalidate();
  }

  /**
   * Releases the child components once. titleBar is nulled here, so a second call returns early
   * after super.onDispose.
   */
  @Override
  public final void onDispose() {
    super.onDispose();
    if (titleBar == null) // Already disposed
      return;
    this.removeAll();
    titleBar.dispose();
    titleBar = null;
    menuBar = null;
    if (bottomBar != null)
      bottomBar.dispose();
    bottomBar = null;
    if (content != null)
      content.dispose();
    content = null;
    if (connectionStatus != null)
      connectionStatus.dispose();
    connectionStatus = null;
    if (linkButton != null)
      linkButton.dispose();
    linkButton = null;
    if (linkSelector != null)
      linkSelector.releaseSource();
    linkSelector = null;
    // Undoes the property-change registration made in initComponents. It is skipped when no
    // workspace is available at this point.
    if (workspaceLabel != null && ServiceHome.getWorkspace() != null)
      ServiceHome.getWorkspace().removePropertyChangeListener(workspaceLabel);
    workspaceLabel = null;
  }

  /**
   * User-close path: it deletes the frame record, then hides and disposes the window. The disposed
   * flag makes repeated calls do nothing, and a failed delete is printed while closing continues.
   */
  @Override
  public final void cleanup() {
    if (disposed)
      return;
    try {
      frameInfo.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.cleanup();
    setVisible(false);
    dispose();
  }

  /**
   * Saves the current state into the record and then disposes, unlike cleanup, which deletes the
   * record. It does nothing once the window is disposed.
   */
  @Override
  public final void onSettingsChanged() {
    if (this.isDisposed())
      return;
    try {
      onDataChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
    setVisible(false);
    dispose();
  }

  /**
   * Sets both the custom title bar and the native window title from TITLE_TS with the symbol, or
   * with an empty symbol when no instrument is set. It returns early once content is gone after
   * disposal.
   */
  @Override
  public final void onModified() {
    if (content == null)
      return;
    String title = "";
    if (getInstrument() != null)
      title = getInstrument().getSymbolDisplay();
    title = Messages.getString("TITLE_TS", title);
    if (titleBar != null)
      titleBar.setTitle(title);
    setTitle(title);
  }

  /**
   * Returns null once onDispose has cleared content.
   */
  @Override
  public final MWInstrument getInstrument() {
    if (content == null)
      return null;
    return content.getInstrument();
  }



  /**
   * Delegates to the panel and does nothing after disposal.
   */
  @Override
  public final void setInstrument(MWInstrument instr) {
    if (content == null)
      return;
    content.changeInstrument(instr);
  }



  @Override
  public final void setFrameIcon(Image image) {
    if (titleBar != null)
      titleBar.setIcon(image);
  }

  /**
   * Builds the bars. The status bar is a one-row GridBag: the connection status bar sits at column
   * 0 and the link selector at column 1 only with linking, followed by the title label, the
   * workspace label, the extra status panel and, for the Win8 theme, a resize-corner image. With
   * linking the title lands at column 2; without it, at column 1.
   */
  private void initComponents() {
    titleBar = new TitleBar3(this);
    menuBar = new TimeSalesMenuBar(this);
    // With native decoration the menu bar becomes the window's JMenuBar; otherwise updateLayout
    // places it in the content pane.
    if (CommonUtils.isNativeDecorated())
      setJMenuBar(menuBar);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.insets.left = 5;

    bottomBar = new StatusBar(this);
    linkButton = new ConnectionStatusBar();
    bottomBar.add(linkButton, c);

    // Created even without linking, because setChartLink repaints it unconditionally.
    linkSelector = new ChartLinkButton(this);
    if (Entitlements.hasLinking()) {
      c.gridx++;
      c.insets.left = 5;
      bottomBar.add(linkSelector, c);
      c.insets.left = 5;
    }

    titleLabel = new JLabel("", SwingConstants.LEADING);
    titleLabel.setFont(FontDefaults.getTitleFont());
    titleLabel.setOpaque(false);
    titleLabel.setForeground(WindowTheme.getTheme().TITLE_TEXT);
    c.gridx++;
    // Only the title label has weightx 1, so it absorbs any extra width and pushes the remaining
    // items to the right edge.
    c.weightx = 1;
    c.fill = GridBagConstraints.BOTH;
    bottomBar.add(titleLabel, c);

    workspaceLabel = new WorkspaceLabel();
    workspaceLabel.setOpaque(false);
    // Removed again in onDispose so the workspace no longer refers to this label.
    if (ServiceHome.getWorkspace() != null)
      ServiceHome.getWorkspace().addPropertyChangeListener(workspaceLabel);
    workspaceLabel.updateLabel();
    c.gridx++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets.right = 5;
    c.insets.left = 5;
    bottomBar.add(workspaceLabel, c);

    connectionStatus = new ExtraStatusPanel();
    c.gridx++;
    c.insets.left = 0;
    c.insets.right = 5;
    bottomBar.add(connectionStatus, c);

    if (WindowTheme.getTheme().isWin8()) {
      ImageViewer img = new com.melsanex.common.ui.util.ImageViewer("images/icons/theme/resize_corner.png");
      c.gridx++;
      c.insets.left = 5;
      c.insets.right = 5;
      c.insets.top = 5;
      c.insets.bottom = 3;
      bottomBar.add(img, c);
    }
  }

  /**
   * Clears and rebuilds the content pane on every call. Rows in order: title bar (custom
   * decoration only), menu bar if visible (custom decoration only), content (the only row with weighty 1), status bar if
   * visible.
   */
  @Override
  protected final void updateLayout() {
    // Removing everything first lets repeated calls rebuild the pane without adding components
    // twice.
    this.getContentPane().removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 0;
    c.weightx = 1;
    c.insets.left = c.insets.right = c.insets.bottom = c.insets.top = 0;

    c.weightx = 1;
    if (!CommonUtils.isNativeDecorated()) {
      this.getContentPane().add(titleBar, c);
      c.gridy++;
    }

    // The title bar's height is fixed at 24 even when the bar is not added.
    titleBar.setPreferredSize(new Dimension(0, 24));
    if (!CommonUtils.isNativeDecorated() && this.isMenuBarVisible()) {
      this.getContentPane().add(menuBar, c);
      c.gridy++;
    }

    c.gridy++;
    c.insets = new Insets(0, 0, 0, 0);
    c.weighty = 1;
    // The panel arranges its own children before it is placed in the stretching row.
    content.layoutComponents();
    this.getContentPane().add(content, c);
    c.weighty = 0;
    c.insets.top = c.insets.bottom = 0;

    if (bottomBar != null && this.isStatusBarVisible()) {
      c.gridy++;
      this.getContentPane().add(bottomBar, c);
      // The status bar is given a fixed preferred height of 22 with no preferred width, so GridBag
      // fill sets its width.
      bottomBar.setPreferredSize(new Dimension(0, 22));
    }

    validate();
  }

  /**
   * Repaints the selector so it shows the new link. linkSelector must be non-null here, which
   * holds from initComponents until onDispose.
   */
  @Override
  public final void setChartLink(ChartLink link) {
    super.setChartLink(link);
    linkSelector.repaint();
  }
}
