/*
 * Hosts a DOM order panel for one instrument in its own window. The window is built either fresh
 * for an instrument or from a saved MFrameInfo whose XML config restores bounds, bar visibility,
 * chart link and panel settings. Both constructors create the panel first, then the title, menu
 * and status bars, set the title, lay out the content pane and pack. onDataChanged writes the same
 * XML shape back into the frame info, so loading and saving must stay in step attribute by
 * attribute. Closing through DomFrameListener runs cleanup, which deletes the saved record and
 * disposes. onDispose releases subcomponents and listeners and nulls the fields, after which the
 * accessors treat the panel as absent.
 */
package app.dom;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ExtraStatusPanel;
import com.melsanex.platform.ui.component.ChartLinkButton;
import com.melsanex.platform.ui.component.ConnectionStatusBar;
import com.melsanex.platform.ui.component.WorkspaceLabel;

import app.io.TradingListener;
import app.ui.AppMenuBar;
import app.ui.ChartWindow;
import app.ui.StatusBar;
import app.ui.TitleBar3;
import app.ui.window.DomWindowAction;
import app.actions.NewChartWindowAction;
import app.order.actions.CancelInstrumentOrdersAction;
import app.order.actions.CancelOrderAction;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.OpenTickerInfoAction;
import app.order.actions.ReversePositionAction;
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

final public class DomFrame extends ChartWindow implements TradingListener {

	/**
	 * Package-private so DomFrameListener can repaint it on activation changes; it is null after
	 * onDispose.
	 */
	TitleBar3 titleBar;
	private DomMenuBar menuBar;
	private OrderPanel domPanel;
	private StatusBar statusBar;
	private ExtraStatusPanel actionPanel;
	private ConnectionStatusBar linkIndicator;
	private ChartLinkButton linkButton;
	private JLabel statusLabel;
	private WorkspaceLabel workspaceLabel;
	/**
	 * Persistent record of this window; the MFrameInfo constructor keeps the caller's object, so
	 * later saves and cleanup's delete act on that same record.
	 */
	private MFrameInfo frameInfo;

	/**
	 * Every constructor path runs this; each registers the frame as an update listener only once it
	 * is built, and onDispose removes it again.
	 */
	protected DomFrame() {
		getContentPane().setLayout(new GridBagLayout());
		addWindowListener(new DomFrameListener(this));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		if (CommonUtils.isMac())
			getContentPane().setBackground(Colors.MAC_BG);
	}

	/**
	 * Creates a new Dom window
	 *
	 * @param inst
	 */
	public DomFrame(MWInstrument inst) {
		this();
		frameInfo = new MFrameInfo(FrameType.DOM);
		frameInfo.setInstrument(inst);
		// The panel must exist before initTopComponents, because DomMenuBar.initMenus dereferences
		// getDomPanel() when it builds the options menu.
		domPanel = new OrderPanel(this, inst);
		initTopComponents();
		onModified();
		// New windows start with the panel locked; the saved-config constructor does not call
		// setLocked.
		domPanel.setLocked(true);
		updateLayout();
		pack();
		ServiceHome.addUpdateListener(this);
	}

