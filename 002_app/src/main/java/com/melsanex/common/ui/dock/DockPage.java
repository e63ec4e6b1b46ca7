/*
 * Lays out dockable stations in a BorderPane whose content is either one DockStationFX or a tree
 * of SplitPanes with stations at the leaves. addStation and removeContent grow and shrink that
 * tree while keeping the divider weights of the affected split. setContent attaches the page's
 * selection and close listeners to every station, which keeps activeDockable current and forwards
 * close events to the registered PageClosedListeners. Maximizing swaps a station into the center
 * and leaves a placeholder in the tree. writeXML and readXML4 save the layout as nested station
 * and split elements and rebuild it, and readXML4 also accepts an older tree of typed node
 * elements.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.common.ui.util.QueryProperty;

import app.layout.UiUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;

import org.w3c.dom.Element;

/**
 * The DockPage is a toplevel container in a window that holds the Dockables.
 */
public class DockPage extends BorderPane implements QueryProperty {

	/**
	 * Only three ids are served: "title", "showTabs" and "activeDockable". Any other id, including
	 * one for the icon, yields null.
	 */
	@Override
	final public Property getProperty(String id) {
		switch (id) {
			case "title": return title;
			case "showTabs": return showTabs;
			case "activeDockable": return activeDockable;
		}
		return null;
	}

	/**
	 * Sets the title of this page
	 */
	public final void setTitle(String title) {
		this.title.set(title);
	}

	/**
	 * Returns the title of this page
	 * @return the title of this page
	 **/
	public final String getTitle() {
		return title.get();
	}

	public final StringProperty titleProperty() {
		return title;
	}
	
	public final void setIcon(FXIcon icon) {
		this.icon.set(icon);
	}

	public final FXIcon getIcon() {
		return (FXIcon)icon.get();
	}

	public final ObjectProperty iconProperty() {
		return icon;
	}

	/**
	 * Return the currently active Dockable
	 */
	public final ReadOnlyObjectProperty activeDockableProperty() {
		return activeDockable;
	}

	/**
	 * Not final, so subclasses may report a different value.
	 */
	public boolean isDraggable() {
		return false;
	}

