/*
 * Builds the chart window's collapsible drawing toolbar. It holds drop-down buttons for drawing
 * tools, chart type, price mode, linking, line width, line dash and analyses, plus icon and toggle
 * buttons, and every one of them is driven by actions looked up from the host. The constructor
 * fills each popup once, gated by entitlements. rebuildToolbar then picks and sizes the components
 * named by the configured action list, and updateVisibility builds the outlined background shape
 * and mounts the toolbar. updateTheme repeats rebuild, mounting and listener attachment in that
 * order, because attachListeners works on the toolbar that rebuildToolbar has just made.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.action.ChartActions;
import app.actions.ToggleNamedItemAction;
import app.layout.UiUtil;
import chart.tools.ChartToolConstants;
import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.UiAction;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public final class DrawingToolBar extends CollapsiblePanel {
	/**
	 * Source of every UiAction used here: each descriptor is resolved through its lookup, and a
	 * null result means the host does not offer that action.
	 */
	private ActionGroup2 host;
	private JToolBar toolBar;
	private DropDownButton drawToolButton;
	private DropDownButton chartTypeButton;
	private DropDownButton linkingButton;
	private JButton lineWidthButton, lineDashButton;
	private DropDownButton analysisButton;
	private DropDownButton priceModeButton;
	/**
	 * Display order of the toolbar's contents, refilled by rebuildToolbar: Components, plus
	 * IntPair entries that only mark separator slots. attachListeners walks it and skips the
	 * markers.
	 */
	private List toolComponents = new ArrayList();
	/**
	 * Actions behind the analysis menu items, replaced wholesale on each populateAnalysis call for
	 * a non-null instrument.
	 */
	private List analysisItems;
	private JPopupMenu analysisMenu;

	/**
	 * Thickness reported by getDefaultSize. It is 24 only until the constructor's rebuildToolbar
	 * sets it to 26 (horizontal), or to 26 or 36 (vertical).
	 */
	private int toolbarThickness = 24;

	/**
	 * Creates every popup up front, so rebuildToolbar can later choose which buttons to show
	 * without rebuilding menus. Each drop-down starts on the action passed to createDropDown. Each
	 * popup has its own ButtonGroup, so only one item per popup is selected. updateVisibility must
	 * follow rebuildToolbar, because it mounts the toolbar that the rebuild creates and builds the
	 * shape that paintComponent fills.
	 */
	public DrawingToolBar(ChartWindow host) {
		super(host, false);
		this.host = host;
		JPopupMenu drawToolPopup = UiUtil.createPopupMenu();
		// Starts on the drag tool; addToolItem and addToolSubItem attach each tool's action to
		// this same button.
		drawToolButton = createDropDown(ChartToolConstants.DRAG_TOOL, drawToolPopup);
		ButtonGroup tools = new ButtonGroup();
		addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.SELECT_TOOL, tools);
		addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.DRAG_TOOL, tools);
		addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.ZOOM_TOOL, tools);
		drawToolPopup.addSeparator();
		addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.TEXT_TOOL, tools);
		addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.LINE_TOOL, tools);

		// Each entitlement check adds a whole submenu. Items inside it still go through the host
		// lookup and the shared tools group, so choosing a submenu tool deselects any top-level
		// tool.
		if(Entitlements.hasRegression()) {
			JMenu subMenu = UiUtil.createMenu(Messages.getString("LBL_REGRESSION"));
			drawToolPopup.add(subMenu);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.REGRESSION_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.REG_CHANNEL_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.REG_CHANNEL_STD_TOOL, tools);
		}
		if(Entitlements.hasAdvFibonacci()) {
			JMenu subMenu = UiUtil.createMenu(Messages.getString("LBL_FIBONACCI"));
			drawToolPopup.add(subMenu);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_RETRACE_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_EXT_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_RATIO_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_EXP_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_FAN_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_ARC_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_CIRCLE_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIB_TIME_TOOL, tools);
		}
		if(Entitlements.hasFeature(Enums.Feature.ELLIOTT_WAVE)) {
			JMenu subMenu = UiUtil.createMenu(Messages.getString("LBL_ELLIOTT_WAVE"));
			drawToolPopup.add(subMenu);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.IMPULSE_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.LEADING_DIAGONAL_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ENDING_DIAGONAL_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.CORRECTION_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.TRIANGLE_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.COMBINATION_TOOL, tools);
			// Auto wave needs AUTO_LABEL on top of the Elliott wave entitlement, so it sits inside
			// that check.
			if(Entitlements.hasFeature(Enums.Feature.AUTO_LABEL)) addToolSubItem(drawToolButton, subMenu, ChartToolConstants.AUTO_WAVE_TOOL, tools);
		}

		if(Entitlements.hasTalnetia()) {
			JMenu subMenu = UiUtil.createMenu(Messages.getString("LBL_TALNETIA"));
			drawToolPopup.add(subMenu);
			// Auto pattern tools come first and only with the auto-Talnetia feature.
			if(Entitlements.hasFeature(Enums.Feature.AUTO_TALNETIA)) {
				addToolSubItem(drawToolButton, subMenu, ChartToolConstants.AUTO_TALNETIA_TOOL, tools);
				addToolSubItem(drawToolButton, subMenu, ChartToolConstants.AUTO_ABCD_TOOL, tools);
			}
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.TALNETIA_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.BAT_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ALT_BAT_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.BUTTERFLY_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.CRAB_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.DEEP_CRAB_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ABCD_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ALT_ABCD_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.THREE_DRIVES_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.FIVE_0_TOOL, tools);
		}

		// Channel, fork and time label go straight into the popup rather than a submenu, each
		// behind its own feature flag.
		if(Entitlements.hasFeature(Enums.Feature.CHANNEL)) addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.CHANNEL_TOOL, tools);
		if(Entitlements.hasFeature(Enums.Feature.FORK)) addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.FORK_TOOL, tools);
		if(Entitlements.hasFeature(Enums.Feature.TIME_LABEL)) addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.TIME_LABEL_TOOL, tools);
		addToolItem(drawToolButton, drawToolPopup, ChartToolConstants.DATA_EDIT_TOOL, tools);

		if(Entitlements.hasFeature(Enums.Feature.MARKERS)) {
			drawToolPopup.addSeparator();
			JMenu subMenu = UiUtil.createMenu(Messages.getString("LBL_MARKERS"));
			drawToolPopup.add(subMenu);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.TRIANGLE_DOWN_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ARROW_UP_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ARROW_DOWN_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.CIRCLE_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.SQUARE_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.DIAMOND_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.OCTOGON_MARKER_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.PRICE_LABEL_TOOL, tools);
		}

		if(Entitlements.hasCommentary()) {
			JMenu subMenu = UiUtil.createMenu(Messages.getString("LBL_COMMENTARY"));
			drawToolPopup.add(subMenu);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.NOTE_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.BOX_CALLOUT_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.BALLOON_CALLOUT_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.LINE_CALLOUT_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ANNOTATION_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.CURLY_ANNOTATION_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ELLIPSE_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.BOX_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ROUNDED_BOX_TOOL, tools);
			addToolSubItem(drawToolButton, subMenu, ChartToolConstants.ARROW_TOOL, tools);
		}
		
		JPopupMenu chartTypePopup = UiUtil.createPopupMenu();
		// Starts on OHLC bars; the Heikin-Ashi and percent-change types appear only with their
		// features.
		chartTypeButton = createDropDown(ChartActions.OHLC_BARS, chartTypePopup);
		ButtonGroup chartTypes = new ButtonGroup();
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.OHLC_BARS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.HLC_BARS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.CANDLESTICKS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.TRENDSTICKS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.THREEDSTICKS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.HOLLOWSTICKS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.FLATSTICKS, chartTypes);
		if(Entitlements.hasFeature(Enums.Feature.HEIKIN_ASHI)) {
			addToolItem(chartTypeButton, chartTypePopup, ChartActions.HA_OHLC, chartTypes);
			addToolItem(chartTypeButton, chartTypePopup, ChartActions.HA_CANDLE, chartTypes);
			addToolItem(chartTypeButton, chartTypePopup, ChartActions.HA_TREND, chartTypes);
			addToolItem(chartTypeButton, chartTypePopup, ChartActions.HA_HOLLOW, chartTypes);
		}
		if(Entitlements.hasFeature(Enums.Feature.PERCENT_CHANGE)) addToolItem(chartTypeButton, chartTypePopup, ChartActions.PERCENT_CHANGE, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.LINE_CHART, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.LINE_FILL, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.LINE_GRADIENT, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.BARS, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.BARS_FLAT, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.BARS_3D, chartTypes);
		addToolItem(chartTypeButton, chartTypePopup, ChartActions.NO_BARS, chartTypes);

		priceModeButton = null;
		JPopupMenu priceModePopup = UiUtil.createPopupMenu();
		ButtonGroup priceModes = new ButtonGroup();
		// With bar data supported, PRICE_DATA is both the button's starting action and the first
		// item. Otherwise the button starts on midpoint, and the popup holds only midpoint, ask
		// and bid.
		if(ServiceHome.supportsBarData(null)) {
			priceModeButton = createDropDown(ChartActions.PRICE_DATA, priceModePopup);
			addToolItem(priceModeButton, priceModePopup, ChartActions.PRICE_DATA, priceModes);
		}
		else {
			priceModeButton = createDropDown(ChartActions.MIDPOINT_DATA, priceModePopup);
		}
		addToolItem(priceModeButton, priceModePopup, ChartActions.MIDPOINT_DATA, priceModes);
		addToolItem(priceModeButton, priceModePopup, ChartActions.ASK_DATA, priceModes);
		addToolItem(priceModeButton, priceModePopup, ChartActions.BID_DATA, priceModes);

		JPopupMenu linkingPopup = UiUtil.createPopupMenu();
		ButtonGroup linkings = new ButtonGroup();
		linkingButton = createDropDown(ChartActions.UNLINK, linkingPopup);
		// LINK_ALL is offered only when the inherited owner is a DockableConsoleFrame. Red always
		// follows unlink, and the other colours need the LINKING feature.
		if(owner instanceof DockableConsoleFrame) addToolItem(linkingButton, linkingPopup, ChartActions.LINK_ALL, linkings);
		addToolItem(linkingButton, linkingPopup, ChartActions.UNLINK, linkings);
		addToolItem(linkingButton, linkingPopup, ChartActions.LINK_RED, linkings);
		if(Entitlements.hasFeature(Enums.Feature.LINKING)) {
			addToolItem(linkingButton, linkingPopup, ChartActions.LINK_GREEN, linkings);
			addToolItem(linkingButton, linkingPopup, ChartActions.LINK_BLUE, linkings);
			addToolItem(linkingButton, linkingPopup, ChartActions.LINK_YELLOW, linkings);
			addToolItem(linkingButton, linkingPopup, ChartActions.LINK_PURPLE, linkings);
			addToolItem(linkingButton, linkingPopup, ChartActions.LINK_ORANGE, linkings);
		}

		JPopupMenu lineWidthPopup = UiUtil.createPopupMenu();
		// Every option shares the SET_LINE_WIDTH action and differs only by the value stored on
		// its item. The 0.5 and 0.75 pt options share one icon, so only their tooltips tell them
		// apart.
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_0.5.png", "0.5 pt", 0.5f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_0.5.png", "0.75 pt", 0.75f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_1.png", "1 pt", 1f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_1.5.png", "1.5 pt", 1.5f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_2.png", "2 pt", 2f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_3.png", "3 pt", 3f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_4.png", "4 pt", 4f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_5.png", "5 pt", 5f);
		addLineOption(lineWidthPopup, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_6.png", "6 pt", 6f);
		// Built after its popup is filled, with a fixed icon instead of the descriptor's small
		// icon.
		lineWidthButton = createDropDownWithIcon(ChartActions.SET_LINE_WIDTH, "images/icons/action/line_width.png", lineWidthPopup);

		JPopupMenu lineDashPopup = UiUtil.createPopupMenu();
		// Dash options carry float arrays as their values and have empty tooltips; the empty array
		// goes with the no-dash icon.
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_none.png", "", new float[] {});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_3-3.png", "", new float[] {3, 3});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_4-4.png", "", new float[] {4, 4});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_4-2.png", "", new float[] {4, 2});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_17-8.png", "", new float[] {17, 8});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_9-4.png", "", new float[] {9, 4});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_9-4-2-4.png", "", new float[] {9, 4, 2, 4});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_9-4-2-4-2-4.png", "", new float[] {9, 4, 2, 4, 2, 4});
		addLineOption(lineDashPopup, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_21-4-4-4.png", "", new float[] {21, 4, 4, 4});
		lineDashButton = createDropDownWithIcon(ChartActions.SET_LINE_DASH, "images/icons/action/line_dash.png", lineDashPopup);
		
		analysisMenu = UiUtil.createPopupMenu();
		// The analysis popup stays empty until populateAnalysis fills it for an instrument.
		analysisButton = createDropDown(ChartActions.OPEN_ANALYSIS, analysisMenu);

		rebuildToolbar();
		updateVisibility();
		setFocusable(false);
	}

	/**
	 * Drops references so the host and popups can be collected. The toolbar is emptied before its
	 * reference is cleared, and the panel itself is emptied last. updateTheme, attachListeners and
	 * populateAnalysis (for a non-null instrument) must not be called afterwards, because they use
	 * fields cleared here.
	 */
	public final void dispose() {
		host = null;
		analysisItems = null;
		analysisButton = null;
		analysisMenu = null;
		chartTypeButton = null;
		priceModeButton = null;
		toolComponents = null;
		lineWidthButton = lineDashButton = null;
		linkingButton = null;
		if(toolBar != null) toolBar.removeAll();
		toolBar = null;
		removeAll();
	}

	/**
	 * Order matters. rebuildToolbar replaces toolBar and its components, updateVisibility mounts
	 * the new toolbar and reshapes the outline for the current alignment, and attachListeners then
	 * hooks mouseListener to the new instances.
	 */
	public final void updateTheme() {
		rebuildToolbar();
		updateVisibility();
		attachListeners();
	}

	/**
	 * A null instrument leaves the menu as it was. Otherwise each name from AnalysisDirectory
	 * becomes a toggle item bound to the owner's command set, followed by a separator and, when
	 * the host offers NEW_ANALYSIS, its item. With no names the menu holds just the separator and
	 * that item.
	 */
	public final void populateAnalysis(MWInstrument instr) {
		if(instr == null) return;
		List names = AnalysisDirectory.getNames(instr);
		analysisMenu.removeAll();
		analysisItems = new ArrayList();
		for(Iterator iter = names.iterator(); iter.hasNext();) {
			// One action per analysis name, kept in analysisItems alongside its menu item.
			ToggleNamedItemAction act = new ToggleNamedItemAction(owner.getCommandSet(), (String)iter.next());
			analysisItems.add(act);
			JMenuItem mi = UiUtil.createMenuItem(act);
			// Gives each analysis item 2 px above and below and 10 px on the right.
			mi.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 10));
			analysisMenu.add(mi);
		}
		analysisMenu.addSeparator();
		UiAction action = getToolAction(ChartActions.NEW_ANALYSIS);
		// Returning here leaves the trailing separator in place.
		if(action == null) return;
		analysisMenu.add(UiUtil.createMenuItem(action));
	}

	@Override
	public final void attachListeners() {
		super.attachListeners();
		toolBar.removeMouseListener(mouseListener);
		toolBar.removeMouseMotionListener(mouseListener);
		toolBar.addMouseListener(mouseListener);
		toolBar.addMouseMotionListener(mouseListener);

		for(Iterator iter = toolComponents.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if(o instanceof Component) {
				Component comp = (Component)o;
				comp.removeMouseListener(mouseListener);
				comp.removeMouseMotionListener(mouseListener);
				comp.addMouseListener(mouseListener);
				comp.addMouseMotionListener(mouseListener);
			}
		}
	}
	
	private DropDownButton createDropDown(ActionDescriptor descriptor, JPopupMenu popup) {
		// Uses the descriptor's own small icon; the button setup is in createDropDownWithIcon.
		return createDropDownWithIcon(descriptor, descriptor.getSmallIcon(), popup);
	}

	private DropDownButton createDropDownWithIcon(ActionDescriptor descriptor, String iconName, JPopupMenu popup) {
		// The icon goes to the button first. setAction then binds the host's action, and the text
		// is blanked so the button shows only its icon, whatever name the action carries.
		DropDownButton button = new DropDownButton(CommonUtils.getIcon(iconName), popup);
		button.setFocusable(false);
		button.setAction(getToolAction(descriptor));
		button.setText("");
		return button;
	}

	/**
	 * A tool the host has no action for is left out (a chart group frame registers none). Each
	 * action is attached to the drop-down button, and its menu item joins the group so only one
	 * item in the group is selected.
	 */
	private void addToolItem(DropDownButton button, JPopupMenu popUp, ActionDescriptor descriptor, ButtonGroup tools) {
		UiAction action = getToolAction(descriptor);
		if (action == null) return;
		action.setDropDown(button);
		action.attach(button);
		popUp.add(UiUtil.createGroupMenuItem(action, tools));
	}

	/**
	 * Unlike addToolItem, the item is a plain JMenuItem in no ButtonGroup, and its action is not
	 * attached to the drop-down. Text is cleared so only the sample icon shows. The option's value
	 * rides on the item's "value" client property, which is the only thing that separates items
	 * sharing one action.
	 */
	private void addLineOption(JPopupMenu popUp, ActionDescriptor descriptor, String iconName, String toolTip, Object value) {
		JMenuItem item = new JMenuItem(getToolAction(descriptor));
		item.setIcon(CommonUtils.getIcon(iconName));
		item.setText("");
		item.setToolTipText(toolTip);
		item.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		item.putClientProperty("value", value);
		popUp.add(item);
	}

	/**
	 * Works like addToolItem but puts the group item into a submenu; the action is still attached
	 * to the top-level drop-down button.
	 */
	private void addToolSubItem(DropDownButton button, JMenu subMenu, ActionDescriptor descriptor, ButtonGroup tools) {
		UiAction action = getToolAction(descriptor);
		if (action == null) return;
		action.setDropDown(button);
		action.attach(button);
		subMenu.add(UiUtil.createGroupMenuItem(action, tools));
	}

	private UiAction getToolAction(ActionDescriptor descriptor) {
		// Null when the host has no action for the descriptor; addToolItem, addToolSubItem,
		// populateAnalysis and rebuildToolbar check for that.
		return host.lookup(descriptor);
	}

	@Override
	protected final int getDefaultSize() {
		// The thickness last computed by rebuildToolbar, for example 36 for a vertical bar holding
		// any wide drop-down.
		return toolbarThickness;
	}

	@Override
	protected final void paintComponent(Graphics g) {
		// Nothing is painted while the panel is collapsed to COLLAPSE_SIZE or less in either
		// direction.
		if(getWidth() <= COLLAPSE_SIZE || getHeight() <= COLLAPSE_SIZE) return;
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(new BasicStroke(1.0f));
		// Diagonal gradient from top-left to bottom-right across the panel, with both theme
		// colours passed through withAlphaScale with 220.
		g2.setPaint(new GradientPaint(0, 0, UiUtil.withAlphaScale(WindowTheme.getTheme().PANEL_GRADIENT1, 220), getWidth(),
			getHeight(), UiUtil.withAlphaScale(WindowTheme.getTheme().PANEL_GRADIENT2, 220)));
		// shape is the open outline built by updateVisibility. fill closes it implicitly, while
		// draw strokes only its segments, leaving the open edge without a border.
		g2.fill(shape);
		g2.setColor(WindowTheme.getTheme().STD_BORDER);
		g2.draw(shape);
	}

	@Override
	protected final void updateVisibility() {
		// Rebuilds the outline from the current bounds, so it has to run again after a resize or
		// an alignment change for paintComponent to match.
		Rectangle r = getBounds();
		shape = new Path2D.Double();
		// Each case leaves the path open along the aligned edge and rounds the two corners on the
		// opposite side with quadratic curves of CORNER px. For LEFT on a 36x125 panel the path
		// starts at (0,1), runs to (27,1), curves to (35,9), runs to (35,116), curves to (27,124)
		// and ends at (0,124), so the x=0 edge is never drawn.
		switch(ChartDefaults.getTextAlign()) {
			case LEFT:
				shape.moveTo(0, 1);
				shape.lineTo(r.width - CORNER - 1, 1);
				shape.quadTo(r.width, 0, r.width - 1, CORNER + 1);
				shape.lineTo(r.width - 1, (r.height - CORNER) - 1);
				shape.quadTo(r.width, r.height, r.width - CORNER - 1, r.height - 1);
				shape.lineTo(0, r.height - 1);
				break;
			case RIGHT:
				shape.moveTo(r.width, 1);
				shape.lineTo(CORNER + 1, 1);
				shape.quadTo(0, 0, 1, CORNER + 1);
				shape.lineTo(1, (r.height - CORNER) - 1);
				shape.quadTo(0, r.height, CORNER + 1, r.height - 1);
				shape.lineTo(r.width, r.height - 1);
				break;
			case BOTTOM:
				shape.moveTo(1, r.height);
				shape.lineTo(1, CORNER + 1);
				shape.quadTo(0, 0, CORNER + 1, 1);
				shape.lineTo(r.width - 1 - CORNER, 1);
				shape.quadTo(r.width, 0, r.width - 1, CORNER + 1);
				shape.lineTo(r.width - 1, r.height);
				break;
			// TOP keeps its curve control points one pixel inside the bounds, whereas the other
			// cases place them on the bounds' edge.
			case TOP:
				shape.moveTo(1, 0);
				shape.lineTo(1, r.height - CORNER - 1);
				shape.quadTo(1, r.height - 1, CORNER + 1, r.height - 1);
				shape.lineTo(r.width - 1 - CORNER, r.height - 1);
				shape.quadTo(r.width - 1, r.height - 1, r.width - 1, r.height - CORNER - 1);
				shape.lineTo(r.width - 1, 0);
				break;
		}
		// Children are re-added on each call: nothing while collapsed, otherwise the toolbar
		// between two 4 px struts along the layout axis.
		removeAll();
		if(!isCollapsed()) {
			if(horizontal) add(Box.createHorizontalStrut(4));
			else add(Box.createVerticalStrut(4));
			registerComponent(toolBar);
			add(toolBar);
			if(horizontal) add(Box.createHorizontalStrut(4));
			else add(Box.createVerticalStrut(4));
		}
		super.updateVisibility();
	}

	/**
	 * Corner size in pixels for the outline's rounded ends.
	 */
	private static final int CORNER = 8;
	/**
	 * Replaces toolBar with a new one laid out for the current text alignment. It fills the
	 * toolbar from the configured action list in order, skipping hidden actions and those the host
	 * lacks. It then fixes the toolbar and panel sizes from the summed slot lengths and sets
	 * toolbarThickness. The old toolbar is emptied and unhooked from mouseListener here, and
	 * updateVisibility's removeAll takes it off the panel.
	 */
	private void rebuildToolbar() {
		List actions = ChartDefaults.getSignalStudies();

		int orientation = SwingConstants.VERTICAL;
		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		horizontal = false;
		// TOP and BOTTOM alignment lay the bar out horizontally; LEFT, RIGHT and any other value
		// keep it vertical.
		if(CommonUtils.isOneOf(ChartDefaults.getTextAlign(), Align.BOTTOM, Align.TOP)) {
			orientation = SwingConstants.HORIZONTAL;
			layout = new BoxLayout(this, BoxLayout.X_AXIS);
			horizontal = true;
		}
		setLayout(layout);
		if(toolBar != null) {
			toolBar.removeAll();
			toolBar.removeMouseListener(mouseListener);
			toolBar.removeMouseMotionListener(mouseListener);
		}
		toolBar = new JToolBar(orientation);
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		toolBar.setBorder(BorderFactory.createEmptyBorder());
		toolBar.setBorderPainted(false);
		toolComponents.clear();

		int size = 0;
		// non-zero once a wide drop-down button is on the toolbar
		int horizontalExpansion = 0;

		// size sums each slot's length along the bar: 5 for a separator, 30 for a wide button when
		// horizontal, and 24 otherwise, spacers included.
		for(Iterator i = actions.iterator(); i.hasNext();) {
			CommonAction action = (CommonAction)i.next();
			// Null and hidden actions take no slot and add nothing to size.
			if(action == null || !action.isShown()) continue;
			boolean expandIfVertical = false;
			if(action == ChartActions.TB_CHOOSE_BAR_TYPE) {
				toolComponents.add(chartTypeButton);
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.TB_CHOOSE_TOOL) {
				toolComponents.add(drawToolButton);
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.TB_LINK_CHART && Entitlements.hasLinking()) {
				toolComponents.add(linkingButton);
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.OPEN_ANALYSIS) {
				toolComponents.add(analysisButton);
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.SET_LINE_WIDTH) {
				toolComponents.add(lineWidthButton);
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.SET_LINE_DASH) {
				toolComponents.add(lineDashButton);
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.SET_LINE_COLOR) {
				// Each colour button is skipped when the host lacks its action, and otherwise
				// starts with the matching chart theme colour.
				if(getToolAction(ChartActions.SET_LINE_COLOR) == null) continue;
				toolComponents.add(ColorChooserPanel.createColorButton(getToolAction(ChartActions.SET_LINE_COLOR), ChartTheme.getTheme().LINE));
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.SET_TEXT_COLOR) {
				if(getToolAction(ChartActions.SET_TEXT_COLOR) == null) continue;
				toolComponents.add(ColorChooserPanel.createColorButton(getToolAction(ChartActions.SET_TEXT_COLOR), ChartTheme.getTheme().TEXT_FOREGROUND));
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.SET_FILL_COLOR) {
				if(getToolAction(ChartActions.SET_FILL_COLOR) == null) continue;
				toolComponents.add(ColorChooserPanel.createColorButton(getToolAction(ChartActions.SET_FILL_COLOR), ChartTheme.getTheme().FILLED_BG));
				expandIfVertical = true;
				horizontalExpansion = 30;
			}
			else if(action == ChartActions.TB_BAR_DATA) {
				// When historical bid/ask is unavailable nothing is added here, and the action is
				// skipped so it adds nothing to size either.
				if(ServiceHome.hasHistoricalBidAsk(null)) {
					toolComponents.add(priceModeButton);
					expandIfVertical = true;
					horizontalExpansion = 30;
				}
				else continue;
			}
			else if(action == ChartActions.TB_SEPARATOR) {
				// The IntPair only marks a separator slot; the loop below picks the separator size
				// from the orientation.
				toolComponents.add(new IntPair(5, 20));
			}
			else if(action == ChartActions.TB_SPACER) {
				toolComponents.add(Box.createHorizontalGlue());
			}
			else if(action.isToggle()) {
				UiAction uiAction = getToolAction(action);
				if(uiAction == null) continue;
				toolComponents.add(UiUtil.createToggleButton(host.lookup(action), (ButtonGroup)null));
			}
			else {
				UiAction uiAction = getToolAction(action);
				if(uiAction == null) continue;
				toolComponents.add(UiUtil.createIconButton(host.lookup(action)));
			}

			if(action == ChartActions.TB_SEPARATOR) {
				size += 5;
			}
			else {
				// Wide buttons lengthen the bar only when it is horizontal; when it is vertical
				// they widen it instead, through horizontalExpansion.
				if(horizontal && expandIfVertical) {
					size += 30;
				}
				else {
					size += 24;
				}
			}
		}

		// Separators are 5 px along the bar and 18 px across it, matching the 5 added to size.
		toolBar.removeAll();
		for(Iterator iter = toolComponents.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if(o instanceof IntPair) {
				if(horizontal) toolBar.addSeparator(new Dimension(5, 18));
				else toolBar.addSeparator(new Dimension(18, 5));
			}
			else if(o instanceof Component) {
				toolBar.add((Component)o);
			}
		}

		// Worked example with chart-type and tool drop-downs, a separator and two icon buttons.
		// Horizontal gives size 30+30+5+24+24=113, a 113x26 toolbar, thickness 26 and a 137x26
		// panel. Vertical gives size 101, a 36x101 toolbar (a wide button set
		// horizontalExpansion), thickness 36 and a 36x125 panel.
		int width = 26;
		int height = size;
		if(horizontal) {
			height = 26;
			width = size;
			toolbarThickness = 26;
		}
		else {
			width = horizontalExpansion > 0 ? 36 : 26;
			toolbarThickness = width;
		}
		// Minimum, preferred and maximum sizes are all set, so BoxLayout holds the toolbar at
		// exactly this size.
		Dimension dim = new Dimension(width, height);
		toolBar.setMinimumSize(dim);
		toolBar.setPreferredSize(dim);
		toolBar.setMaximumSize(dim);
		// The panel adds 24 px along the bar beyond the toolbar; updateVisibility's two struts
		// take 8 px of it.
		if(horizontal) width += 24;
		else height += 24;
		setFixedSize(width, height);
	}
}
