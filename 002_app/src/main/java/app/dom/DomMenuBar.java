/*
 * Builds the DOM window's menus: File with new-window items and exit; Options with panel
 * preferences, order presets, lock, bar toggles and a chart-link submenu; then the shared Window
 * and Help menus. initMenus clears the bar first, so refreshMenus can rebuild it at any time. It
 * reads the owning frame's DOM panel to look up the preference and lock actions, so that panel
 * must already exist when menus are built.
 */
package app.dom;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.AppMenuBar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import javax.swing.JMenu;

/**
 * Menu bar for the DOM window
 */
public final class DomMenuBar extends AppMenuBar {

	public DomMenuBar(DomFrame frame) {
		super(frame);
	}

	/**
	 * Synchronized so that two rebuilds cannot interleave their removeAll and add calls.
	 */
	public final synchronized void refreshMenus() {
		initMenus();
	}

	@Override
	protected final void initMenus() {
		// Clearing first keeps repeated builds from duplicating menus.
		removeAll();

		JMenu fileMenu = createMenu(Messages.getString("LBL_FILE"));
		add(fileMenu);
		fileMenu.setFocusable(false);
		addItem(fileMenu, ChartActions.NEW_CHART_WINDOW);
		addItem(fileMenu, ChartActions.NEW_DOM_WINDOW);
		addItem(fileMenu, ChartActions.NEW_TS_WINDOW);
		fileMenu.addSeparator();
		addItem(fileMenu, ChartActions.EXIT);

		JMenu optionsMenu = createMenu(Messages.getString("LBL_OPTIONS"));
		add(optionsMenu);
		optionsMenu.setFocusable(false);

		DomFrame frame = (DomFrame) window;
		OrderPanel domPanel = frame.getDomPanel();
		// These two actions are looked up on the panel rather than the frame, unlike the link
		// actions below.
		addAction(optionsMenu, domPanel.lookup(ChartActions.DOM_PREFERENCES));
		addItem(optionsMenu, ChartActions.EDIT_ORDER_PRESETS);

		addAction(optionsMenu, domPanel.lookup(ChartActions.LOCK_DOM));

		optionsMenu.addSeparator();
		// Left out on Mac, where DomFrame installs this bar as the native menu bar.
		if (!CommonUtils.isMac())
			addItem(optionsMenu, ChartActions.SHOW_MENU_BAR);
		addItem(optionsMenu, ChartActions.SHOW_TOOL_BAR);
		addItem(optionsMenu, ChartActions.SHOW_STATUS_BAR);

		// Any linking entitlement offers unlink and red; the other colors also need
		// Feature.LINKING.
		if (Entitlements.hasLinking()) {
			JMenu m = UiUtil.createMenu(Messages.getString("LBL_CHART_LINK"));
			optionsMenu.add(m);
			m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.UNLINK)));
			m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.LINK_RED)));
			if (Entitlements.hasFeature(Feature.LINKING)) {
				m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.LINK_BLUE)));
				m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.LINK_GREEN)));
				m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.LINK_YELLOW)));
				m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.LINK_ORANGE)));
				m.add(UiUtil.createMenuItem(frame.lookup(ChartActions.LINK_PURPLE)));
			}
		}

		buildWindowMenu();
		populateWindowMenu();
		add(windowMenu);

		buildHelpMenu();
		add(helpMenu);
	}
}
