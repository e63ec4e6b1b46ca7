/*
 * Window that hosts a strategy analysis panel inside a header, an optional menu bar, a toolbar and
 * a status bar; updateLayout rebuilds that stack from the visibility flags. Window state
 * round-trips through the frame info as XML. onDataChanged writes the bounds, flags and open
 * analysis name, and readXML, run after the window opens, parses them back and reopens the
 * analysis. Closing goes through cleanup, which the panel can veto. onDispose then releases the
 * components and unregisters the workspace listener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ConnectionStatusBar;
import com.melsanex.platform.ui.component.ExtraStatusPanel;
import com.melsanex.platform.ui.component.QuoteInfoLabel;
import com.melsanex.platform.ui.component.WorkspaceLabel;

import app.action.ChartActions;
import app.api.ImageCache;
import app.strategy.actions.BacktestReportAction;
import app.strategy.actions.BacktestSettingsAction;
import app.strategy.actions.BacktestStrategyAction;
import app.strategy.actions.EditAnalysisAction;
import app.strategy.actions.SaveAnalysisAction;
import app.chart.ChartSettings;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import app.ui.StatusBar;
import app.ui.TitleBar3;
import app.chart.ChartPanel2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class StrategyOptimizerFrame extends ChartWindow
{
  private JToolBar toolBar;
  /**
   * Package-visible so the window listener can repaint it on focus changes; onDispose sets it to
   * null.
   */
  TitleBar3 header;
  private StatusBar statusBar;
  private OptimizerMenuBar menuBar;
  private ExtraStatusPanel extraPanel;
  private ConnectionStatusBar progressBar; 
  private WorkspaceLabel workspaceLabel;
  /**
   * Persistent record for this window; its config string holds the XML that onDataChanged writes
   * and readXML reads back.
   */
  MFrameInfo frameInfo;
  StrategyAnalysisPanel analysisPanel;

  public StrategyOptimizerFrame(MFrameInfo frameInfo)
  {
    this.frameInfo = frameInfo;
    getContentPane().setLayout(new GridBagLayout());
    // frameInfo is assigned first because the listener's windowOpened reads its config.
    addWindowListener(new FrameWindowListener(this));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    sidePanel = new QuoteInfoLabel();
    
    // The panel must exist before the actions below, since each one is built around it.
    analysisPanel = new StrategyAnalysisPanel(this);
    
    // Initialize actions
    add2(new BacktestSettingsAction(analysisPanel));
    add2(new BacktestReportAction(analysisPanel));
    add2(new BacktestStrategyAction(analysisPanel));
    add2(new SaveAnalysisAction(analysisPanel));
    add2(new EditAnalysisAction(analysisPanel));

    // Initialize the header
    header = new TitleBar3(this);
    menuBar = new OptimizerMenuBar(this);
    // On macOS the bar becomes the native menu bar; elsewhere updateLayout places it in the
    // content pane under the header.
    if (CommonUtils.isMac()) 
        setJMenuBar(menuBar);

    // Initialize the toolbar
    toolBar = new JToolBar(SwingConstants.HORIZONTAL);
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
    toolBar.setBorder(BorderFactory.createEmptyBorder());
    
    // The buttons are collected so equalizeSizes can give all five toolbar buttons one common
    // size.
    List<JComponent> buttons = new ArrayList<>();
    JComponent button;
    button = UiUtil.createToolBarButton(lookup(ChartActions.NEW_ANALYSIS));
    buttons.add(button);
    toolBar.add(button);
    button = UiUtil.createToolBarButton(lookup(ChartActions.SAVE));
    buttons.add(button);
    toolBar.add(button);
    button = UiUtil.createToolBarButton(lookup(ChartActions.SAVE_AS));
    buttons.add(button);
    toolBar.add(button);
    button = UiUtil.createToolBarButton(lookup(ChartActions.DELETE_ANALYSIS));
    buttons.add(button);
    toolBar.add(button);
    button = UiUtil.createToolBarButton(lookup(ChartActions.OPEN_ANALYSIS));
    buttons.add(button);
    toolBar.add(button);
    if (!CommonUtils.isMac())
      toolBar.addSeparator();
      
    // Trailing glue takes up the leftover width, which keeps the buttons packed at the left.
    toolBar.add(Box.createHorizontalGlue());
    ComponentFactory.equalizeSizes(buttons);
    
    // Initialize the status bar
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    statusBar = new StatusBar(this);

    progressBar = new ConnectionStatusBar();
    statusBar.add(progressBar, gbc);
    
    gbc.gridx++;
    gbc.insets.left = 8;
    // The side panel is the only cell with horizontal weight, so it takes all extra status bar
    // width.
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    statusBar.add(sidePanel, gbc);

    workspaceLabel = new WorkspaceLabel();
    workspaceLabel.setOpaque(false);
    // This registration is undone in onDispose under the same service null check.
    if (ServiceHome.getWorkspaceService() != null)
      ServiceHome.getWorkspaceService().addPropertyChangeListener(workspaceLabel);
    // Fills the label right away instead of waiting for the first workspace property change.
    workspaceLabel.updateLabel();

    gbc.gridx++;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.right = 5;
    gbc.insets.left = 5;
    statusBar.add(workspaceLabel, gbc);

    extraPanel = new ExtraStatusPanel();
    gbc.gridx++;
    gbc.insets.left = 0;
    gbc.insets.right = 5;
    statusBar.add(extraPanel, gbc);
    
    // The resize corner is added only under the Win8 theme, as the last cell, with its own top and
    // bottom insets.
    if (WindowTheme.getTheme().isWin8())
    {
      ImageViewer resizeCorner = new ImageViewer("images/icons/theme/resize_corner.png");
      gbc.gridx++;
      gbc.insets.left = 5;
      gbc.insets.right = 5;
      gbc.insets.top = 5;
      gbc.insets.bottom = 3;
      statusBar.add(resizeCorner, gbc);
    }

    // Layout the frame
    updateLayout();
    
    // Set the title and icon
    onModified();
    
    // Sizes the frame to its content's preferred sizes; readXML may later replace these bounds
    // with the stored ones.
    pack();
  }
  
  /* (non-Javadoc)
   * @see ui.ChartWindow#onDispose()
   */
  @Override
  public void onDispose()
  {
  	// Every component is checked for null before it is disposed and then set to null, so a second
  	// call skips what is already released.
  	super.onDispose();
  	removeAll();
  	if (analysisPanel != null)
  		analysisPanel.dispose();
  	analysisPanel = null;
  	toolBar = null;
  	if (header != null) header.dispose();
  	header = null;
  	if (statusBar != null) statusBar.dispose();
  	statusBar = null;
  	if (menuBar != null) menuBar.clearMenus();
  	menuBar = null;
  	if (extraPanel != null) 
  		extraPanel.dispose();
  	extraPanel = null;
  	if (progressBar != null) progressBar.dispose();
  	progressBar = null;
  	// Removes the listener the constructor added, so the workspace service stops holding this
  	// window's label.
  	if (workspaceLabel != null && ServiceHome.getWorkspaceService() != null)
  		ServiceHome.getWorkspaceService().removePropertyChangeListener(workspaceLabel);
  	workspaceLabel = null;
  	frameInfo = null;
  }

  /* (non-Javadoc)
   * @see ui.ChartWindow#cleanup()
   */
  @Override
  public void cleanup()
  {
    // If the panel refuses to close, the method returns before anything is saved, deleted or
    // disposed.
    if (!analysisPanel.canClose()) return;
    analysisPanel.saveAndClose();

    // The frame info record is deleted before the base cleanup runs and the window hides and
    // disposes itself.
    frameInfo.delete();
    super.cleanup();
    setVisible(false);
    dispose();
  }

  @Override
  public void onRefresh() 
  {
    super.onRefresh();

    // Writes the current state into the frame info, marks it open and persists it; any exception
    // is only printed, so refresh continues.
    try
    {
      // Update the frame data
      onDataChanged();
      frameInfo.setOpen(true);
      frameInfo.update();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onSettingsChanged()
  {
    // The panel is closed first; the state is then written with open set to true before the base
    // class handles the change and the window disposes itself.
    analysisPanel.close();
    
    // Write the configuration into the frame info.
    frameInfo.setOpen(true);
    onDataChanged();
    super.onSettingsChanged();
    setVisible(false);
    dispose();
  }

  /*
   * Writes the window state as XML into the frame info.
   */
  @Override
  public void onDataChanged()
  {
    // For a maximized window the restore bounds are stored instead, so reopening gets the
    // normal-size rectangle plus maximized true.
    Rectangle bounds = getBounds();		
    if (isExtendedMaximized())
      bounds = getRestoreBounds();
    // When no bounds are available, the config keeps its previous value and the base settings
    // handler runs instead.
    if (bounds == null) 
    { 
    	CommonUtils.AppLogger.warning("StrategyOptimizerFrame::writeXML() bounds is null!");
    	super.onSettingsChanged();
    	return;
    }

    StringWriter writer = new StringWriter();
    PrintWriter out = new PrintWriter(writer);
    
    // For a normal window at 10,20 sized 800 by 600, this gives a frame element with maximized
    // false and a bounds child with x 10, y 20, width 800, height 600.
    out.println("<frame maximized=\"" + isExtendedMaximized() + "\" statusBar=\""+statusBarVisible +
    		"\" menuBar=\"" + menuBarVisible + "\" toolBar=\""+ toolBarVisible + "\" >");
    out.println(" <bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" width=\"" + bounds.width + "\" height=\"" +
        bounds.height + "\"/>");
    // previous bounds are written only when set; readXML leaves previousBounds alone when the
    // element is absent.
    if (previousBounds != null) 
    	out.println(" <prev_bounds x=\"" + previousBounds.x + "\" y=\"" + previousBounds.y + 
    			"\" width=\"" + previousBounds.width + "\" height=\"" + previousBounds.height + "\"/>");
    // Only the analysis name is stored, escaped for a double-quoted attribute, and readXML looks
    // it up by that name. With no analysis the attribute is empty, and readXML skips it.
    out.println("  <settings analysis=\"" + (analysisPanel.getAnalysis() == null ? "" : escapeXml(analysisPanel.getAnalysis().getName())) + "\" >");
    out.println("  </settings>");
    out.println("</frame>");
    
    String data = writer.toString();
    frameInfo.setConfig(data);
  }

  /** Escapes characters that may not appear literally inside an XML attribute value. */
  private static String escapeXml(String value)
  {
    // A null name yields null, which the string concatenation in onDataChanged would write as the
    // text null.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    // Each input character is mapped exactly once, so an ampersand produced by an earlier
    // replacement is never escaped again.
    for (char c : value.toCharArray()) {
      switch (c) {
        // Example: Tom's "A&B" becomes Tom&apos;s &quot;A&amp;B&quot;.
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  @Override
  public void onModified()
  {
    String title = Messages.getString("TITLE_STRATEGY_OPTIMIZER");
    // For an analysis with a non-empty name, the title becomes the localized base title, then a
    // spaced hyphen, then the name. A null or unnamed analysis leaves just the base title.
    StrategyAnalysis analysis = analysisPanel == null ? null : analysisPanel.getAnalysis();
    if (analysis != null && !CommonUtils.isEmpty(analysis.getName()))
      title += " - " + analysis.getName();
    
    // The null checks cover fields that onDispose clears.
    if (header != null)
    {
      header.setTitle(title);
      header.setIcon(ImageCache.loadBufferedImage("images/icons/action/strategy_optimizer.png"));
    }
    setTitle(title);

    // The Window menu is rebuilt after the title changes.
    if (menuBar != null)
      menuBar.populateWindowMenu();
  }

  @Override
  protected void updateLayout()
  {
    // Rebuilds the content pane on every call, stacking rows by gridy: header and menu bar (both
    // skipped on macOS, the menu bar also when hidden), toolbar when visible, analysis panel, and
    // status bar when visible.
    getContentPane().removeAll();
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridx = gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 0;
    gbc.weightx = 1;
    gbc.insets.top = gbc.insets.bottom = gbc.insets.left = gbc.insets.right = 0;
    
    
    gbc.weightx = 1;
    if (!CommonUtils.isMac())
    {
      getContentPane().add(header, gbc);
      gbc.gridy++;
    }

    if (!CommonUtils.isMac() && isMenuBarVisible())
    {
      getContentPane().add(menuBar, gbc);
      gbc.gridy++;
    }
    
    if (isToolBarVisible())
    {
      getContentPane().add(toolBar, gbc);
      gbc.gridy++;
    }
    
    // Only the analysis panel row gets vertical weight, so it takes all extra height; the weight
    // is reset so later rows stay fixed.
    gbc.weighty = 1;
    getContentPane().add(analysisPanel, gbc);
    gbc.weighty = 0;
    
    if (statusBar != null && isStatusBarVisible())
    {
      gbc.gridy++;
      getContentPane().add(statusBar, gbc);
    }
    
    // validate is needed after children are swapped so the new layout takes effect.
    validate();
  }

  @Override
  public app.chart.ui.AnalysisHost getDataSource()
  {
  	// Returns null after onDispose has cleared the panel.
  	if (analysisPanel == null) 
  		return null;
  	return analysisPanel.getChartSettings();
  }
  
  /**
   * @see ui.ChartWindow#getDataView()
   */
  @Override
  public ChartPanel2 getDataView()
  {
  	app.chart.ui.AnalysisHost cfg = getDataSource();
  	// Follows getDataSource, so a disposed window yields null here too.
  	if (cfg == null) return null;
  	return cfg.getChart();
  }

  /**
   * @see ui.ChartWindow#getConnectionStatusBar()
   */
  @Override
  public ConnectionStatusBar getConnectionStatusBar()
  {
    return progressBar;
  }

  /**
   * Restores the window state from the XML written by onDataChanged().
   */
  void readXML(String xml) throws MWException
  {
    // An empty or null config leaves the window as constructed.
    if (!CommonUtils.isEmpty(xml)) 
    {
      Document doc = HttpUtil.parseXmlString(xml);
      Element parent = doc.getDocumentElement();
      Rectangle bounds = new Rectangle();
      boolean maximized = CommonUtils.toBoolean(parent.getAttribute("maximized"));
      // Without a bounds element the window gets 300 by 400 at 0,0.
      Element e = HttpUtil.findChildElement("bounds", parent);
      if (e != null)
      {
        bounds.x = CommonUtils.toInt(e.getAttribute("x"));
        bounds.y = CommonUtils.toInt(e.getAttribute("y"));
        bounds.width = CommonUtils.toInt(e.getAttribute("width"));
        bounds.height = CommonUtils.toInt(e.getAttribute("height"));
      }
      else
      {
        bounds.width = 300;
        bounds.height = 400;
      }

      e = HttpUtil.findChildElement("prev_bounds", parent);
      if (e != null)
      {
        previousBounds = new Rectangle();
        previousBounds.x = CommonUtils.toInt(e.getAttribute("x"));
        previousBounds.y = CommonUtils.toInt(e.getAttribute("y"));
        previousBounds.width = CommonUtils.toInt(e.getAttribute("width"));
        previousBounds.height = CommonUtils.toInt(e.getAttribute("height"));
      }
      
      String str;
      // Each visibility flag changes only when its attribute is present and non-empty; otherwise
      // the current value is kept.
      if (!CommonUtils.isEmpty(str = parent.getAttribute("statusBar")))
        statusBarVisible = CommonUtils.toBoolean(str);
      if (!CommonUtils.isEmpty(str = parent.getAttribute("menuBar")))
        menuBarVisible = CommonUtils.toBoolean(str);
      if (!CommonUtils.isEmpty(str = parent.getAttribute("toolBar")))
        toolBarVisible = CommonUtils.toBoolean(str);

      // Bounds are applied before the maximized flag, in line with onDataChanged storing restore
      // bounds for maximized windows.
      setWindowBounds(bounds.x, bounds.y, bounds.width, bounds.height);
      setMaximized(maximized);

      e = HttpUtil.findChildElement("settings", parent);
      if (e != null)
      {
        str = e.getAttribute("analysis");
        if (!CommonUtils.isEmpty(str)) {
          // A name that get cannot resolve is ignored, and the panel opens no analysis.
          StrategyAnalysis analysis = StrategyAnalysis.get(str);
          if (analysis != null) 
            analysisPanel.openAnalysis(analysis);
        }
      }
    }
  }
}