	/**
	 * Loads a saved DOM window from the frame configuration
	 *
	 * @param finfo
	 */
	public DomFrame(MFrameInfo finfo) throws MWException {
		this();
		this.frameInfo = finfo;
		domPanel = new OrderPanel(this, finfo.getInstrument());
		initTopComponents();
		String xml = finfo.getConfig();
		// With an empty config the window keeps its inherited defaults and packed size, and
		// applySavedBounds is not called.
		if (!CommonUtils.isEmpty(xml)) {
			Document doc = HttpUtil.parseXmlString(xml);
			Element root = doc.getDocumentElement();

			// Load panel bounds
			Rectangle bounds = new Rectangle();
			boolean maximized = CommonUtils.parseBoolean(root.getAttribute("maximized"));

			// Without a bounds element the window falls back to 300 by 400 at x and y of 0, the
			// Rectangle defaults.
			Element child = HttpUtil.findChildElement("bounds", root);
			if (child != null) {
				bounds.x = CommonUtils.parseInt(child.getAttribute("x"));
				bounds.y = CommonUtils.parseInt(child.getAttribute("y"));
				bounds.width = CommonUtils.parseInt(child.getAttribute("width"));
				bounds.height = CommonUtils.parseInt(child.getAttribute("height"));
			}
			else {
				bounds.width = 300;
				bounds.height = 400;
			}
			// prev_bounds is optional; when it is absent, previousBounds is left untouched.
			child = HttpUtil.findChildElement("prev_bounds", root);
			if (child != null) {
				previousBounds = new Rectangle();
				previousBounds.x = CommonUtils.parseInt(child.getAttribute("x"));
				previousBounds.y = CommonUtils.parseInt(child.getAttribute("y"));
				previousBounds.width = CommonUtils.parseInt(child.getAttribute("width"));
				previousBounds.height = CommonUtils.parseInt(child.getAttribute("height"));
			}
			// Each visibility flag is overwritten only when its attribute is present, so a config
			// without it keeps the inherited default.
			String attr = root.getAttribute("statusBar");
			if (!CommonUtils.isEmpty(attr))
				statusBarVisible = CommonUtils.parseBoolean(attr);

			attr = root.getAttribute("menuBar");
			if (!CommonUtils.isEmpty(attr))
				menuBarVisible = CommonUtils.parseBoolean(attr);

			attr = root.getAttribute("toolBar");
			if (!CommonUtils.isEmpty(attr))
				toolBarVisible = CommonUtils.parseBoolean(attr);

			setWindowBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			setMaximized(maximized);

			// An empty link means none was saved, since onDataChanged writes an empty string for a
			// null link; a name that is not a ChartLink constant makes valueOf throw, which is
			// printed and leaves the link unset.
			attr = root.getAttribute("link");
			if (!CommonUtils.isEmpty(attr))
				try {
					// setChartLink repaints linkButton, which initTopComponents has already
					// created by this point.
					setChartLink(ChartLink.valueOf(attr));
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			// A missing settings element passes null to loadSettings.
			Element elem = HttpUtil.findChildElement("settings", root);
			domPanel.loadSettings(elem);
		}
		onModified();
		updateLayout();
		// pack() sizes the window to its preferred size, so applySavedBounds runs after it, and
		// only when a config was parsed.
		pack();
		if (!CommonUtils.isEmpty(xml))
			applySavedBounds();
		ServiceHome.addUpdateListener(this);
	}

	@Override
	public final AppMenuBar getToolbarHost() {
		return menuBar;
	}

	public final OrderPanel getDomPanel() {
		return domPanel;
	}

	@Override
	public final void layoutChanged() {
		if (domPanel != null)
			domPanel.layoutChanged();
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		frameInfo.setOpen(true);
		try {
			onDataChanged();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onDataChanged() {
		Rectangle bounds = getBounds();
		// When maximized, the restore bounds are saved, so a reload sets the normal size and then
		// setMaximized reapplies maximization.
		if (isExtendedMaximized())
			bounds = getRestoreBounds();

		// With no bounds available nothing is saved, and the config already held in frameInfo
		// stays as it was.
		if (bounds == null) {
			CommonUtils.LOG.warning("DOMFrame::writeXML() bounds is null!");
			return;
		}
		StringWriter strW = new StringWriter();
		PrintWriter out = new PrintWriter(strW);
		out.println(
				"<frame maximized=\"" + isExtendedMaximized() + "\" link=\"" + (getChartLink() == null ? "" : getChartLink().name()) + "\" statusBar=\""
						+ statusBarVisible + "\" menuBar=\"" + menuBarVisible + "\" toolBar=\"" + toolBarVisible + "\" >");
		out.println(" <bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" width=\"" + bounds.width + "\" height=\"" + bounds.height + "\"/>");
		if (previousBounds != null)
			out.println(
					" <prev_bounds x=\"" + previousBounds.x + "\" y=\"" + previousBounds.y + "\" width=\"" + previousBounds.width + "\" height=\""
							+ previousBounds.height + "\"/>");
		out.println(domPanel.getSettingsXml());

		out.println("</frame>");

		// A missing frameInfo is replaced by a fresh DOM record; the instrument is copied from the
		// panel on every save, so an instrument change is stored along with the layout.
		if (frameInfo == null)
			frameInfo = new MFrameInfo(FrameType.DOM);
		frameInfo.setInstrument(domPanel.getInstrument());
		frameInfo.setConfig(strW.toString());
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

	@Override
	protected final void initActions() {
		super.initActions();
		add2(new DomWindowAction(this));
		add2(new NewTimeSalesAction(this));
		add2(new NewChartWindowAction(this));
		add2(new OpenTickerInfoAction(this));
		add2(new CancelInstrumentOrdersAction(this));
		add2(new ClosePositionsByInstrumentAction(this));
		add2(new ReversePositionAction(this));
		add2(new CancelOrderAction(this));
	}

	@Override
	public final void updateTickerTape() {
		super.updateTickerTape();
		domPanel.applyTableStyle();
		if (statusLabel != null)
			statusLabel.setForeground(WindowTheme.getTheme().TITLE_TEXT);
		if (actionPanel != null)
			actionPanel.updateTheme();
		if (linkButton != null)
			linkButton.updateSize();
		if (statusBar != null)
			statusBar.revalidate();
	}

	@Override
	public final void onDispose() {
		super.onDispose();
		// titleBar is nulled below, so a second call returns here and the release steps run at
		// most once per frame.
		if (titleBar == null)
			return;
		removeAll();
		ServiceHome.removeUpdateListener(this);
		titleBar.dispose();
		titleBar = null;
		menuBar = null;
		if (statusBar != null)
			statusBar.dispose();
		statusBar = null;
		if (domPanel != null)
			domPanel.disposeView();
		domPanel = null;
		if (actionPanel != null)
			actionPanel.dispose();
		actionPanel = null;
		if (linkIndicator != null)
			linkIndicator.dispose();
		linkIndicator = null;
		if (linkButton != null)
			linkButton.releaseSource();
		linkButton = null;
		// Undoes the property listener added in initTopComponents, so the workspace no longer
		// references the label.
		if (workspaceLabel != null && ServiceHome.getWorkspace() != null)
			ServiceHome.getWorkspace().removePropertyChangeListener(workspaceLabel);
		workspaceLabel = null;
	}

	@Override
	public final void cleanup() {
		// Returns at once for a frame that is already marked disposed.
		if (disposed)
			return;
		try {
			// Removes this window's saved record before teardown; a failed delete is printed, and
			// the window is still hidden and disposed.
			frameInfo.delete();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.cleanup();
		setVisible(false);
		dispose();
	}

	public final void setStatus(String msg) {
		statusLabel.setText(msg);
	}

	@Override
	public final void onSettingsChanged() {
		// Saves the current state first, then hides the window and tears it down completely,
		// including the listener and component release in onDispose; nothing here rebuilds it.
		if (isDisposed())
			return;
		try {
			onDataChanged();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		setVisible(false);
		removeAll();
		dispose();
		onDispose();
	}

	@Override
	public final void onModified() {
		// Builds the title from account and symbol: account A1 with symbol ES gives details "A1 -
		// ES", no account gives "ES", and no instrument gives just the account or an empty string;
		// the details are passed to the TITLE_DOM message.
		if (domPanel == null)
			return;
		String title;
		String accnt = domPanel.getAccountId();
		String details;
		MWInstrument inst = getInstrument();
		if (inst == null)
			details = CommonUtils.isEmpty(accnt) ? "" : accnt;
		else if (!CommonUtils.isEmpty(accnt))
			details = accnt + " - " + inst.getSymbol();
		else
			details = inst.getSymbol();

		title = Messages.getString("TITLE_DOM", details);

		// The custom title bar and the native title are kept equal; on Mac the title bar is not
		// laid out, so the native title is the one shown.
		if (titleBar != null)
			titleBar.setTitle(title);
		setTitle(title);
	}

	@Override
	public final MWInstrument getInstrument() {
		// Returns null once onDispose has released the panel.
		if (domPanel == null)
			return null;
		return domPanel.getInstrument();
	}

	@Override
	public final void setInstrument(MWInstrument inst) {
		// Ignored after disposal, when the panel is gone.
		if (domPanel == null)
			return;
		domPanel.setInstrument(inst);
	}

	@Override
	public final void setFrameIcon(Image icon) {
		if (titleBar != null)
			titleBar.setIcon(icon);
	}

	// creates the title bar, menu bar and status bar components
	private void initTopComponents() {
		// On Mac the menu bar becomes the native JMenuBar instead of a row in the content pane
		// (see updateLayout).
		titleBar = new TitleBar3(this);
		menuBar = new DomMenuBar(this);
		if (CommonUtils.isMac())
			setJMenuBar(menuBar);

		// Status bar columns from left to right are the connection indicator, the link button when
		// linking is entitled, the status label, the workspace label, the action panel and, for
		// the Win8 theme, a resize-corner image. The one constraints object is reused, so each
		// step resets the insets and weights it relies on.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.insets.left = 5;
		statusBar = new StatusBar(this);
		linkIndicator = new ConnectionStatusBar();
		statusBar.add(linkIndicator, c);
		// The link button is created even without the linking entitlement, because setChartLink
		// repaints it without a null check.
		linkButton = new ChartLinkButton(this);
		if (Entitlements.hasLinking()) {
			c.gridx++;
			c.insets.left = 5;
			statusBar.add(linkButton, c);
			c.insets.left = 5;
		}
		statusLabel = new JLabel("", SwingConstants.LEADING);
		statusLabel.setFont(ChartDefaults.getAccentFont());
		statusLabel.setOpaque(false);
		if (!CommonUtils.isMac())
			statusLabel.setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
		c.gridx++;
		// Only the status label takes extra width, which pushes the later items to the right edge.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		statusBar.add(statusLabel, c);

		workspaceLabel = new WorkspaceLabel();
		workspaceLabel.setOpaque(false);
		// Registration is skipped when no workspace exists.
		if (ServiceHome.getWorkspace() != null)
			ServiceHome.getWorkspace().addPropertyChangeListener(workspaceLabel);
		workspaceLabel.updateLabel();

		c.gridx++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.right = 5;
		c.insets.left = 5;
		statusBar.add(workspaceLabel, c);

		actionPanel = new ExtraStatusPanel();
		c.gridx++;
		c.insets.left = 0;
		c.insets.right = 5;
		statusBar.add(actionPanel, c);

		if (WindowTheme.getTheme().isWin8()) {
			ImageViewer resizeImage = new ImageViewer("images/icons/theme/resize_corner.png");
			c.gridx++;
			c.insets.left = 5;
			c.insets.right = 5;
			c.insets.top = 5;
			c.insets.bottom = 3;
			statusBar.add(resizeImage, c);
		}
	}

	@Override
	protected final void updateLayout() {
		// Rebuild the panel
		getContentPane().removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0;
		c.weightx = 1;

		c.insets.left = c.insets.right = c.insets.bottom = c.insets.top = 0;
		c.weightx = 1;

		if (!CommonUtils.isMac()) {
			getContentPane().add(titleBar, c);
			c.gridy++;
		}
		// A preferred width of 0 with BOTH fill lets the bar stretch to the window width while
		// keeping a fixed 24-pixel height.
		titleBar.setPreferredSize(new Dimension(0, 24));

		if (!CommonUtils.isMac() && isMenuBarVisible()) {
			getContentPane().add(menuBar, c);
			c.gridy++;
		}

		c.gridy++;
		c.insets = new Insets(0, 0, 0, 0);
		// weighty 1 gives the DOM panel all the vertical space that the fixed-height bars leave.
		c.weighty = 1.0;
		domPanel.refreshLayout();
		getContentPane().add(domPanel, c);
		c.weighty = 0;
		c.insets.bottom = c.insets.top = 0;
		if (statusBar != null && isStatusBarVisible()) {
			c.gridy++;
			getContentPane().add(statusBar, c);
			statusBar.setPreferredSize(new Dimension(0, 22));
		}

		validate();
	}

	@Override
	public final void setChartLink(ChartLink src) {
		// Repaints the button so it shows the new link; linkButton must already exist, which holds
		// once initTopComponents has run.
		super.setChartLink(src);
		linkButton.repaint();
	}

	@Override
	public final StatusBar getToolContext() {
		return statusBar;
	}

	@Override
	public final ConnectionStatusBar getConnectionStatusBar() {
		return linkIndicator;
	}

	@Override
	public final void watchListsCleared() {
		if (menuBar != null)
			menuBar.refreshMenus();
	}

}
