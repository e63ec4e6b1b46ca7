/*
 * Builds a chart-window toolbar whose contents depend on the edge it sits on (toolBarType) and on
 * action lists from ChartDefaults. The constructor creates every possible control once.
 * rebuildItems picks which controls appear, and in what order, into the items list. layoutItems
 * then places items into the main JToolBar until the available length runs out, and moves the rest
 * into a popup opened by an overflow button. The current instrument drives the analysis menu, the
 * bar-size choices and the data-type button; applyInstrument and refreshState push it into the
 * controls after moving onto the Swing event thread. Once dispose sets the disposed flag, reload,
 * rebuildItems, layoutItems, refreshState, applyInstrument and updateOpenCharts return at once.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Location;
import com.melsanex.common.ui.dock.OverflowButton2;
import com.melsanex.common.ui.util.DropDownButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.ToolBar;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.ChartGroupFrame;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.action.ChartActions;
import app.actions.ToggleNamedItemAction;
import app.chart.ui.DatePickerButton;
import app.chart.ui.TimeSpanButton;
import app.layout.UiUtil;
import actions.ActionDescriptor;
import actions.UiAction;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Toolbar for one edge of a ChartWindow; it also receives instruments picked in its quick-search
 * box through accept.
 */
public final class ChartToolBar extends AppToolBar implements InstrumentAcceptor {
	/**
	 * Creates every control up front, because rebuildItems only chooses among existing fields;
	 * rebuildItems runs last, once all of them exist.
	 */
	public ChartToolBar(ChartWindow context, ToolBar toolBarType) {
		super(context);
		this.toolBarType = toolBarType;
		this.context = context;
		// Thickness across the bar is 26 px, or 28 px on Mac; the length is left at 0 so the
		// parent layout decides it.
		int size = 26;
		if (CommonUtils.isMac()) {
			size = 28;
			if (this.toolBarType != ToolBar.TOP && this.toolBarType != ToolBar.TOP2) {
				setBackground(Colors.MAC_BG);
			}
		}
		// Side bars fix their width and top/bottom bars fix their height, e.g. a LEFT bar on Mac
		// gets a preferred size of 28 x 0.
		if (toolBarType == ToolBar.LEFT || toolBarType == ToolBar.RIGHT) {
			setPreferredSize(new Dimension(size, 0));
			setMinimumSize(new Dimension(size, 0));
		} else {
			setPreferredSize(new Dimension(0, size));
			setMinimumSize(new Dimension(0, size));
		}
		// From here, size is the control height (22 on Mac, 24 elsewhere), used for the combo
		// boxes below.
		size = CommonUtils.isMac() ? 22 : 24;

		// Buttons run along the bar's own axis; horizontal bars get a line-axis BoxLayout so glue
		// and struts added by layoutItems take effect.
		mainToolBar = new JToolBar(isHorizontal() ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
		mainToolBar.setOpaque(false);
		mainToolBar.setFloatable(false);
		mainToolBar.setBorder(BorderFactory.createEmptyBorder());
		mainToolBar.setBorderPainted(false);
		if (isHorizontal()) mainToolBar.setLayout(new BoxLayout(mainToolBar, BoxLayout.LINE_AXIS));
		this.setLayout(new BorderLayout());
		this.add(mainToolBar, BorderLayout.CENTER);
		ComponentFactory.configureToolBar(mainToolBar, this.context);

		// Registering this toolbar as listener routes picked instruments to accept and then
		// applyInstrument.
		instrumentBox = new QuickSearchBox();
		instrumentBox.addListener(this);

		// Drop-downs open away from the edge the bar is docked on, as chosen by getDropLocation.
		Location loc = getDropLocation();
		chartTypeButton = new DrawingToolMenuBuilder(this.context);
		chartTypeButton.setLocation(loc);
		UiUtil.registerButton(chartTypeButton);

		barTypeButton = new WaveToolGroup(this.context);
		barTypeButton.setLocation(loc);
		UiUtil.registerButton(barTypeButton);

		indicatorButton = new TalnetiaToolGroup(this.context);
		indicatorButton.setLocation(loc);
		UiUtil.registerButton(indicatorButton);

		drawButton = new RegressionToolButtons(this.context);
		drawButton.setLocation(loc);
		UiUtil.registerButton(drawButton);

		templateButton = new FibToolGroup(this.context);
		templateButton.setLocation(loc);
		UiUtil.registerButton(templateButton);

		orderButton = new MarkerToolPanel(this.context);
		orderButton.setLocation(loc);
		UiUtil.registerButton(orderButton);

		studyButton = new AnnotationToolbar(this.context);
		studyButton.setLocation(loc);
		UiUtil.registerButton(studyButton);

		// Menu order here is display order; the entries inside the Entitlements checks appear only
		// when that feature is granted.
		JPopupMenu priceTypeMenu;
		priceTypeMenu = UiUtil.createPopupMenu();
		priceTypeButton = createDropDownButton3(ChartActions.OHLC_BARS, priceTypeMenu);
		priceTypeButton.setLocation(loc);
		ButtonGroup grp = new ButtonGroup();
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.OHLC_BARS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.HLC_BARS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.CANDLESTICKS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.TRENDSTICKS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.THREEDSTICKS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.HOLLOWSTICKS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.FLATSTICKS, grp);
		if (Entitlements.hasFeature(Feature.HEIKIN_ASHI)) {
			addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.HA_OHLC, grp);
			addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.HA_CANDLE, grp);
			addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.HA_TREND, grp);
			addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.HA_HOLLOW, grp);
		}
		if (Entitlements.hasFeature(Feature.PERCENT_CHANGE)) {
			addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.PERCENT_CHANGE, grp);
		}
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.LINE_CHART, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.LINE_FILL, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.LINE_GRADIENT, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.BARS, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.BARS_FLAT, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.BARS_3D, grp);
		addGroupedMenuItem(priceTypeButton, priceTypeMenu, ChartActions.NO_BARS, grp);
		// Creates tradeButton and its menu, which rebuildItems can add for the TB_BAR_DATA action.
		rebuildPriceMenu();

		JPopupMenu linkMenu = UiUtil.createPopupMenu();
		// A fresh ButtonGroup, so the link choices are grouped apart from the bar-type choices.
		grp = new ButtonGroup();
		linkingButton = createDropDownButton3(ChartActions.UNLINK, linkMenu);
		linkingButton.setLocation(loc);
		// LINK_ALL is offered only when the window is a DockableConsoleFrame; the extra colours
		// need the LINKING feature.
		if (this.context instanceof DockableConsoleFrame) addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_ALL, grp);
		addGroupedMenuItem(linkingButton, linkMenu, ChartActions.UNLINK, grp);
		addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_RED, grp);
		if (Entitlements.hasFeature(Feature.LINKING)) {
			addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_GREEN, grp);
			addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_BLUE, grp);
			addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_YELLOW, grp);
			addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_PURPLE, grp);
			addGroupedMenuItem(linkingButton, linkMenu, ChartActions.LINK_ORANGE, grp);
		}

		timeSpanButton = new TimeSpanButton(this.context);
		datePickerButton = new DatePickerButton(this.context);
		barSizeBox = ComponentFactory.createBarSizeBox();
		// Giving the same minimum, maximum and preferred size pins the combo, e.g. 80 x 24 off
		// Mac, so BoxLayout does not stretch it; on Mac the width is 110 and the height is the
		// box's own preferred height.
		Dimension d = new Dimension(80, size);
		if (CommonUtils.isMac()) {
			d = new Dimension(110, barSizeBox.getPreferredSize().height);
		}
		barSizeBox.setMinimumSize(d);
		barSizeBox.setMaximumSize(d);
		barSizeBox.setPreferredSize(d);
		barSizeBox.setFocusable(false);
		// refreshBarSizeBox sets itemListenerEnabled to false while it refills and reselects this
		// box.
		barSizeBox.setMaximumRowCount(20);
		barSizeBox.addItemListener(new BarSizeListener(this));

		fontBox = ComponentFactory.createFontBox();
		d = new Dimension(100, size);
		if (CommonUtils.isMac()) {
			d = new Dimension(130, fontBox.getPreferredSize().height);
		}
		fontBox.setMinimumSize(d);
		fontBox.setMaximumSize(d);
		fontBox.setPreferredSize(d);
		// Shows the chart tab font's family, or Arial when no tab font is set.
		Font font = ChartDefaults.getTabFont();
		if (font != null) {
			fontBox.setSelectedItem(font.getFamily());
		} else {
			fontBox.setSelectedItem("Arial");
		}
		fontBox.setFocusable(false);
		fontBox.addItemListener(new ComboActionListener(this));
		// The font combo is attached to CHANGE_FONT only if this window has that action.
		UiAction action = getAction(ChartActions.CHANGE_FONT);
		if (action != null) action.attach(fontBox);

		// Each entry carries its width in points as a Float; the icon paths go through the
		// addMenuItem override, which maps them with getLightIconPath.
		JPopupMenu lineSizeMenu = UiUtil.createPopupMenu();
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_0.5.png", "0.5 pt", 0.5f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_0.75.png", "0.75 pt", 0.75f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_1.png", "1 pt", 1f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_1.5.png", "1.5 pt", 1.5f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_2.png", "2 pt", 2f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_3.png", "3 pt", 3f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_4.png", "4 pt", 4f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_5.png", "5 pt", 5f);
		addMenuItem(lineSizeMenu, ChartActions.SET_LINE_WIDTH, "images/icons/action/line/line_width_6.png", "6 pt", 6f);
		lineWidthButton = createDropDownButton2(ChartActions.SET_LINE_WIDTH, UiUtil.getLightIconPath("images/icons/action/line_width.png"), lineSizeMenu);
		lineWidthButton.setLocation(loc);

		JPopupMenu lineDashMenu = UiUtil.createPopupMenu();
		// Each entry carries its dash pattern as a float array; the first entry carries an empty
		// array.
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_none.png", "", new float[] { });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_3-3.png", "", new float[] { 3, 3 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_4-4.png", "", new float[] { 4, 4 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_4-2.png", "", new float[] { 4, 2 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_17-8.png", "", new float[] { 17, 8 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_9-4.png", "", new float[] { 9, 4 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_9-4-2-4.png", "", new float[] { 9, 4, 2, 4 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_9-4-2-4-2-4.png", "", new float[] { 9, 4, 2, 4, 2, 4 });
		addMenuItem(lineDashMenu, ChartActions.SET_LINE_DASH, "images/icons/action/line/line_dash_21-4-4-4.png", "", new float[] { 21, 4, 4, 4 });
		lineDashButton = createDropDownButton2(ChartActions.SET_LINE_DASH, UiUtil.getLightIconPath("images/icons/action/line_dash.png"), lineDashMenu);
		lineDashButton.setLocation(loc);

		// Left empty here; rebuildAnalysisMenu fills it once an instrument is known.
		analysisMenu = UiUtil.createPopupMenu();
		markerButton = createDropDownButton3(ChartActions.OPEN_ANALYSIS, analysisMenu);
		markerButton.setLocation(loc);

		overflowMenu = UiUtil.createPopupMenu();
		// The overflow popup stacks across the main axis: a horizontal bar overflows into a
		// vertical column and a vertical bar into a row.
		overflowToolBar = new JToolBar(isHorizontal() ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
		overflowToolBar.setOpaque(false);
		overflowToolBar.setFloatable(false);
		overflowToolBar.setBorder(BorderFactory.createEmptyBorder());
		overflowToolBar.setBorderPainted(false);
		if (!isHorizontal()) overflowToolBar.setLayout(new BoxLayout(overflowToolBar, BoxLayout.X_AXIS));
		overflowMenu.add(overflowToolBar);

		overflowButton = new OverflowButton2(overflowMenu);
		overflowButton.setFocusable(false);
		overflowButton.setLocation(loc);

		// Only fills items; components are placed later, when doLayout calls layoutItems.
		rebuildItems();
	}

	/**
	 * Runs each analysis action once and then drops the references to controls and context; the
	 * disposed flag is set last so later calls stop early.
	 */
	public final void dispose() {
		if (analysisActions != null) for (UiAction a : analysisActions) a.run();
		analysisActions = null;
		markerButton = null;
		analysisMenu = null;
		priceTypeButton = null;
		tradeButton = null;
		fontBox = null;
		context = null;
		instrument = null;
		barSizeBox = null;
		datePickerButton = null;
		timeSpanButton = null;
		items = null;
		lineDashButton = null;
		lineWidthButton = null;
		linkingButton = null;
		overflowButton = null;
		overflowMenu = null;
		overflowToolBar = null;
		// Detaches the placed components from the Swing tree before the toolbar reference is
		// dropped.
		if (mainToolBar != null) mainToolBar.removeAll();
		mainToolBar = null;
		chartTypeButton = null;
		barTypeButton = null;
		indicatorButton = null;
		orderButton = null;
		studyButton = null;
		drawButton = null;
		templateButton = null;
		if (instrumentBox != null) instrumentBox.dispose();
		instrumentBox = null;
		disposed = true;
	}

	/**
	 * Items are rebuilt before the bar-size box is refreshed, because refreshBarSizeBox returns
	 * unless barSizeBox is in items; lastWidth = -1 makes layoutItems redo the layout even at an
	 * unchanged width.
	 */
	public final void reload() {
		if (disposed) return;
		instrumentBox.refreshSymbols();
		rebuildItems();
		refreshBarSizeBox(true);
		lastWidth = -1;
		layoutItems();
		revalidate();
	}

	@Override
	public final void accept(MWInstrument instr) {
		applyInstrument(instr);
	}

	@Override
	public final boolean isHorizontal() {
		// TOP, TOP2 and BOTTOM lay out horizontally; every other type, including LEFT and RIGHT,
		// is vertical.
		return CommonUtils.isOneOf(toolBarType, ToolBar.TOP, ToolBar.TOP2, ToolBar.BOTTOM);
	}

	/**
	 * Fills items with controls and spacing markers in display order. Alert types are the fallback
	 * list. In raw mode a horizontal bar chooses by window type; otherwise each edge has its own
	 * list.
	 */
	private void rebuildItems() {
		if (disposed) return;
		List<CommonAction> actions = ChartDefaults.getAlertTypes();
		if (isHorizontal() && ChartDefaults.isShowRaw()) {
			if (context instanceof Console) actions = ChartDefaults.getPanelStudies();
			else if (context instanceof ChartGroupFrame) actions = ChartDefaults.getScaleStudies();
			else actions = ChartDefaults.getEventStudies();
		} else if (toolBarType == ToolBar.TOP) {
			actions = ChartDefaults.getWaveList();
		} else if (toolBarType == ToolBar.TOP2) {
			actions = ChartDefaults.getPointList();
		} else if (toolBarType == ToolBar.BOTTOM) {
			actions = ChartDefaults.getDrawingTools();
		} else if (toolBarType == ToolBar.LEFT) {
			actions = ChartDefaults.getOverlayStudies();
		} else if (toolBarType == ToolBar.RIGHT) {
			actions = ChartDefaults.getOscillatorStudies();
		}
		Location loc = getDropLocation();
		// Item order is rebuilt from scratch on each call, while the prebuilt controls are reused.
		items.clear();
		// A leading IntRange(2, 20) gives non-Mac horizontal bars a 2 px strut before the first
		// control.
		if (!CommonUtils.isMac() && isHorizontal()) {
			items.add(new IntRange(2, 20));
		}
		// Actions are matched by identity against the ChartActions constants, and null entries are
		// skipped.
		for (CommonAction action : actions) {
			if (action == null) continue;
			if (action == ChartActions.TB_QUICK_SEARCH) {
				items.add(instrumentBox);
			} else if (action == ChartActions.TB_CHOOSE_BAR_TYPE) {
				items.add(priceTypeButton);
			} else if (action == ChartActions.CHANGE_FONT) {
				items.add(fontBox);
			} else if (action == ChartActions.TB_CHOOSE_TOOL)
				items.add(chartTypeButton);
			else if (action == ChartActions.TB_CHOOSE_EW_TOOL) {
				items.add(barTypeButton);
			} else if (action == ChartActions.TB_CHOOSE_TALNETIA_TOOL) {
				items.add(indicatorButton);
			} else if (action == ChartActions.TB_CHOOSE_FIB_TOOL) {
				items.add(templateButton);
			} else if (action == ChartActions.TB_CHOOSE_REGRESSION_TOOL) {
				items.add(drawButton);
			} else if (action == ChartActions.TB_CHOOSE_COMMENTARY_TOOL) {
				items.add(studyButton);
			} else if (action == ChartActions.TB_CHOOSE_MARKER_TOOL) {
				items.add(orderButton);
			} else if (action == ChartActions.TB_LINK_CHART && Entitlements.hasLinking()) {
				items.add(linkingButton);
			} else if (action == ChartActions.CHANGE_INTERVAL) {
				items.add(barSizeBox);
			} else if (action == ChartActions.TIME_SPAN) {
				items.add(timeSpanButton);
			} else if (action == ChartActions.GOTO_DATE) {
				items.add(datePickerButton);
			} else if (action == ChartActions.OPEN_ANALYSIS) {
				items.add(markerButton);
			} else if (action == ChartActions.SET_LINE_WIDTH) {
				items.add(lineWidthButton);
			} else if (action == ChartActions.SET_LINE_DASH) {
				items.add(lineDashButton);
			} else if (action == ChartActions.SET_LINE_COLOR) {
				// Colour buttons are created anew on every rebuild, seeded with the current theme
				// colour, unlike the controls kept in fields.
				DropDownButton b = ColorChooserPanel.createColorButton(getAction(ChartActions.SET_LINE_COLOR), ChartTheme.getTheme().LINE);
				b.setLocation(loc);
				UiUtil.registerButton(b);
				items.add(b);
			} else if (action == ChartActions.SET_TEXT_COLOR) {
				DropDownButton b = ColorChooserPanel.createColorButton(getAction(ChartActions.SET_TEXT_COLOR), ChartTheme.getTheme().TEXT_FOREGROUND);
				b.setLocation(loc);
				UiUtil.registerButton(b);
				items.add(b);
			} else if (action == ChartActions.SET_FILL_COLOR) {
				DropDownButton b = ColorChooserPanel.createColorButton(getAction(ChartActions.SET_FILL_COLOR), ChartTheme.getTheme().FILLED_BG);
				b.setLocation(loc);
				UiUtil.registerButton(b);
				items.add(b);
			} else if (action == ChartActions.TB_BAR_DATA) {
				// tradeButton is listed only when ServiceHome reports historical bid/ask data for
				// the current instrument.
				if (ServiceHome.hasHistoricalBidAsk(instrument)) {
					items.add(tradeButton);
				}
			} else if (action == ChartActions.TB_SEPARATOR) {
				// In an IntPair2, first is the length along a horizontal bar and second the length
				// along a vertical one: 7 px on top/bottom bars, 5 px on side bars.
				items.add(isHorizontal() ? new IntPair2(7, 20) : new IntPair2(20, 5));
			} else if (action == ChartActions.TB_SPACER) {
				items.add(isHorizontal() ? Box.createHorizontalGlue() : Box.createVerticalGlue());
				// layoutItems reads hasGlue to add a 32 px strut at the end of vertical bars.
				hasGlue = true;
			} else if (action.isToggle()) {
				UiAction a = getAction(action);
				if (a != null) {
					try {
						JToggleButton b = createToggleButton(action);
						b.addActionListener(new HidePanelListenerA(this));
						items.add(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				UiAction a = getAction(action);
				if (a != null) {
					try {
						JButton b = createButton(action);
						b.addActionListener(new HidePanelListenerB(this));
						items.add(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the side opposite the docked edge, e.g. a LEFT bar drops menus to its RIGHT; top
	 * bars and every other type drop downward.
	 */
	private Location getDropLocation() {
		switch (toolBarType) {
			case LEFT:
				return Location.RIGHT;
			case RIGHT:
				return Location.LEFT;
			case BOTTOM:
				return Location.TOP;
			default:
				return Location.BOTTOM;
		}
	}

	/**
	 * Horizontal bars sum the item widths. For example, IntRange(2, 20), a 24 px button and
	 * IntPair2(7, 20) give 2 + 24 + 14 = 40 off Mac, because separators count twice there; on Mac
	 * the separator adds 0. Vertical bars return the widest single item instead.
	 */
	public final int getContentSize() {
		if (isHorizontal()) {
			int size = 0;
			for (Object o : items) {
				if (o instanceof IntRange) size += ((IntRange) o).min;
				else if (o instanceof IntPair2) {
					size += ((IntPair2) o).first;
					if (!CommonUtils.isMac()) size += ((IntPair2) o).first;
				} else if (o instanceof Component) size += ((Component) o).getPreferredSize().width;
			}
			return size;
		} else {
			int size = 0;
			for (Object o : items) {
				int s = 0;
				if (o instanceof IntRange) {
					s = ((IntRange) o).min;
				} else if (o instanceof IntPair2) {
					if (!CommonUtils.isMac()) s = ((IntPair2) o).first;
				} else if (o instanceof Component) {
					s = ((Component) o).getPreferredSize().width;
				}
				if (s > size) size = s;
			}
			return size;
		}
	}

	@Override
	public final void doLayout() {
		super.doLayout();
		layoutItems();
	}

	@Override
	protected final void addMenuItem(JPopupMenu menu, ActionDescriptor action, String iconName, String label, Object data) {
		super.addMenuItem(menu, action, UiUtil.getLightIconPath(iconName), label, data);
	}

	/**
	 * Greedy placement: items go onto mainToolBar while the toolbar's current preferred length
	 * plus the item stays below the budget. After the first miss, every later item goes to the
	 * overflow popup, even small ones, so display order is kept.
	 */
	private void layoutItems() {
		if (disposed) return;
		int width = isHorizontal() ? getWidth() : getHeight();
		// Before the bar has a real size (under 50 px) an 800 px length is assumed. The budget
		// then drops by 20 px, and by 4 more on vertical bars, e.g. 600 px wide gives 580.
		if (width < 50) width = 800;
		if (width == lastWidth) return;
		lastWidth = width;
		width -= 20;
		if (!isHorizontal()) width -= 4;
		mainToolBar.removeAll();
		overflowToolBar.removeAll();
		boolean fits = true;
		String position = "only";
		String shape = "segmentedTextured";
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			// Measured again on each pass, because every added item grows the toolbar's preferred
			// size.
			int toolBarSize = isHorizontal() ? mainToolBar.getPreferredSize().width : mainToolBar.getPreferredSize().height;
			int itemSize = getItemSize(o);
			// A button counts as the last visible one when it is the final item and nothing has
			// overflowed yet, or when it plus the next item would reach the budget.
			boolean lastVisible = false;
			if (fits && i == items.size() - 1) lastVisible = true;
			if (i < items.size() - 1) {
				int nextItemSize = getItemSize(items.get(i + 1));
				if (itemSize + nextItemSize + toolBarSize >= width) lastVisible = true;
			}
			// Runs of adjacent AbstractButtons get segment positions first, middle and last, and a
			// button with no button neighbour is "only". For example, in [strut, A, B, C, combo] A
			// is first, B middle and C last.
			if (o instanceof AbstractButton) {
				if (items.size() == 1) position = "only";
				else if (i == items.size() - 1) {
					// end of the list
					Object last = items.get(i - 1);
					if (!(last instanceof AbstractButton)) position = "only";
					else position = "last";
				} else if (i == 0) {
					// start of the list
					Object next = items.get(1);
					if (!(next instanceof AbstractButton)) position = "only";
					else position = "first";
				} else {
					Object prev = items.get(i - 1);
					if (!(prev instanceof AbstractButton)) {
						Object next = items.get(i + 1);
						if (!(next instanceof AbstractButton)) position = "only";
						else position = "first";
					} else {
						Object next = items.get(i + 1);
						if (!(next instanceof AbstractButton)) position = "last";
						else position = "middle";
					}
				}
				// When the run is cut by overflow, the visible end is closed off: middle becomes
				// last, first becomes only.
				if (lastVisible && position == "middle") position = "last";
				if (lastVisible && position == "first") position = "only";
			}
			if (fits && (itemSize + toolBarSize) < width) {
				if (o instanceof IntRange) {
					// IntRange uses min as a horizontal strut and max as a vertical strut, so
					// IntRange(2, 20) is 2 px wide or 20 px tall.
					if (isHorizontal()) mainToolBar.add(Box.createHorizontalStrut(((IntRange) o).min));
					else mainToolBar.add(Box.createVerticalStrut(((IntRange) o).max));
				} else if (o instanceof IntPair2) {
					IntPair2 p = (IntPair2) o;
					// Separators are added only off Mac; on Mac they take no space, matching
					// getContentSize.
					if (!CommonUtils.isMac()) mainToolBar.addSeparator(new Dimension(p.first, p.second));
				} else {
					if (o instanceof AbstractButton) {
						AbstractButton b = (AbstractButton) o;
						b.putClientProperty("JButton.buttonType", shape);
						// Segmented shapes apply only along horizontal bars; in vertical bars
						// every button is "only".
						b.putClientProperty("JButton.segmentPosition", isHorizontal() ? position : "only");
					}
					mainToolBar.add((Component) o);
				}
			} else {
				// items that no longer fit go into the overflow popup
				fits = false;
				// Only Components move to the overflow popup; strut and separator markers past the
				// cut are dropped.
				if (o instanceof Component) {
					Component c = (Component) o;
					overflowToolBar.add(c);
					if (c instanceof DropDownButton || c instanceof JButton || c instanceof JToggleButton) {
						((JComponent) c).putClientProperty("JButton.buttonType", shape);
						((JComponent) c).putClientProperty("JButton.segmentPosition", "only");
					}
				}
			}
		}
		// On overflow, glue pushes the overflow button to the far end of a horizontal bar, and a 1
		// px strut follows it.
		if (!fits) {
			if (isHorizontal()) mainToolBar.add(Box.createHorizontalGlue());
			mainToolBar.add(overflowButton);
			mainToolBar.add(isHorizontal() ? Box.createHorizontalStrut(1) : Box.createVerticalStrut(1));
		}
		// Vertical bars that contain a spacer end with a 32 px strut.
		if (!isHorizontal() && hasGlue) {
			mainToolBar.add(Box.createVerticalStrut(32));
		}
	}

	/**
	 * Returns an item's length along the bar: min, first or width on horizontal bars, and max,
	 * second or height otherwise. Unknown objects give 0.
	 */
	private int getItemSize(Object o) {
		if (isHorizontal()) {
			if (o instanceof IntRange) return ((IntRange) o).min;
			else if (o instanceof IntPair2) return ((IntPair2) o).first;
			else if (o instanceof Component) return ((Component) o).getPreferredSize().width;
		}
		if (o instanceof IntRange) return ((IntRange) o).max;
		else if (o instanceof IntPair2) return ((IntPair2) o).second;
		else if (o instanceof Component) return ((Component) o).getPreferredSize().height;
		return 0;
	}

	/**
	 * Unlike the other refresh methods this does not check disposed; dispose sets instrumentBox to
	 * null.
	 */
	public final void refreshInstrumentBox() {
		instrumentBox.refreshSymbols();
	}

	/**
	 * Work is re-posted to the event thread if needed. The bar-size box is refreshed without
	 * force, so its list is only reloaded when empty, then re-synced to the chart.
	 */
	public final void refreshState() {
		if (disposed) return;
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshState();
				}
			});
			return;
		}
		rebuildAnalysisMenu();
		refreshBarSizeBox(false);
		if (instrumentBox != null) {
			instrumentBox.setInstrument(instrument);
		}
		updateOpenCharts();
		// Bar type and bar data are read from the live chart view only when both context and a
		// data view exist.
		if (priceTypeButton != null && context != null && context.getDataView() != null) {
			priceTypeButton.setBarType(context.getDataView().getBarType());
			tradeButton.setBarData(context.getDataView().getChartPainter().getBarData());
		}
	}

	/**
	 * One ToggleNamedItemAction per non-blank analysis name is stored in analysisActions, which
	 * updateOpenCharts refreshes and dispose runs. New/manage entries follow a separator. Without
	 * an instrument the menu is left as it was; on an exception the menu may be only partly
	 * rebuilt.
	 */
	void rebuildAnalysisMenu() {
		if (disposed) return;
		if (instrument == null) return;
		try {
			List<String> names = AnalysisDirectory.getNames(instrument);
			analysisMenu.removeAll();
			analysisActions = new ArrayList<UiAction>();
			for (String name : names) {
				if (CommonUtils.isBlank(name)) continue;
				ToggleNamedItemAction action = new ToggleNamedItemAction(context.getCommandSet(), name);
				analysisActions.add(action);
				JMenuItem item = UiUtil.createMenuItem(action);
				analysisMenu.add(item);
			}
			analysisMenu.addSeparator();
			UiAction act = getAction(ChartActions.NEW_ANALYSIS);
			if (act != null) analysisMenu.add(UiUtil.createMenuItem(act));
			act = getAction(ChartActions.MANAGE_ANALYSES);
			if (act != null) analysisMenu.add(UiUtil.createMenuItem(act));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores null and the instance already shown, comparing by identity, and moves onto the event
	 * thread first. The instrument is stored before anything else because the analysis menu,
	 * bar-size list and price menu all read it.
	 */
	public final void applyInstrument(final MWInstrument newInstrument) {
		if (disposed) return;
		if (newInstrument == null || instrument == newInstrument) return;
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					applyInstrument(newInstrument);
				}
			});
			return;
		}
		instrument = newInstrument;
		rebuildAnalysisMenu();
		refreshBarSizeBox(true);
		if (instrumentBox != null || items.contains(instrumentBox)) {
			instrumentBox.setInstrument(instrument);
		}
		updateOpenCharts();
		if (context == null) return;
		ChartPanel2 area = context.getDataView();
		if (context == null || area == null || priceTypeButton == null) return;
		ChartSettings settings = area.getChartPainter();
		if (settings == null) return;
		priceTypeButton.setBarType(settings.getBarType());
		// The price menu is rebuilt because data support depends on the instrument; that replaces
		// tradeButton, so items are rebuilt and lastWidth reset to force a fresh layout with the
		// new button.
		rebuildPriceMenu();
		if (tradeButton != null) tradeButton.setBarData(settings.getBarData());
		rebuildItems();
		lastWidth = -1;
		layoutItems();
	}

	/**
	 * Creates a new button and popup on every call. Instruments with bar-data support default to
	 * PRICE_DATA and list it; others default to MIDPOINT_DATA. Midpoint, ask and bid are always
	 * listed.
	 */
	private void rebuildPriceMenu() {
		JPopupMenu priceBarMenu = UiUtil.createPopupMenu();
		ButtonGroup grp = new ButtonGroup();
		if (ServiceHome.supportsBarData(instrument)) {
			tradeButton = createDropDownButton3(ChartActions.PRICE_DATA, priceBarMenu);
			addGroupedMenuItem(tradeButton, priceBarMenu, ChartActions.PRICE_DATA, grp);
		} else {
			tradeButton = createDropDownButton3(ChartActions.MIDPOINT_DATA, priceBarMenu);
		}
		tradeButton.setLocation(getDropLocation());
		addGroupedMenuItem(tradeButton, priceBarMenu, ChartActions.MIDPOINT_DATA, grp);
		addGroupedMenuItem(tradeButton, priceBarMenu, ChartActions.ASK_DATA, grp);
		addGroupedMenuItem(tradeButton, priceBarMenu, ChartActions.BID_DATA, grp);
	}

	/**
	 * Does nothing unless the bar-size combo is on this bar. itemListenerEnabled is false for the
	 * whole body, and the finally block restores it even on the early return when there is no data
	 * view.
	 */
	private void refreshBarSizeBox(boolean force) {
		if (barSizeBox == null) return;
		if (items == null) return;
		if (!items.contains(barSizeBox)) return;
		synchronized (this) {
			itemListenerEnabled = false;
			try {
				BarSize current = (BarSize) barSizeBox.getSelectedItem();
				// A forced or empty box is reloaded from ChartDefaults for the instrument; the
				// previous selection is kept only if it is still in the new list.
				if (force || barSizeBox.getItemCount() == 0) {
					List<BarSize> sizes = ChartDefaults.getSelectableBarSizes(instrument);
					barSizeBox.removeAllItems();
					for (BarSize s : sizes) barSizeBox.addItem(s);
					if (!sizes.contains(current)) current = null;
					if (current != null) barSizeBox.setSelectedItem(current);
				}
				if (context == null || context.getDataView() == null) return;
				BarSize barSize = context.getDataView().getBarSize();
				// Time-based sizes are selected directly. Other types select a generic entry of
				// the same type, and only when the type changed; e.g. a chart switched to RENKO
				// from a minute size selects getBarSize(RENKO, -1), while BID_ASK uses 1.
				if (force || !CommonUtils.areEqual(barSize, current)) {
					if (barSize.isLinear()) {
						barSizeBox.setSelectedItem(barSize);
					} else {
						// non time based
						if (current == null || current.getType() != barSize.getType()) {
							switch (barSize.getType()) {
								case RENKO:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.RENKO, -1));
									break;
								case HYBRID_RENKO:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.HYBRID_RENKO, -1, -1));
									break;
								case RANGE:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.RANGE, -1));
									break;
								case CONSTANT_VOLUME:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.CONSTANT_VOLUME, -1));
									break;
								case BID_ASK:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.BID_ASK, 1));
									break;
								case TICK:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.TICK, -1));
									break;
								case POINT_AND_FIGURE:
									barSizeBox.setSelectedItem(BarSize.getBarSize(BarSizeType.POINT_AND_FIGURE, -1, -1, -1));
									break;
								default:
									break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				itemListenerEnabled = true;
			}
		}
	}

	public final MWInstrument getInstrument() { return instrument; }

	/**
	 * Iterates over a copy, so changes to analysisActions made during a refresh cannot break the
	 * loop.
	 */
	public final void updateOpenCharts() {
		if (disposed) return;
		if (CommonUtils.isNullOrEmpty(analysisActions)) return;
		for (UiAction a : new ArrayList<UiAction>(analysisActions)) {
			if (a != null) a.refresh();
		}
	}

	private ToolBar toolBarType;
	private DropDownButton lineWidthButton;
	private DropDownButton lineDashButton;
	private DropDownButton linkingButton;
	private DropDownButton priceTypeButton;
	private List<UiAction> analysisActions;
	private TimeSpanButton timeSpanButton;
	private DropDownButton orderButton;
	private DropDownButton templateButton;
	private DropDownButton indicatorButton;
	ChartWindow context;
	private DropDownButton studyButton;
	JComboBox barSizeBox;
	private DropDownButton barTypeButton;
	private MWInstrument instrument;
	private QuickSearchBox instrumentBox;
	private DatePickerButton datePickerButton;
	private DropDownButton tradeButton;
	private JPopupMenu analysisMenu;
	private DropDownButton markerButton;
	private DropDownButton drawButton;
	JComboBox fontBox;
	private DropDownButton chartTypeButton;

	/**
	 * Holds, in display order, the Components plus IntRange (strut) and IntPair2 (separator)
	 * markers that layoutItems turns into spacing.
	 */
	private List items = new ArrayList();
	private JToolBar mainToolBar;
	JPopupMenu overflowMenu;
	private OverflowButton2 overflowButton;
	private JToolBar overflowToolBar;
	private boolean disposed = false;
	/**
	 * The last laid-out length, so layoutItems skips unchanged sizes; -1 forces the next layout.
	 */
	private int lastWidth = -1;
	private boolean hasGlue = false;

	/**
	 * Set to false by refreshBarSizeBox while it changes barSizeBox, and back to true when it
	 * finishes.
	 */
	boolean itemListenerEnabled = true;
}
