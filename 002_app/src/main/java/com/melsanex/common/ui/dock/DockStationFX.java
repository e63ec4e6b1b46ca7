/*
 * Hosts dockable items as tabs in a DockBar and shows the selected item's node in the center of an
 * inner BorderPane. Tab selection and the selectedDockable property update each other through
 * listeners, so either one can drive the shown content. Activation comes from mouse presses and
 * from focus moving inside the station, and goes to the owning DockPage when there is one. Each
 * closing path hides, unlinks, notifies close listeners and disposes each item, and
 * readXML/writeXML round-trip the tabs through DockSerializer instances looked up by tag.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.ui.fx.PseudoClassBooleanProperty;
import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.util.ListSupport;

import actions.ActionDescriptor2;
import actions.ActionWidget;
import app.api.ImageCache;
import app.layout.UiUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.w3c.dom.Element;

public class DockStationFX extends BorderPane
{
	/**
	 * Makes a second dispose call do nothing, and makes updateClip remove the clip instead of
	 * building a new one.
	 */
	private boolean disposed = false;
	private DockBar tabPane;
	/**
	 * Raw list of ActionWidget objects filled by addToolButton; getToolButtons returns this live
	 * list.
	 */
	private List toolButtons = new ArrayList();
	/**
	 * Set to null by dispose, which is why removeCloseListener checks for null.
	 */
	private ListSupport closeListeners = new ListSupport();
	private String factoryName;
	private BorderPane contentPane;
	private boolean floatable = true;
	private boolean maximizable = true;
	private boolean minimizable = true;
	/**
	 * Kept in a field so it can be moved between scenes and removed on dispose.
	 */
	private ChangeListener focusListener;
	private BooleanProperty maximized = new SimpleBooleanProperty(false); 
	/**
	 * Read back through getActive, which also requires floatable.
	 */
	private BooleanProperty active = new PseudoClassBooleanProperty(false, "active", this);
	private BooleanProperty noBorder = new PseudoClassBooleanProperty(false, "noBorder", this);
	private BooleanProperty tabsVisible = new SimpleBooleanProperty(true);
	private BooleanProperty closableTabs = new SimpleBooleanProperty(true);
	private ObjectProperty selectedDockable = new SimpleObjectProperty();
	/**
	 * Defaults to TOP; only BOTTOM moves the bar below the content.
	 */
	private ObjectProperty tabLocation = new SimpleObjectProperty(TabLocation.TOP);
	
	public DockStationFX()
	{
		this.getStyleClass().add("dock-station");
		this.setMinWidth(UiUtil.scale(50));
		this.setMinHeight(UiUtil.scale(25));
		contentPane = new BorderPane();
		this.setCenter(contentPane);
		
		tabPane = new DockBar(this);
		// Pushes the user's tab choice into selectedDockable; a null selection leaves the
		// previously selected dockable in place.
		tabPane.selectedTabProperty().addListener((v, o, n) -> {
			if (n == null) return;
			selectedDockable.set((n).getData());
		});
		tabLocation.addListener((v, o, n) -> updateLayout());
		tabsVisible.addListener((v, o, n) -> updateLayout());
		// Applies the flag to every existing tab, then refreshes the bar so the change shows.
		closableTabs.addListener((v, o, n) -> {
			for (Tab2 tab : tabPane.getTabs())
			{
				((DockTab)tab).setCloseable(closableTabs.get());
			}
			tabPane.refreshTabs();
		});

		// The clip follows size changes; without these listeners the rounded clip would keep its
		// old size.
		contentPane.widthProperty().addListener((InvalidationListener)o -> updateClip());
		contentPane.heightProperty().addListener((InvalidationListener)o -> updateClip());
		this.noBorder.addListener((v, o, n) -> updateClip());
		// Maximizing is handed to the owning DockPage; with no page the property still changes but
		// nothing else happens. After the page acts, the bar is told to update its items.
		this.maximized.addListener((v, o, n) -> {
			DockPage page = findOwnerWindow();
			if (page == null) return;
			page.setMaximized(this, n);
			tabPane.updateItems();
		});
		
		// Shows the dockable's node and selects its tab, creating and appending a tab if the
		// dockable is not in the bar yet; null clears the center.
		this.selectedDockable.addListener((prop, oldDockable, newDockable) -> {
			DockItem dockable = (DockItem)newDockable;
			if (dockable == null)
			{
				setCenterContent(null);
				return;
			}
			setCenterContent(dockable.getNode());
			// This guard also ends the round trip from the tab-selection listener, which sets this
			// property after the tab is already selected.
			if (tabPane.getSelectedTab() != null && tabPane.getSelectedTab().getData() == dockable)
				return; // Nothing to do, we are already on the tab
			
			Tab2 tab = tabPane.findTab(dockable);
			if (tab == null)
			{
				tab = new DockTab(dockable, this);
				tabPane.getTabs().add(tab);
			}
			tabPane.setSelectedTab(tab);
		});
		
		// An event filter sees presses in the capture phase, so clicks on children that consume
		// the event still activate the station.
		this.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> activateFor(e.getTarget()));
		focusListener = (prop, oldFocus, newFocus) -> {
			// Only react when the new focus owner lies within this station
			if (UiUtil.findAncestor(newFocus, DockStationFX.class) != this) return;
			activateFor(newFocus);
		};
		
		// Moves the focus listener to whichever scene holds the station; once dispose has cleared
		// focusListener this does nothing.
		this.sceneProperty().addListener((prop, oldScene, newScene) -> {
			if (focusListener == null) return;
			if (oldScene != null) (oldScene).focusOwnerProperty().removeListener(focusListener);
			if (newScene != null) (newScene).focusOwnerProperty().addListener(focusListener);
		});

		// Places the tab bar once for the initial TOP location with tabs visible; later changes
		// come through the listeners.
		updateLayout();
	}
	
	/**
	 * With no owning DockPage the station marks itself active (subject to floatable); otherwise
	 * the page decides which station is active.
	 */
	private void activateFor(Object target)
	{
		DockPage page = findOwnerWindow();
		if (page == null) 
		{
			setActive(true);
			return;
		}

		DockTab tab = UiUtil.findAncestor(target, DockTab.class);
		tabPane.getTabs().contains(tab);
		page.setActiveStation(this);
	}
	
	/**
	 * Each call builds a new ImageView, so every caller gets its own node; the three close icons
	 * load the same image.
	 */
	public Node createNewTabIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/action/new_tab.png"));
	}
	public Node createArrowRightIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/action/arrow_right.png"));
	}
	public Node createArrowLeftIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/action/arrow_left.png"));
	}
	public Node createMaximizeIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/action/maximize_dock.png"));
	}
	public Node createRestoreIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/action/restore_dock.png"));
	}
	public Node createCloseTabIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/theme/close_tab_eclipse.png"));
	}
	public Node createCloseDockIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/theme/close_tab_eclipse.png"));
	}
	public Node createCloseStationIcon() {
		return new ImageView(ImageCache.loadFxImage("images/icons/theme/close_tab_eclipse.png"));
	}
	
	/**
	 * Returns null while the station is not inside a DockPage, which several methods here treat as
	 * standalone use.
	 */
	public final DockPage findOwnerWindow() {
		return UiUtil.findAncestorOfSkin(this, DockPage.class);
	}
	
	public final String getFactoryName() { return factoryName; }
	
	public final void setFactoryName(String name) { this.factoryName = name; }
	
	/**
	 * A value is stored only when floatable, so setActive(true) on a non-floatable station stores
	 * false; getActive checks floatable again because it can change later.
	 */
	public final void setActive(boolean s)
	{
		active.set(s && this.floatable);
	}
	
	public final boolean getActive()
	{
		return (this.floatable && active.get());
	}


	public final void setNoBorder(boolean b) 
	{ 
		noBorder.set(b); 
	}
	
	public final void setFloatable(boolean b) { this.floatable = b; }
	public final boolean getFloatable() { return floatable; }
	public final void setMaximizable(boolean b) { this.maximizable = b; }
	public final boolean getMaximizable() { return maximizable; }
	public final void setMinimizable(boolean b) { this.minimizable = b; }
	public final boolean getMinimizable() { return minimizable; }
	public final void disableMaximize(boolean b) { this.tabPane.setMaximizeVisible(false); }
	public final void disableMinimize(boolean b) { this.tabPane.setClosable(false); }
	public final void disableRestore(boolean b) { this.tabPane.setRestoreVisible(false); }
	public final void disableClose(boolean b) { this.tabPane.setNavigationVisible(false); }
	public final void disableNewTab(boolean b) { this.tabPane.setButtonVisible(false); }

	/**
	 * Height is 0 before the first layout pass, so the preferred height is used instead; a
	 * laid-out bar 27.6 px high reports 27.
	 */
	public final int getTabHeight()
	{
		return tabPane.getHeight() > 0 ? (int)tabPane.getHeight() : (int)tabPane.getPrefHeight();
	}
	public final void addCloseListener(PageClosedListener l) { closeListeners.add(l); }
	public final void removeCloseListener(PageClosedListener l) { if (closeListeners != null) closeListeners.remove(l); }
	
	/** Find the dockable that contains the specified node */
	public final DockItem findDockable(Node node)
	{
		// Compares nodes by identity, so a different node with equal content is not found.
		if (tabPane == null) return null;
		for (Tab2 tab : tabPane.getTabs())
		{
			if (((DockItem)tab.getData()).getNode() == node) return (DockItem)tab.getData();
		}
		return null;
	}
	
	/**
	 * Disposes every item but leaves the tabs in the bar, then detaches the focus listener, clip
	 * and bindings and empties the station.
	 */
	public final void dispose()
	{
		if (disposed) return;
		disposed = true;
		for (Tab2 tab : tabPane.getTabs())
		{
			((DockItem)tab.getData()).dispose();
		}
		tabPane.refresh();
		if (closeListeners != null)
		{
			closeListeners.clear();
			closeListeners = null;
		}
		// The listener can only be removed while the station is still in a scene; if it was
		// detached earlier, the scene listener already removed it.
		if (focusListener != null && getScene() != null) 
		{
			getScene().focusOwnerProperty().removeListener(focusListener);
			focusListener = null;
		}
		contentPane.setClip(null);
		tabsVisible.unbind();
		tabLocation.unbind();
		closableTabs.unbind();
		this.getChildren().clear();
	}
	
	/**
	 * Matches by identity and returns -1 when the dockable has no tab.
	 */
	private int indexOfDockable(DockItem dockable)
	{
		if (tabPane == null) return -1;
		for (int i = 0; i < tabPane.getTabs().size(); i++)
		{
			if (tabPane.getTabs().get(i).getData() == dockable) return i;
		}
		return -1;
	}
	
	private DockTab findTab(DockItem dockable)
	{
		if (tabPane == null) return null;
		for (int i = 0; i < tabPane.getTabs().size(); i++)
		{
			if (tabPane.getTabs().get(i).getData() == dockable) return (DockTab)tabPane.getTabs().get(i);
		}
		return null;
	}

	/**
	 * Appends a new tab at the end without selecting it here, then recomputes the minimum width.
	 */
	public final void addDockable(DockItem dockable)
	{
		if (tabPane == null) return;
		tabPane.getTabs().add(new DockTab(dockable, this));
		updateMinWidth();
	}
	
	/**
	 * Reorders the bar to match the list, reusing existing DockTab objects for items already
	 * present (matched by identity) and creating tabs for new ones; setAll swaps the whole tab
	 * list in one change.
	 */
	public final void setDockables(List<DockItem> dockables)
	{
		if (tabPane == null) return;
		List<DockTab> tabs = new ArrayList<>();
		List<Tab2> removed = new ArrayList<>(tabPane.getTabs());
		for (DockItem dockable : dockables)
		{
			DockTab tab = findTab(dockable);
			if (tab != null) removed.remove(tab);
			else tab = new DockTab(dockable, this);
			tabs.add(tab);
		}
		tabPane.getTabs().setAll(tabs);
		updateMinWidth();
	}
	
	/**
	 * Unlike closeDockable, this does not call onHidden; both then go through removeTab, which
	 * notifies listeners and disposes the item.
	 */
	public final void removeDockable(DockItem dockable)
	{
		int index = indexOfDockable(dockable);
		if (index < 0) return;
		removeTab(tabPane.getTabs().get(index));
		updateMinWidth();
	}
	
	public final void closeDockable(DockItem dockable)
	{
		int index = indexOfDockable(dockable);
		if (index < 0) return;
		dockable.onHidden();
		removeTab(tabPane.getTabs().get(index));
		updateMinWidth();
	}
	
	/**
	 * The tab leaves the bar first so the selected tab is one of those left, listeners are told
	 * before the item is disposed, and once the bar is empty the owning page removes the whole
	 * station.
	 */
	private void removeTab(Tab2 tab)
	{
		tabPane.getTabs().remove(tab);
		DockTab dockTab = (DockTab)tabPane.getSelectedTab();
		// Shows the node of whatever tab the bar now has selected.
		if (dockTab != null) setCenterContent(((DockItem)dockTab.getData()).getNode());
		notifyClosed((DockItem)tab.getData());
		((DockItem)tab.getData()).dispose();
		tab.refresh();
		// A station with tabs left stays; only an empty station inside a DockPage is removed.
		if (tabPane.getTabs().size() > 0) return;
		DockPage page = findOwnerWindow();
		if (page == null) return;
		page.removeContent(this);
		updateMinWidth();
	}
	
	/**
	 * Selects the kept dockable first so its content stays shown while the others close; a
	 * dockable not in the bar changes nothing.
	 */
	public final void closeOtherDockables(DockItem dockable)
	{
		int index = indexOfDockable(dockable);
		if (index < 0) return;
		setSelectedDockable(dockable);
		// Iterates over a copy because tabs are removed from the live list inside the loop.
		for (Tab2 tab : new ArrayList<>(tabPane.getTabs()))
		{
			if (tab.getData() == dockable) continue;
			DockItem ti = (DockItem)tab.getData();
			// Floating dockables are skipped; later tabs are still closed.
			if (ti.isFloating()) continue;
			ti.onHidden();
			tabPane.getTabs().remove(tab);
			notifyClosed(ti);
			ti.dispose();
			tab.refresh();
		}
		updateMinWidth();
	}
	
	/**
	 * Closes every non-floating tab, whereas closeAllDockables also closes floating ones; null
	 * entries are skipped.
	 */
	public final void closeClosableDockables()
	{
		for (Tab2 tab : new ArrayList<>(tabPane.getTabs()))
		{
			if (tab == null) continue;
			DockItem ti = (DockItem)tab.getData();
			// Floating dockables are skipped and stay open; later tabs are still closed.
			if (ti.isFloating()) continue;
			ti.onHidden();
			tabPane.getTabs().remove(tab);
			notifyClosed(ti);
			ti.dispose();
			tab.refresh();
		}
		updateMinWidth();
	}
	
	/**
	 * Closes every tab, floating ones included; the selectedDockable property is not reset by this
	 * method.
	 */
	public final void closeAllDockables()
	{
		if (tabPane == null) return;
		for (Tab2 tab : new ArrayList<>(tabPane.getTabs()))
		{
			if (tab == null) continue;
			((DockItem)tab.getData()).onHidden();
			tabPane.getTabs().remove(tab);
			notifyClosed((DockItem)tab.getData());
			((DockItem)tab.getData()).dispose();
			tab.refresh();
		}
		updateMinWidth();
	}

	public final void setMaximized(boolean b)
	{
		maximized.set(b);
	}

	public final boolean getMaximized() { return maximized.get(); }
	public final BooleanProperty maximizedProperty() { return maximized; }

	public final void setSelectedDockable(DockItem dockable) { selectedDockable.set(dockable); }
	public final DockItem getSelectedDockable() { return (DockItem)selectedDockable.get(); }
	public final ObjectProperty selectedDockableProperty() { return selectedDockable; }
	
	/**
	 * Reuses the bar's menu button as a corner button and makes it visible; a second call replaces
	 * the graphic, tooltip and handler.
	 */
	public final void setCornerButton(ActionDescriptor2 ad, EventHandler onAction)
	{
		Button b = tabPane.getMenuButton();
		b.setGraphic(ad.getGraphic());
		b.setTooltip(new Tooltip(ad.getName()));
		b.setOnAction(onAction);
		tabPane.setButtonVisible(true);
	}

	/**
	 * Widgets are only collected here; getToolButtons hands the live list to whatever lays them
	 * out.
	 */
	public final void addToolButton(ActionDescriptor2 ad, EventHandler onAction)
	{
		toolButtons.add(new ActionWidget(ad, onAction));
	}
	public final List getToolButtons() { return this.toolButtons; }

	public final BooleanProperty tabsVisibleProperty() { return tabsVisible; }
	public final boolean getClosableTabs() { return closableTabs.get(); }
	public final void setClosableTabs(boolean b) { closableTabs.set(b); }
	public final BooleanProperty closableTabsProperty() { return closableTabs; }

	public final void setTabLocation(TabLocation loc) { tabLocation.set(loc); }
	public final ObjectProperty tabLocationProperty() { return tabLocation; }
	
	/**
	 * Any location other than BOTTOM, null included, pins the bar above the content; with tabs
	 * hidden the bar is taken off both edges.
	 */
	private void updateLayout()
	{
		tabPane.setPinned(tabLocation.get() != TabLocation.BOTTOM);
		contentPane.setTop(null);
		contentPane.setBottom(null);
		if (tabsVisible.get())
		{
			contentPane.setTop(tabPane.isPinned() ? tabPane : null);
			contentPane.setBottom(tabPane.isPinned() ? null : tabPane);
		}
	}
	
	private void setCenterContent(Node node)
	{
		contentPane.setCenter(node);
	}
	
	/**
	 * Returns a new list in tab order, holding each tab's data object, so callers can change it
	 * without touching the bar.
	 */
	public final List<DockItem> getDockables()
	{
		List list = new ArrayList();
		for (Tab2 tab : tabPane.getTabs())
		{
			list.add(tab.getData());
		}
		return list;
	}
	
	final DockBar getTabPane()
	{
		return tabPane;
	}

	// Built-in XML Serialization
	private static com.melsanex.common.NameValue presetColors[] = new com.melsanex.common.NameValue[] {
			new com.melsanex.common.NameValue("Red", Color.RED), new com.melsanex.common.NameValue("Blue", Color.BLUE),
			new com.melsanex.common.NameValue("Black", Color.BLACK), new com.melsanex.common.NameValue("Green", Color.GREEN),
			new com.melsanex.common.NameValue("Azure", Color.AZURE),
			new com.melsanex.common.NameValue("Crimson", Color.CRIMSON),
			new com.melsanex.common.NameValue("White", Color.WHITE), new com.melsanex.common.NameValue("Aqua", Color.AQUA),
			new com.melsanex.common.NameValue("Beige", Color.BEIGE), new com.melsanex.common.NameValue("Brown", Color.BROWN),
			new com.melsanex.common.NameValue("Cyan", Color.CYAN), new com.melsanex.common.NameValue("Coral", Color.CORAL) };
	/**
	 * Static, so placeholder colors cycle across all stations: the fourth unknown tab read
	 * anywhere gets Green, and the thirteenth wraps back to Red.
	 */
	private static int colorIndex = 0;

	/**
	 * Builds all tabs first and appends them in one addAll, then selects the tab marked selected
	 * or else the bar's first tab. A tab whose factory is unknown becomes a colored placeholder
	 * pane, so the layout keeps its shape; a null result from readItem is skipped, and an
	 * exception is printed and that tab skipped.
	 */
	public final void readXML(Element element, DockHome2 home)
	{
		DockTab selectedTab = null;
		List<Tab2> tabs = new ArrayList<>();
		List<Element> tabEls = com.melsanex.common.HttpUtil.findChildElements("tab", element);
		for (Element el : tabEls)
		{
			DockSerializer factory = home.findSerializer(el.getAttribute("factory"));
			if (factory == null)
			{
				com.melsanex.common.CommonUtils.AppLogger
						.warning("DockStationFX::readXML() factory not found: " + el.getAttribute("factory"));
				// Wraps to the first preset after the last one has been used.
				if (colorIndex >= presetColors.length) colorIndex = 0;
				com.melsanex.common.NameValue p = presetColors[colorIndex];
				colorIndex++;
				Pane pane = new Pane();
				pane.setBackground(new Background(new BackgroundFill((Color)p.getValue(), null, null)));
				DockItem dockable = new DockItem(p.getName(), pane);
				tabs.add(new DockTab(dockable, this));
				continue;
			}
			try
			{
				DockItem dockable = factory.readItem(el, home);
				if (dockable == null) continue;
				DockTab tab = new DockTab(dockable, this);
				String selected;
				// Any value accepted by isTrue marks the tab selected; if several tabs are marked,
				// the last one wins.
				if (!com.melsanex.common.CommonUtils.isNullOrEmpty((selected = el.getAttribute("selected")))
						&& com.melsanex.common.CommonUtils.isTrue(selected)) selectedTab = tab;

				tabs.add(tab);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// When no tab was read, the bar and the selection stay as they were.
		if (tabs.size() == 0) return;
		tabPane.getTabs().addAll(tabs);
		// Falls back to index 0 of the bar, which is an older tab if the station already had some.
		if (selectedTab == null) selectedTab = (DockTab)tabPane.getTabs().get(0);
		setSelectedDockable((DockItem)selectedTab.getData());
		updateMinWidth();
	}

	/**
	 * Writes one tab element per dockable whose tag has a serializer, in tab order, marking the
	 * selected one for readXML to restore. Untagged items and unknown tags are logged and left
	 * out, so they do not come back on reload.
	 */
	public final void writeXML(PrintWriter out, DockHome2 home)
	{
		DockItem selected = getSelectedDockable();
		for (DockItem dockable : getDockables())
		{
			if (com.melsanex.common.CommonUtils.isNullOrEmpty(dockable.getTag()))
			{
				com.melsanex.common.CommonUtils.AppLogger
						.warning("DockStationFX::writeXML() no dock factory name specified for dockable, ignoring...");
				continue;
			}

			DockSerializer factory = home.findSerializer(dockable.getTag());
			if (factory == null)
			{
				com.melsanex.common.CommonUtils.AppLogger.warning(
						"TabbedDockStation::writeXML() dock factory not found for: " + dockable.getTag());
				continue;
			}
			// The tag is escaped because it goes inside an attribute value; the factory writes the
			// body between the opening and closing tags.
			out.print("  <tab factory=\"" + com.melsanex.common.HttpUtil.escapeXml(dockable.getTag()) + "\"");
			if (dockable == selected) out.print(" selected=\"true\"");
			out.println(">");

			factory.writeItem(out, dockable);
			out.println("  </tab>");
		}
	}

	private void notifyClosed(DockItem dockable)
	{
		for (PageClosedListener l : (List<PageClosedListener>)closeListeners.getItems())
			l.closed(dockable);
	}

	/**
	 * The minimum width is the largest minimum width among the items' nodes, with scale(50) as the
	 * floor: with a floor of 50 and nodes of 120 and 80, the station gets 120. Each non-null node
	 * must be a Region for the cast.
	 */
	final void updateMinWidth()
	{
		double minWidth = UiUtil.scale(50);
		for (DockItem dockable : getDockables())
			if (dockable.getNode() != null && ((Region)dockable.getNode()).getMinWidth() > minWidth)
				minWidth = ((Region)dockable.getNode()).getMinWidth();
		setMinWidth(minWidth);
	}

	/**
	 * The clip is inset one pixel on each side with rounded corners of arc 10, so a 200×100
	 * content pane is clipped to 198×98 at (1,1).
	 */
	private void updateClip()
	{
		if (disposed || noBorder.get()) 
		{
			contentPane.setClip(null);
			return;
		}
		Rectangle clip = new Rectangle(1, 1, contentPane.getWidth()-2, contentPane.getHeight()-2);
		clip.setArcHeight(10);
		clip.setArcWidth(10);
		contentPane.setClip(clip);
	}
}