	/**
	 * Add a listener that is notified when a dockable of this page is closed
	 */
	public final void addClosedListener(PageClosedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener of page closed events
	 */
	public final void removeClosedListener(PageClosedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Disposes each station and drops every registered closed listener. Unlike clear2, it leaves
	 * the page's listeners on the stations and keeps the content in place.
	 */
	public final void closeAll() {
		for (DockStationFX station : getStations()) {
			station.dispose();
		}
		if (listeners != null) listeners.clear();
	}
	
	/**
	 * Detaches the page's close and selection listeners before disposing each station, so disposal
	 * reaches neither. It then empties the center through setContent(null).
	 */
	public final void clear2() {
		for (DockStationFX station : getStations()) {
			station.removeCloseListener(closeListener);
			station.selectedDockableProperty().removeListener(activeStationListener);
			station.dispose();
		}
		setContent(null);
	}

	public final void setActiveStation(DockStationFX station) {
		// A non-null station that is not floatable is ignored, and no other station is
		// deactivated. Passing null deactivates all stations and leaves activeDockable unchanged.
		if (station != null && !station.getFloatable()) return;
		for (DockStationFX station2 : getStations()) {
			if (station2 != station) station2.setActive(false);
		}
		if (station == null) return;
		station.setActive(true);
		activeDockable.set(station.getSelectedDockable());
	}

	public final DockStationFX getActiveStation() {
		for (DockStationFX station : getStations()) {
			if (station.getActive()) return station;
		}
		return null;
	}

	public final List<DockStationFX> getStations() {
		// While maximized, the tree holds a placeholder instead of the maximized station, so the
		// snapshot taken at maximize time is returned as a copy.
		if (maximized && savedStations != null) return new ArrayList(savedStations);
		List<DockStationFX> list = new ArrayList<DockStationFX>();
		if (content instanceof DockStationFX) list.add((DockStationFX) content);
		else {
			for (Node node : UiUtil.<DockStationFX> findAllNodes((Parent) content, DockStationFX.class)) {
				if (node instanceof DockStationFX) list.add((DockStationFX) node);
			}
		}
		return list;
	}

	/**
	 * Dockables are collected station by station in the order getStations returns the stations.
	 */
	public final List<DockItem> getDockables() {
		List<DockItem> items = new ArrayList<DockItem>();
		for (DockStationFX station : getStations()) {
			items.addAll(station.getDockables());
		}
		return items;
	}

	/**
	 * The content is the root of the layout tree. It is shown in the center unless a station is
	 * maximized.
	 */
	public void setContent(Node content) {
		this.content = content;
		setCenter(this.content);
		
		DockStationFX selStation = null;
		for (DockStationFX station : getStations()) {
			if (station.getActive()) selStation = station;
			// Removing before adding keeps one registration per station, because setContent runs
			// again on stations that are already wired, for example after every split change.
			station.selectedDockableProperty().removeListener(activeStationListener);
			station.selectedDockableProperty().addListener(activeStationListener);			
			
			station.removeCloseListener(closeListener);
			station.addCloseListener(closeListener);
		}
		
		// If several stations are active, the last one found wins. If none is, activeDockable
		// keeps its old value.
		if (selStation != null) activeDockable.set(selStation.getSelectedDockable());
	}

	public final Node getContent() {
		return content;
	}

	// Package private
	final void addStation(DockStationFX station, Node current, Side side) {
		// Each added station follows the page's showTabs setting.
		station.tabsVisibleProperty().bind(showTabs);

		boolean first = side == Side.TOP || side == Side.LEFT;
		Orientation orientation = CommonUtils.contains(side, new Object[] {Side.TOP, Side.BOTTOM}) ? Orientation.VERTICAL : Orientation.HORIZONTAL;
		try {
			// Adding beside the root either widens a root split of the same orientation or wraps
			// the root in a new split.
			if (current == content) {
				if (current instanceof SplitPane && ((SplitPane) current).getOrientation() == orientation) {
					SplitPane splitPane = (SplitPane) current;
					List<Double> widths = getDividerWeights(splitPane);
          double newWidth = (1.0 / 4) / widths.size(); // make 1/4 the size for new widths
          for (int i = 0; i < widths.size(); i++) {
          	widths.set(i, widths.get(i) - newWidth);
          }
          if (first) {
          	widths.add(0, 0.25);
						splitPane.getItems().add(0, station);
					}
					else {
						widths.add(0.25);
						splitPane.getItems().add(station);
					}
					setDividerWeights(splitPane, widths);
				}
				else {
					SplitPane splitPane = new SplitPane();
					splitPane.setOrientation(orientation);
					// A single station shares the new split evenly. A larger tree keeps three
					// quarters, with the divider at 0.25 or 0.75 depending on side.
					boolean single = current instanceof DockStationFX;
					if (first) {
						splitPane.getItems().setAll(station, current);
						splitPane.setDividerPositions(single ? 0.5 : 0.25);
					}
					else {
						splitPane.getItems().setAll(current, station);
						splitPane.setDividerPositions(single ? 0.5 : 0.75);
					}
					setContent(splitPane);
				}
			}
			else {
				// Below the root, current is an item of an enclosing split. A split of the other
				// orientation gets a new nested split in current's slot, and one of the same
				// orientation gets the station as a sibling.
				SplitPane parent = findSplitPane(current);
				if (parent == null) {
					CommonUtils.logger.warning("Page::add() split pane not found for existing node: " + current);
					return;
				}
				int pos = parent.getItems().indexOf(current);
				if (parent.getOrientation() != orientation) {
					SplitPane splitPane = new SplitPane();
					splitPane.setOrientation(orientation);
					if (first) splitPane.getItems().setAll(station, current);
					else splitPane.getItems().setAll(current, station);
					splitPane.setDividerPositions(0.5);
					// Dividers are captured before the item is swapped and reapplied after it, so
					// the parent keeps its layout.
					double pos2[] = parent.getDividerPositions();
					parent.getItems().set(pos, splitPane);
					parent.setDividerPositions(pos2);
				}
				else {
					// Split the weight of the current node with the new station
					List<Double> widths = getDividerWeights(parent);
          // Current's weight is halved between it and the new station, so weights [0.6, 0.4] at
          // pos 0 become [0.3, 0.3, 0.4] and the others stay unchanged.
          double currentWeight = widths.get(pos);
          widths.set(pos, currentWeight/2);
          widths.add(pos, currentWeight/2);
					if (first) {
						parent.getItems().add(pos, station);
					}
					else {
						if (pos >= parent.getItems().size()) parent.getItems().add(station);
						else parent.getItems().add(pos + 1, station);
					}
          setDividerWeights(parent, widths);
				}
			}
		}
		finally {
			// Runs also on the early return when no split pane is found, so tabs are refreshed
			// after every attempt.
			for (DockStationFX s : getStations()) {
				s.getTabPane().refreshTabs();
			}
		}
	}

	// Package private
	final void removeContent(Node content) {
		if (content instanceof DockStationFX) {
			DockStationFX station = (DockStationFX)content;
			if (station.getMaximized()) station.setMaximized(false);
			station.removeCloseListener(closeListener);
			station.selectedDockableProperty().removeListener(activeStationListener);
		}

		if (this.content == content) {
			setContent(null);
			return;
		}
		// A single-station root that is not the node being removed leaves nothing to change.
		if (this.content instanceof DockStationFX) {
			return;
		}
		
		SplitPane parent = findSplitPane(content);
		if (parent == null) {
			CommonUtils.logger.warning("Page::remove() parent is not a split pane: " + content);
			return;
		}

		try {
			int pos = parent.getItems().indexOf(content);
			
			// Weights are read before removal, while the divider count still matches the old
			// items.
			List<Double> widths = getDividerWeights(parent); 
			
			parent.getItems().remove(content);
			
			// Two or more items remain, so the removed weight is shared evenly. Removing pos 0 of
			// [0.25, 0.375, 0.375] adds 0.125 to each of the rest, giving [0.5, 0.5].
			if (parent.getItems().size() > 1) {
				// Spread the removed weight over the remaining nodes
				double currentWeight = widths.get(pos);
				widths.remove(pos);
				double addWeight = currentWeight / widths.size();
				for (int i = 0; i < widths.size(); i++) {
					widths.set(i, widths.get(i) + addWeight);
				}
				
				setDividerWeights(parent, widths);
			}
			else if (parent.getItems().size() == 0) {
				// An empty split is itself removed from its parent, recursively.
				removeContent(parent);
			} 
			else {
				// A split left with one item collapses. Its child takes the split's place, either
				// as the page content or in the grandparent slot, with the grandparent's dividers
				// kept.
				Node node = parent.getItems().get(0);
				parent.getItems().clear();
				if (parent == this.content) {
					setContent(node);
					return;
				}
				SplitPane gparent = findSplitPane(parent);
				if (gparent == null) return;
				pos = gparent.getItems().indexOf(parent);
				double pos2[] = gparent.getDividerPositions();
				gparent.getItems().set(pos, node);
				gparent.setDividerPositions(pos2);
			}
		}
		finally {
			// If no station is active after removal, the first remaining station is offered to
			// setActiveStation, which still applies its floatable check.
			if (getActiveStation() == null) {
				if (!CommonUtils.isEmpty(getStations())) {
					setActiveStation(getStations().get(0));
				}
			}
			for (DockStationFX s : getStations()) {
				s.getTabPane().refreshTabs();
			}
		}
	}

	/**
	 * Searches the tree depth first and puts a fill region in the station's slot. Dividers are
	 * restored after the swap so the hidden layout keeps its proportions.
	 */
	private void replaceWithPlaceholder(SplitPane container, DockStationFX station) {
		for (int i = 0; i < container.getItems().size(); i++) {
			Node node = container.getItems().get(i);
			if (node == station) {
				double[] locations = container.getDividerPositions();
				container.getItems().set(i, UiUtil.createFillRegion());
				container.setDividerPositions(locations);
				return;
			}
			if (node instanceof SplitPane) {
				replaceWithPlaceholder((SplitPane) node, station);
			}
		}
	}

	/**
	 * Depth first, this puts the station into the first item that is neither a station nor a
	 * split, which is the placeholder that replaceWithPlaceholder left behind.
	 */
	private void placeStation(SplitPane container, DockStationFX station) {
		for (int i = 0; i < container.getItems().size(); i++) {
			Node node = container.getItems().get(i);
			// Other stations stay; the first node that is neither a station nor a split pane is the placeholder
			if (node instanceof DockStationFX) {
				continue;
			}
			if (node instanceof SplitPane) {
				placeStation((SplitPane) node, station);
				continue;
			}
			double[] locations = container.getDividerPositions();
			container.getItems().set(i, station);
			container.setDividerPositions(locations);
			return;
		}
	}
	
	// Package private
	final void setMaximized(DockStationFX max, boolean maximized) {
		// The snapshot is taken only on the change into the maximized state, while the tree still
		// holds the station, so getStations keeps listing it.
		if (maximized && !this.maximized) {
			savedStations = getStations();
		}
		if (!maximized) savedStations = null;
		this.maximized = maximized;

		if (maximized) {
			if (getCenter() == max) return;
			// Maximizing needs a split root. With a single-station root only the flag and snapshot
			// change, and the center stays as it was.
			if (!(content instanceof SplitPane)) return;
			replaceWithPlaceholder((SplitPane) content, max);
			setCenter(max);
		}
		else {
			// Restoring shows the tree again, then returns the station to its placeholder slot.
			setCenter(content);
			if (content instanceof SplitPane) {
				placeStation((SplitPane) content, max);
			}
		}
	}


	public final void writeXML(PrintWriter out, boolean selected, DockHome2 dockHome) {
		// The title attribute is left out when the title is empty, and tabs="false" is written
		// only when tabs are hidden.
		out.println("<page" + (CommonUtils.isEmptyText(title) ? "" : " title=\""+HttpUtil.escapeXml(getTitle())+ "\"") + 
				(selected ? " selected=\"true\"" : "") + (showTabs.get() ? "" : " tabs=\"false\"") + ">");
		writeXMLBody(out);
		// Writes the whole layout; a maximized station is put back into its slot while writing.
		DockStationFX max = maximized && getCenter() instanceof DockStationFX ? (DockStationFX) getCenter() : null;
		if (max != null) setMaximized(max, false);
		try {
			writeNode(out, getCenter(), dockHome);
		}
		finally {
			// The station is maximized again even when writing throws, so saving never changes the
			// visible state.
			if (max != null) setMaximized(max, true);
		}
		out.println("</page>");
	}

	/**
	 * Hook for subclasses to write their own elements inside the page element, before the layout.
	 */
	protected void writeXMLBody(PrintWriter out) {}

	/**
	 * Writes a station element whose body comes from the station itself, or a split element with
	 * its orientation and comma-joined divider positions. A split with one item is unwrapped by
	 * looping on its child, so no split element is written for it. An empty split or any other
	 * node, such as a placeholder, writes nothing.
	 */
	private static void writeNode(PrintWriter out, Node node, DockHome2 dockHome) {
		while (node != null) {
			if (node instanceof DockStationFX) {
				DockStationFX station = (DockStationFX) node;
				out.println("<station factory=\""+HttpUtil.escapeXml(CommonUtils.getFactoryDisplayName(station.getFactoryName()))+"\""+(station.getActive()?" active=\"true\"":"")+">");
				station.writeXML(out, dockHome);
				out.println("</station>");
				return;
			}
			else if (node instanceof SplitPane) {
				SplitPane container = (SplitPane) node;
				if (CommonUtils.isEmpty(container.getItems())) return;
				if (container.getItems().size() == 1) {
					node = container.getItems().get(0);
				}
				else {
					out.println("<split vertical=\"" + (container.getOrientation() == Orientation.VERTICAL) + "\" dividers=\"" + CommonUtils.join(container.getDividerPositions(), ",") + "\">");
					for (Node child : container.getItems()) {
						writeNode(out, child, dockHome);
					}
					out.println("</split>");
					return;
				}
			}
			else return;
		}
	}
	

	/**
	 * Reads either the older format, taken from the first node element only, or the station and
	 * split elements that writeXML produces, taking the first such child that yields content. The
	 * tabs attribute changes showTabs only when it is present.
	 */
	public void readXML4(Element xml, DockHome2 dockHome) {
		setTitle(xml.getAttribute("title"));
		String tabs = xml.getAttribute("tabs");
		if (!CommonUtils.isNullOrEmpty(tabs)) {
			boolean b = CommonUtils.parseBoolean(tabs);
			this.showTabs.set(b);
		}
		List<Element> nodeList = HttpUtil.findChildElements("node", xml);
		Node newContent = null;
		if (!CommonUtils.isEmpty(nodeList)) {
			if (nodeList.size() > 1) {
				CommonUtils.logger.warning("Page::readXML() more than one model node!");
			}
			newContent = readNode3(nodeList.get(0), dockHome);
		}
		else {
			for (Element e : HttpUtil.getChildElements(xml)) {
				if (CommonUtils.contains(e.getTagName(), new String[] {"station", "split"})) {
					newContent = readLayoutNode(e, dockHome);
					if (newContent != null) break;
				}
			}
		}
		
		// setContent attaches the listeners. Stations are then bound to showTabs, which
		// readStation does not do.
		setContent(newContent);
		for (DockStationFX station : getStations()) {
			station.tabsVisibleProperty().bind(showTabs);
			station.getTabPane().refreshTabs();
		}
	}



	/**
	 * Reads the older format. A "leaf" yields the station in its tabbed_station child, and a
	 * "split" yields its children with the weights given on them. A split with one surviving child
	 * is replaced by that child, and "divider" nodes produce nothing.
	 */
	private static Node readNode3(Element xml, DockHome2 dockHome) {
		String type = xml.getAttribute("type");
		if (CommonUtils.isNullOrEmpty(type)) {
			CommonUtils.logger.warning("Page::readXML() type not found! ");
			return null;
		}
		if (CommonUtils.areEqual(type, "leaf")) {
			Element stationElmnt = HttpUtil.findChildElement("tabbed_station", xml);
			if (stationElmnt == null) {
				CommonUtils.logger.warning("Page::readNode() tabbed_station element not found!");
				return null;
			}
			DockStationFX st = readStation(stationElmnt, dockHome);
			return st;
		}
		if (CommonUtils.areEqual(type, "split")) {
			List<Element> children = HttpUtil.findChildElements("node", xml);
			List<Node> nodeList = new ArrayList<Node>();
			List<Double> widths = new ArrayList<Double>();
			if (!CommonUtils.isEmpty(children)) {
				for (Element e : children) {
					if (!CommonUtils.isNullOrEmpty(e.getAttribute("weight"))) widths.add(CommonUtils.parseDouble(e.getAttribute("weight")));
					Node node = readNode3(e, dockHome);
					if (node != null) nodeList.add(node);
				}
			}
			if (CommonUtils.isEmpty(nodeList)) return null;
			if (nodeList.size() == 1) return nodeList.get(0);
			SplitPane container = new SplitPane();
			// rowLayout true places the items side by side, which is a horizontal split.
			boolean rowLayout = CommonUtils.parseBoolean(xml.getAttribute("rowLayout"));
			container.setOrientation(rowLayout ? Orientation.HORIZONTAL : Orientation.VERTICAL);
			container.getItems().setAll(nodeList);
			setDividerWeights(container, widths);

			return container;
		}
		if (CommonUtils.areEqual(type, "divider")) return null;
		
		CommonUtils.logger.warning("Page::readNode4() unknown node type: " + type);
		return null;
	}
	
	
	/**
	 * Inverse of writeNode. Children that read as null, such as stations without dockables, are
	 * skipped, so a split may end up with fewer items than it had dividers written.
	 */
	private static Node readLayoutNode(Element xml, DockHome2 dockHome) {
		String name = xml.getTagName();
		if (CommonUtils.areEqual(name, "station")) {
			return readStation(xml, dockHome);
		}
		else if (CommonUtils.areEqual(name, "split")) {
			SplitPane container = new SplitPane();
			boolean vert = CommonUtils.parseBoolean(xml.getAttribute("vertical"));
			container.setOrientation(vert ? Orientation.VERTICAL : Orientation.HORIZONTAL);
			for (Element e : HttpUtil.getChildElements(xml)) {
				Node node = readLayoutNode(e, dockHome);
				if (node == null) continue;
				container.getItems().add(node);
				// Resized, a split shares the pixels out equally among the items resizable with it, which
				// moves its fractions (the window's first layout at the scene's preferred size, then at the
				// stage's size, shifted them at every start); with none, the fractions are kept.
				SplitPane.setResizableWithParent(node, false);
			}
			// Positions are set after all items are added, because a split has dividers only once
			// it holds items.
			List<String> dividers = CommonUtils.splitString(xml.getAttribute("dividers"), ',');
			for (int i = 0; i < dividers.size(); i++) {
				container.setDividerPosition(i, CommonUtils.parseDouble(dividers.get(i)));
			}
			return container;
		}
		CommonUtils.logger.warning("Page::readNode() unknown node: " + name);
		return null;
	}

	/**
	 * Tab location and tab closability follow the dock home's properties. A station whose body
	 * holds no dockables is discarded by returning null.
	 */
	private static DockStationFX readStation(Element xml, DockHome2 dockHome) {
		DockStationFX st = dockHome.newStation();
		st.tabLocationProperty().bind(dockHome.tabLocationProperty());
		st.closableTabsProperty().bind(dockHome.tabsEnabledProperty());
		st.readXML(xml, dockHome);
		if (CommonUtils.isEmpty(st.getDockables())) return null;
		if (CommonUtils.isTrue(xml.getAttribute("active"))) st.setActive(true);
		return st;
	}

	private static SplitPane findSplitPane(Node node) {
		// Items of a SplitPane sit inside nodes of its skin, so the search starts at the parent
		// and walks up to the first SplitPane. It returns null when none exists.
		Node n = UiUtil.findAncestorOfSkin(node.getParent(), SplitPane.class);
		return (SplitPane)n;
	}
	
	/**
	 * Turns weights into cumulative positions, leaving the last weight implied. For example,
	 * [0.25, 0.375, 0.375] sets dividers 0.25 and 0.625.
	 */
	private static void setDividerWeights(SplitPane pane, List<Double> widths) {
		double d = 0;
		for (int i = 0; i < widths.size()-1; i++) {
			d += widths.get(i);
			pane.setDividerPosition(i, d);
		}
	}
	
  /**
   * Inverse of setDividerWeights. Each weight is the gap between dividers, and the last is the
   * rest up to 1, so dividers [0.25, 0.625] give [0.25, 0.375, 0.375].
   */
  private static List<Double> getDividerWeights(SplitPane pane) {
  	List<Double> list = new ArrayList<Double>();
  	Double d = null;
  	double[] arr = pane.getDividerPositions();
  	for (double loc : arr) {
  		if (d == null) {
  			list.add(loc);
			}
			else {
				list.add(loc - d);
			}
			d = loc;
		}
		list.add(1 - d);
  	return list;
  }
	

	private StringProperty title = new SimpleStringProperty();
	private ObjectProperty icon = new SimpleObjectProperty();
	/**
	 * Notified through closeListener whenever any station reports a closed dockable.
	 */
	private ListSupport<PageClosedListener> listeners = new ListSupport<PageClosedListener>();
	/**
	 * Starts true. Every station added or read is bound to it.
	 */
	private BooleanProperty showTabs = new SimpleBooleanProperty(true);
	private ObjectProperty activeDockable = new SimpleObjectProperty();

	/**
	 * Kept as one instance so removeListener can find the same object that addListener registered.
	 */
	private ChangeListener activeStationListener = (ChangeListener<DockItem>) (observable, oldValue, newValue) -> onActiveStationChanged(observable, oldValue, newValue);

	private void onActiveStationChanged(ObservableValue<? extends DockItem> observable, DockItem oldValue, DockItem newValue) {
		// A new tab was selected in the currently active station
		if (newValue != null && newValue.getContainer().getActive()) {
			activeDockable.set(newValue);
		}
	}

	/**
	 * Fans each close event from any station out to every registered page listener.
	 */
	private PageClosedListener closeListener = (item) -> {
		for (PageClosedListener listener : listeners.getItems()) {
			listener.closed(item);
		}
	};
	
	/**
	 * Root of the layout tree, which differs from the center while a station is maximized.
	 */
	private Node content;
	private boolean maximized = false;
	/**
	 * Stations captured when maximizing, or null when not maximized.
	 */
	private List savedStations;
}
