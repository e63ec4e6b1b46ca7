/*
 * DockHome is a Swing component that holds a set of pages, each a MultiSplitPane with its own
 * DockPageTab, and shows one front page at a time inside a grid-bag content panel that can be
 * framed by north, south, west and east components. A tab bar is laid out beside the content only
 * when more than one page exists and the bar is enabled. The home also tracks the registered
 * TabbedDockStation instances and the active dockable, and relays dock events to its own
 * listeners. setFrontPage2 and setActiveDockable2 call each other to keep the front page, the
 * selected tab and the active dockable in step. Factories, looked up locally first and then in
 * DockRegistry, drive saving and loading the pages as XML.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.HttpUtil;
import actions.UiAction;
import multisplit.Leaf;
import ui.input.MouseDispatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public final class DockHome extends JComponent implements DockListener {

	/**
	 * The null layout means doLayout and updateLayout place every child by hand. One
	 * MouseDispatcher receives events from both the home and the tab bar and forwards them to the
	 * shared DockMouseTool. tabBar already exists here because field initializers run before the
	 * constructor body.
	 */
	public DockHome() {
		setLayout(null);
		mouseTool = new DockMouseTool(null);
		mouseTool.setController(this);
		mouseHandler = new MouseDispatcher();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		tabBar.addMouseListener(mouseHandler);
		tabBar.addMouseMotionListener(mouseHandler);
		mouseHandler.setTarget(mouseTool);

		// Both panels are non-opaque so the home's background, set in updateLayout, shows through
		// them.
		contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setOpaque(false);
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setOpaque(false);
	}

	/** A right click on the tab bar runs the action (the docked panels' menu) at the click point. */
	public final void setTabMenuAction(UiAction action) {
		tabBar.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				if (!javax.swing.SwingUtilities.isRightMouseButton(e)) return;
				// The click point is converted from tab-bar coordinates to the home's coordinates
				// because the popup is placed relative to this component.
				action.setPopupLocation(javax.swing.SwingUtilities.convertPoint(tabBar, e.getPoint(), DockHome.this));
				action.actionPerformed(new java.awt.event.ActionEvent(tabBar, java.awt.event.ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	public final void setStation(DockStation station) {
		this.station = station;
	}

	public final DockStation getStation() {
		return station;
	}

	/**
	 * Runs in three steps: every station on every page is relaid out, then every page tab, then
	 * the tab bar. The cast assumes each station a page reports is a TabbedDockStation.
	 */
	public final void refreshLayout() {
		for (Iterator ip = pages.iterator(); ip.hasNext();) {
			MultiSplitPane page = (MultiSplitPane) ip.next();
			for (Iterator it = page.getStations().iterator(); it.hasNext();) {
				TabbedDockStation station = (TabbedDockStation) it.next();
				station.relayout();
			}
		}
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			tab.layout();
		}
		tabBar.doLayout();
	}

	@Override
	protected final void paintChildren(Graphics g) {
		try {
			Graphics2D g2d = ((Graphics2D) g);
			super.paintChildren(g); // children first
			if (painter != null) painter.paint(g2d);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	final DockTabBar getTabBar() {
		return tabBar;
	}

	final List getTabs() {
		return tabs;
	}

	public final void refresh() {
		tabBar.refreshTabs();
		tabBar.relayoutTabs();
		repaint();
	}

	public final void setPainter(DropIndicator painter) {
		this.painter = painter;
	}

	/**
	 * The rectangle is derived from the home's current size whether or not the bar is shown. For
	 * example, at 800x600 with the 24 px tab height, a BOTTOM location gives (0, 576, 800, 24) and
	 * any other location gives (0, 0, 800, 24).
	 */
	public final Rectangle getTabBounds() {
		int tabHeight = this.tabHeight;
		if (DockThemeStyles.getSecondaryTabLocation() == TabLocation.BOTTOM)
			return new Rectangle(0, getHeight() - tabHeight, getWidth(), tabHeight);
		else
			return new Rectangle(0, 0, getWidth(), tabHeight);
	}

	/**
	 * Prepares the page exactly as readXML6 does, then registers each TabbedDockStation that is a
	 * direct child of the page, skipping stations already known. The page gets a tab but does not
	 * become the front page, and the layout is not rebuilt here. The minimum size becomes the
	 * largest explicitly set page minimum width, and the largest such height plus the tab height.
	 * For example, pages with minimums of 300x200 and 250x400 give 300x424.
	 */
	public final void addPage(MultiSplitPane page) {
		if (tabs == null) return;

		page.setLayoutContext(this);
		page.requestWeightUpdate(true);
		page.markDirty(true);
		page.setDividerPainter(new BorderPainter());
		page.setDividerSize(DockThemeStyles.getGapSize());

		for (Component c : page.getComponents()) {
			if (!(c instanceof TabbedDockStation)) continue;
			TabbedDockStation s = (TabbedDockStation) c;
			if (!dockables.contains(s)) dockables.add(s);
		}
		pages.add(page);
		tabs.add(new DockPageTab(this, page));
		if (CommonUtils.isEmpty(pages)) setMinimumSize(new Dimension(0, tabHeight));

		int minh = 0, minw = 0;
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			DockPageTab pageTab = (DockPageTab) it.next();
			if (pageTab == null || pageTab.getPage() == null) continue;
			JComponent comp = pageTab.getPage();
			if (comp.isMinimumSizeSet()) {
				Dimension size = comp.getMinimumSize();
				if (size == null) continue;
				if (size.height > minh) minh = size.height;
				if (size.width > minw) minw = size.width;
			}
		}
		setMinimumSize(new Dimension(minw, tabHeight + minh));
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DockListener lsnr = (DockListener) it.next();
		}
	}

	/**
	 * newIndex is a slot in the list before the tab is removed. An unknown page or an unchanged
	 * index does nothing. An index at or past the end moves the tab to the end, and zero or below
	 * moves it to the front. When the tab moves forward, the index is decremented because removal
	 * shifts later tabs left. For example, moving A from [A,B,C,D] to 2 gives index 1, so the
	 * result is [B,A,C,D] and A sits just before the tab that was at 2. The moved page then
	 * becomes the front page.
	 */
	public final void movePage(MultiSplitPane page, int newIndex) {
		if (tabs == null) return;

		int oldIndex = -1;
		DockPageTab matching = null;
		for (int i = 0; i < tabs.size(); i++) {
			DockPageTab tab = (DockPageTab) tabs.get(i);
			if (tab.getPage() == page) {
				oldIndex = i;
				matching = tab;
				break;
			}
		}
		if (oldIndex < 0) return;
		if (oldIndex == newIndex) return;
		if (newIndex >= tabs.size()) {
			tabs.remove(matching);
			tabs.add(matching);
		}
		else if (newIndex <= 0) {
			tabs.remove(matching);
			tabs.add(0, matching);
		}
		else {
			if (oldIndex < newIndex) newIndex--;
			tabs.remove(matching);
			tabs.add(newIndex, matching);
		}
		setFrontPage2(matching.getPage());
		updateLayout();
		repaint();
	}

	/**
	 * Iterates over a copy of the tab list so tabs can be removed during the loop. Each page must
	 * agree to close through tryCloseAll(true). The first refusal ends the loop and leaves that
	 * page and every later page in place.
	 */
	public final void removeAllPages() {
		if (tabs == null) return;

		for (Iterator it = new ArrayList<>(tabs).iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			// The children are captured before closing, so the stations unregistered below are the
			// ones the page held beforehand.
			Component[] comps = tab.getPage().getComponents();
			if (!tab.getPage().tryCloseAll(true)) break;
			for (Component c : comps) {
				if (!(c instanceof TabbedDockStation)) continue;
				TabbedDockStation s = (TabbedDockStation) c;
				dockables.remove(s);
			}
			tabs.remove(tab);
			pages.remove(tab.getPage());
			for (Iterator it2 = listeners.iterator(); it2.hasNext();) {
				DockListener lsnr = (DockListener) it2.next();
				lsnr.onStart();
			}
			tab.dispose();
		}
		// References to pages that are gone are dropped. If the front page was removed, the first
		// remaining tab's page, if any, becomes the front page.
		if (!pages.contains(previousPage)) previousPage = null;
		if (!pages.contains(frontPage)) {
			if (frontPage != null) frontPage.setActive(false);
			frontPage = null;
			if (!CommonUtils.isEmpty(tabs)) setFrontPage2(((DockPageTab) tabs.get(0)).getPage());
		}
		updateLayout();
		repaint();
	}

	/**
	 * Nothing happens if the page has no tab or refuses to close.
	 */
	public final void removePage(MultiSplitPane toClose) {
		if (tabs == null) return;

		DockPageTab toRemove = null;
		for (Iterator it = new ArrayList<>(tabs).iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			if (tab.getPage() == toClose) {
				toRemove = tab;
				break;
			}
		}
		if (toRemove == null) return;
		Component[] comps = toClose.getComponents();
		if (!toClose.tryCloseAll(true)) return;
		for (Component c : comps) {
			if (!(c instanceof TabbedDockStation)) continue;
			TabbedDockStation s = (TabbedDockStation) c;
			dockables.remove(s);
		}
		int index = tabs.indexOf(toRemove);
		tabs.remove(toRemove);

		pages.remove(toClose);

		// If the closed tab was selected, the previously shown page comes back. If there is none,
		// the tab now at the same index is used, clamped to the last tab. For example, closing C
		// at index 2 of [A,B,C] clamps to index 1 and picks B, while closing A at index 0 picks B
		// at the new index 0.
		if (toRemove.isSelected()) {
			if (previousPage != null) {
				if (previousPage != toClose) setFrontPage2(previousPage);
				previousPage = null;
			}
			else if (!CommonUtils.isEmpty(tabs)) {
				if (index >= tabs.size()) index = tabs.size() - 1;
				if (index < 0) index = 0;
				if (index >= 0 && !CommonUtils.isEmpty(tabs)) {
					setFrontPage2(((DockPageTab) tabs.get(index)).getPage());
				}
			}
		}
		// Clears a previous-page reference that would otherwise point at the closed page.
		if (previousPage == toClose) previousPage = null;

		tabBar.relayoutTabs();
		tabBar.invalidate();
		tabBar.validate();
		// A full rebuild is needed only when the tab bar is about to disappear (one page or fewer
		// left) or is disabled. Otherwise the tab bar relayout above is enough.
		if (pages.size() <= 1 || !tabBarVisible) {
			updateLayout();
		}
		for (Iterator it2 = listeners.iterator(); it2.hasNext();) {
			DockListener lsnr = (DockListener) it2.next();
			lsnr.onStart();
		}
		toRemove.dispose();
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Closes every page except the given one, in tab order. Unlike removeAllPages, a refusal
	 * returns at once, which skips the front-page change and relayout below. An unregistered page
	 * does nothing.
	 */
	public final void closeOtherPages(MultiSplitPane page) {
		if (tabs == null) return;
		DockPageTab pageTab = null;
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			if (tab.getPage() == page) {
				pageTab = tab;
				break;
			}
		}
		if (pageTab == null) return;
		for (Iterator it = new ArrayList<>(tabs).iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			if (tab == pageTab) continue;
			Component[] comps = tab.getPage().getComponents();
			if (!tab.getPage().tryCloseAll(true)) return;
			for (Component c : comps) {
				if (!(c instanceof TabbedDockStation)) continue;
				TabbedDockStation s = (TabbedDockStation) c;
				dockables.remove(s);
			}
			tabs.remove(tab);
			pages.remove(tab.getPage());
			for (Iterator it2 = listeners.iterator(); it2.hasNext();) {
				DockListener lsnr = (DockListener) it2.next();
				lsnr.onStart();
			}
			tab.dispose();
		}
		setFrontPage2(page);
		updateLayout();
		invalidate();
		validate();
		repaint();
	}


	public final int getTabHeight() {
		return tabHeight;
	}

	/**
	 * Builds a three-column grid. North spans the first row with no vertical weight. The middle
	 * row takes all vertical weight and holds west in column 0, the center panel across the
	 * remaining columns, and east in column 2. South spans the last row. For example, with only
	 * east set, the center sits at column 0 with width 2 and east lands at column 2; with both
	 * set, west is 0, center is 1 and east is 2. The border setters only store references, so this
	 * must run after them to take effect.
	 */
	public final void layoutComponents() {
		contentPanel.removeAll();

		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0;
		c.weightx = 1;
		c.insets.top = c.insets.bottom = c.insets.right = c.insets.left = 0;

		if (northComponent != null) {
			contentPanel.add(northComponent, c);
			c.gridy++;
		}
		c.weighty = 1;
		int gw = 3;

		if (westComponent != null) {
			gw--;
			c.weightx = 0;
			c.gridwidth = 1;
			contentPanel.add(westComponent, c);
			c.gridx++;
		}
		if (eastComponent != null) {
			gw--;
		}
		c.gridwidth = gw;
		c.weightx = 1;
		contentPanel.add(centerPanel, c);

		if (eastComponent != null) {
			c.weightx = 0;
			c.gridwidth = 1;
			c.gridx++;
			if (westComponent == null) c.gridx++;
			contentPanel.add(eastComponent, c);
		}

		if (southComponent != null) {
			c.gridy++;
			c.gridwidth = 3;
			c.gridx = 0;
			c.weightx = 1;
			c.weighty = 0;
			contentPanel.add(southComponent, c);
		}
		updateLayout();
	}

	/**
	 * Every child is removed and re-added on each call. The front page goes into the center panel,
	 * and the tab bar is added only for more than one page with the bar enabled. For example, at
	 * height 600 with the bar at the bottom, the bar sits at y 576 and the content fills 0 to 576.
	 * With the bar hidden, the content fills the whole area.
	 */
	private void updateLayout() {
		if (tabBar == null) return;
		removeAll();
		MultiSplitPane page = frontPage;
		int height = getHeight();
		int width = getWidth();
		centerPanel.removeAll();
		if (page != null) centerPanel.add(page, BorderLayout.CENTER);

		if (pages.size() > 1 && tabBarVisible) {
			int tabHeight = this.tabHeight;
			add(tabBar);
			add(contentPanel);
			if (DockThemeStyles.getSecondaryTabLocation() == TabLocation.BOTTOM) {
				tabBar.setSize(width, tabHeight);
				tabBar.setLocation(new Point(0, height - tabHeight));
				contentPanel.setLocation(0, 0);
				contentPanel.setSize(width, height - tabHeight);
			}
			else {
				tabBar.setSize(width, tabHeight);
				tabBar.setLocation(new Point(0, 0));
				contentPanel.setLocation(0, tabHeight);
				contentPanel.setSize(width, height - tabHeight);
			}
			tabBar.relayoutTabs();
			tabBar.doLayout();
		}
		else {
			// No tab bar shown: the content fills the whole area
			add(contentPanel);
			contentPanel.setSize(width, height);
			contentPanel.setLocation(0, 0);
		}
		setBackground(DockThemeStyles.getSelectedColor());
		if (page != null) page.setBackground(DockThemeStyles.getSelectedColor());
	}

	/**
	 * Only resizes and repositions the children that updateLayout added. It returns early when the
	 * size matches the previous pass, so a change in page count alone is handled by updateLayout,
	 * not here.
	 */
	@Override
	public final void doLayout() {
		if (tabBar == null) return;
		int tabHeight = this.tabHeight;
		int height = getHeight();
		int width = getWidth();
		if (width == lastWidth && height == lastHeight) return;
		lastWidth = width;
		lastHeight = height;
		if (pages.size() > 1 && tabBarVisible) {
			if (DockThemeStyles.getSecondaryTabLocation() == TabLocation.BOTTOM) {
				tabBar.setSize(width, tabHeight);
				tabBar.setLocation(new Point(0, height - tabHeight));
				contentPanel.setLocation(0, 0);
				contentPanel.setSize(width, height - tabHeight);
			}
			else {
				tabBar.setSize(width, tabHeight);
				tabBar.setLocation(new Point(0, 0));
				contentPanel.setLocation(0, tabHeight);
				contentPanel.setSize(width, height - tabHeight);
			}
		}
		else {
			contentPanel.setSize(width, height);
			contentPanel.setLocation(0, 0);
		}
	}

	/**
	 * Null and already registered listeners are ignored, so each listener is notified at most once
	 * per event.
	 */
	public final void addListener(DockListener lsnr) {
		if (lsnr == null) return;
		if (listeners.contains(lsnr)) return;
		listeners.add(lsnr);
	}

	/**
	 * Flattens the dockables of every registered station in registration order.
	 */
	public final List getAllDockables() {
		List list = new ArrayList();
		List panels = getDockables();
		for (Iterator it = panels.iterator(); it.hasNext();) {
			TabbedDockStation stn = (TabbedDockStation) it.next();
			list.addAll(stn.getDockables());
		}
		return list;
	}

	public final List getFrontDockables() {
		List list = new ArrayList();
		if (frontPage == null) return list;
		list.addAll(frontPage.getAllDockables());
		return list;
	}

	/**
	 * Returns a copy, so callers can change the list without touching the registry.
	 */
	public final List getDockables() {
		return new ArrayList(dockables);
	}

	/**
	 * Linear search comparing the held component by identity; returns null when nothing matches.
	 */
	public final DockItem2 findDockable(Component component) {
		for (Iterator it = getAllDockables().iterator(); it.hasNext();) {
			DockItem2 panel = (DockItem2) it.next();
			if (panel.getComponent() == component) return panel;
		}
		return null;
	}

	/**
	 * Resolution order: the active dockable's station, then the station of the front page's
	 * remembered dockable, then the front page's first station, otherwise null.
	 */
	public final TabbedDockStation getDefaultPanel() {
		if (activeDockable == null) {
			if (frontPage == null) return null;
			if (frontPage.getDockable() != null) return frontPage.getDockable().getController();
			if (!CommonUtils.isEmpty(frontPage.getStations())) return (TabbedDockStation) frontPage.getStations().get(0);
			return null;
		}
		else
			return activeDockable.getController();
	}

	public final DockItem2 getActiveDockable() {
		return activeDockable;
	}

	/** Brings the dockable holding the component to the front. */
	public final void selectDockable(Component component) { activateComponent(component); }

	public final void activateComponent(Component component) {
		DockItem2 dockable = findDockable(component);
		if (dockable == null) return;
		setActiveDockable2(dockable);
	}

	/**
	 * Null clears the front page's dockable and the active field without notifying anyone.
	 * Otherwise the front page is searched first, then every page, with the last match winning. A
	 * dockable that is not found only logs a warning. Every other station is deactivated and the
	 * dockable's own station activated. When the dockable is new, listeners get onMove and its
	 * page is brought to the front. The nested setFrontPage2 call then finds the same dockable
	 * already active and returns, which ends the recursion.
	 */
	public final void setActiveDockable2(DockItem2 newly) {
		DockItem2 old = activeDockable;
		MultiSplitPane page = frontPage;
		if (newly == null) {
			if (page != null) page.setDockable(newly);
			activeDockable = null;
			return;
		}
		boolean found = false;
		if (page != null && page.getAllDockables().contains(newly)) {
			found = true;
		}
		else {
			for (Iterator it = getPages().iterator(); it.hasNext();) {
				MultiSplitPane p = (MultiSplitPane) it.next();
				if (!p.getAllDockables().contains(newly)) continue;
				page = p;
				found = true;
			}
		}
		if (!found) {
			CommonUtils.log.warning("DockHome::setActiveDockable() dock not found! " + newly);
			return;
		}
		if (page != null) page.setDockable(newly);
		for (Iterator it = getDockables().iterator(); it.hasNext();) {
			TabbedDockStation station = (TabbedDockStation) it.next();
			if (station != newly.getController()) station.setActive(false);
		}
		if (newly.getController() != null) newly.getController().setActive(true);
		if (newly == old) return;
		activeDockable = newly;
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DockListener lsnr = (DockListener) it.next();
			lsnr.onMove(old, newly);
		}
		if (page != frontPage) setFrontPage2(page);
	}

	/**
	 * Selecting the current page does nothing, and a page that is not in pages only logs a
	 * warning. Otherwise the matching tab is selected, the old page is remembered for removePage,
	 * other pages are deactivated, and the mouse tool and tab bar are pointed at the new page
	 * before the layout is rebuilt. Listeners get onEnd, then the page's remembered dockable
	 * becomes active.
	 */
	public final void setFrontPage2(MultiSplitPane newly) {
		MultiSplitPane oldPage = frontPage;
		if (newly == oldPage) return;
		if (!pages.contains(newly)) {
			CommonUtils.log.warning("DockHome::setFrontPage() page is not registered!");
			return;
		}
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			tab.setSelected(tab.getPage() == newly);
		}
		if (oldPage != newly) previousPage = oldPage;
		// Hide old
		for (Iterator it = pages.iterator(); it.hasNext();) {
			MultiSplitPane page = (MultiSplitPane) it.next();
			if (page == newly) continue;
			page.setActive(false);
		}
		frontPage = newly;
		frontPage.setActive(true);
		mouseTool.setRoot(newly);
		tabBar.setPage(newly);
		centerPanel.removeAll();
		if (newly != null) centerPanel.add(newly, BorderLayout.CENTER);
		updateLayout();
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DockListener lsnr = (DockListener) it.next();
			lsnr.onEnd();
		}
		setActiveDockable2(frontPage.getDockable());
		repaint();
	}

	public final void addOverlay(UiAction overlay) {
		overlays.add(overlay);
		tabBar.getNewButton().rebuildMenu();
	}

	public final List getOverlays() {
		return overlays;
	}

	/**
	 * Resets each dockable and then drops the factory maps, listeners and station registry.
	 * Registering factories or firing listener events afterwards would dereference null fields, so
	 * this must be the last call on the home.
	 */
	public final void dispose() {
		List panels = getAllDockables();
		if (!CommonUtils.isEmpty(panels)) for (Iterator it = panels.iterator(); it.hasNext();) {
			DockItem2 panel = (DockItem2) it.next();
			panel.reset();
		}
		activeDockable = null;
		mouseTool = null;
		if (frontPage != null) frontPage.removeAll();
		frontPage = null;
		dockableFactories = null;
		dockFactories = null;
		listeners = null;
		dockables = null;
	}

	public final void registerDockableFactory(String name, DockSerializer factory) {
		dockableFactories.put(name, factory);
	}

	public final void registerDockFactory(String name, DockStationFactory factory) {
		dockFactories.put(name, factory);
	}

	public final void registerPageFactory(String name, PageFactory factory) {
		pageFactories.put(name, factory);
	}

	/**
	 * Factories registered on this home take precedence over the shared DockRegistry lookups. The
	 * same holds for the station and page lookups below.
	 */
	public final DockSerializer getDockableFactory(String name) {
		DockSerializer factory = (DockSerializer) dockableFactories.get(name);
		if (factory != null) return factory;
		return DockRegistry.findSerializer(name);
	}

	public final DockStationFactory getDockFactory(String name) {
		DockStationFactory factory = (DockStationFactory) dockFactories.get(name);
		if (factory != null) return factory;
		return DockRegistry.findGroup(name);
	}

	public final PageFactory getPageFactory(String name) {
		PageFactory factory = (PageFactory) pageFactories.get(name);
		if (factory != null) return factory;
		return DockRegistry.findPanel(name);
	}

	/**
	 * Writes pages in tab (display) order, so a reload restores that order. Each page serializes
	 * itself and is given this home for factory lookups.
	 */
	public final void writeXML(PrintWriter out) {
		out.println("<dock_home>");
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			MultiSplitPane page = tab.getPage();
			page.writeXML(out, this);
		}
		out.println("</dock_home>");
	}

	/**
	 * When no split_station element is found, the current layout is left untouched. Otherwise all
	 * existing pages are discarded and their stations unregistered. Each node is built by its
	 * named page factory, or as a plain MultiSplitPane with a warning when a non-empty name has no
	 * factory. A page that throws while loading is skipped. With single set, loading stops after
	 * the first page that loads. The last page marked active becomes front, falling back to the
	 * first loaded page.
	 */
	public final void readXML6(Element element, boolean single) {
		List nodes = HttpUtil.findChildElements("split_station", element);
		if (CommonUtils.isEmpty(nodes)) return;
		for (Iterator it = tabs.iterator(); it.hasNext();) {
			DockPageTab tab = (DockPageTab) it.next();
			for (Component c : tab.getPage().getComponents()) {
				if (c instanceof TabbedDockStation) dockables.remove(c);
			}
			tab.dispose();
		}
		pages.clear();
		tabs.clear();
		frontPage = null;
		MultiSplitPane activePage = null;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Element pageNode = (Element) it.next();
			String name = pageNode.getAttribute("factory");
			PageFactory factory = getPageFactory(name);
			MultiSplitPane page = null;
			try {
				if (factory != null)
					page = factory.readPage(pageNode);
				else {
					if (!CommonUtils.isEmpty(name)) {
						CommonUtils.log.warning("DockHome::readXML() page factory not found: " + name);
					}
					page = new MultiSplitPane();
				}
				page.setLayoutContext(this);
				page.requestWeightUpdate(true);
				page.markDirty(true);
				page.setDividerPainter(new BorderPainter());
				page.setDividerSize(DockThemeStyles.getGapSize());
				page.readXML(pageNode, this);
			}
			catch (Exception e) {
				CommonUtils.log.warning("DockHome::readXML() error loading page: " + pageNode.getAttribute("title") + " error: " + e.getMessage());
				continue;
			}
			pages.add(page);
			DockPageTab tab = new DockPageTab(this, page);
			tabs.add(tab);
			if (CommonUtils.isTrue(pageNode.getAttribute("active"))) activePage = page;
			if (single) break;
		}
		DockItem2 active = null;
		for (Iterator it = dockables.iterator(); it.hasNext();) {
			TabbedDockStation station = (TabbedDockStation) it.next();
			if (!station.isActive()) continue;
			if (station.getParent() != frontPage) continue;
			active = station.getSelectedTab();
		}
		setActiveDockable2(active);

		if (CommonUtils.isEmpty(pages)) {
			updateLayout();
			repaint();
			return;
		}
		if (activePage == null) activePage = (MultiSplitPane) pages.get(0);
		setFrontPage2(activePage);
		updateLayout();
	}

	/**
	 * Empties pages, stations and tabs at once. Unlike removeAllPages, no page is asked to close,
	 * no tab is disposed and no listener is notified.
	 */
	public final void clear() {
		for (Iterator it = pages.iterator(); it.hasNext();) {
			MultiSplitPane page = (MultiSplitPane) it.next();
			page.removeAll();
		}
		for (Iterator it = dockables.iterator(); it.hasNext();) {
			TabbedDockStation station = (TabbedDockStation) it.next();
			station.clearTabs();
		}
		pages.clear();
		dockables.clear();
		tabs.clear();
		frontPage = null;
		activeDockable = null;
	}

	public final DockMouseTool getMouseTool() {
		return mouseTool;
	}

	public final MultiSplitPane getFrontPage() {
		return frontPage;
	}

	public final void setNorthComponent(JComponent comp) {
		northComponent = comp;
	}

	public final void setSouthComponent(JComponent comp) {
		southComponent = comp;
	}

	public final void setWestComponent(JComponent comp) {
		westComponent = comp;
	}

	public final void setEastComponent(JComponent comp) {
		eastComponent = comp;
	}

	public final List getPages() {
		return new ArrayList(pages);
	}

	/**
	 * Registers the station and ties it back to this home so it can report events.
	 */
	public final void addDockable(TabbedDockStation dock) {
		dockables.add(dock);
		dock.setHome(this);
	}

	/**
	 * Besides unregistering the station, the parent page's DockLayout target is cleared and the
	 * page revalidated, so the layout stops referring to the leaf. The cast assumes the parent
	 * uses a DockLayout.
	 */
	public final void removeDockable(TabbedDockStation dock) {
		MultiSplitPane parent = dock.getParentStation();
		dockables.remove(dock);
		dock.removeHome(this);
		if (parent != null) {
			DockLayout layout = (DockLayout) parent.getLayout();
			if (layout != null) {
				layout.setTarget((Leaf) null);
				parent.revalidate();
			}
		}
	}

	@Override
	public final void onMove(DockItem2 oldDock, DockItem2 newDock) {
		if (!newDock.getController().isActive()) return;
		DockItem2 old = activeDockable;
		if (old == newDock) return;
		activeDockable = newDock;
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DockListener lsnr = (DockListener) it.next();
			lsnr.onMove(oldDock, newDock);
		}
	}

	@Override
	public final void onRemove(DockItem2 dockable) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DockListener lsnr = (DockListener) it.next();
			lsnr.onRemove(dockable);
		}
		TabbedDockStation dock = dockable.getController();
		if (dock != null && CommonUtils.isEmpty(dock.getDockables())) removeDockable(dock);
	}

	@Override
	public final void onAdd(DockItem2 dockable) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			DockListener lsnr = (DockListener) it.next();
			lsnr.onAdd(dockable);
		}
	}

	@Override
	public final void onIndexChange(DockItem2 dockable, int newIndex) {

	}


	@Override
	public final void onStart() {

	}

	@Override
	public final void onEnd() {
	}

	/**
	 * Only stores the flag. It takes effect on the next updateLayout, for example through
	 * layoutComponents or a front-page change.
	 */
	public final void setTabBarVisible(boolean newState) {
		tabBarVisible = newState;
	}

	/**
	 * Registered pages. movePage reorders only tabs, so this order can differ from the display
	 * order.
	 */
	private List pages = new ArrayList();
	/**
	 * Page tabs in display order, used for writing XML and for choosing the next front page.
	 */
	private List tabs = new ArrayList();
	private DockTabBar tabBar = new DockTabBar(this);

	private JComponent contentPanel;
	private JComponent centerPanel;
	private boolean tabBarVisible = true;
	private MultiSplitPane frontPage;
	private JComponent northComponent, southComponent, westComponent, eastComponent;

	/**
	 * Local factory registrations keyed by the XML factory name. The get methods fall back to
	 * DockRegistry when a name is missing here.
	 */
	private Map dockableFactories = Collections.synchronizedMap(new HashMap());
	private Map dockFactories = Collections.synchronizedMap(new HashMap());
	private Map pageFactories = Collections.synchronizedMap(new HashMap());
	private List listeners = new ArrayList();
	/**
	 * TabbedDockStation instances known to this home; activation and the dockable lookups iterate
	 * this list.
	 */
	private List dockables = new ArrayList();

	private DockStation station;
	private DockItem2 activeDockable;

	/**
	 * Fixed tab bar height in pixels, also added to the minimum height computed in addPage.
	 */
	private int tabHeight = 24;
	private DockMouseTool mouseTool;
	private MouseDispatcher mouseHandler;
	private boolean dirty = false;
	private List overlays = new ArrayList();
	/**
	 * The page that was in front before the current one, restored by removePage when the selected
	 * tab is closed.
	 */
	private MultiSplitPane previousPage = null;
	private DropIndicator painter;
	/**
	 * Size seen by the last doLayout pass, used to skip repeated passes at the same size.
	 */
	private int lastWidth, lastHeight;
}
