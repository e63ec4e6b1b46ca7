/*
 * Arranges TabbedDockStation children in a tree of Leaf, Split and Divider nodes held by its
 * DockLayout, with each leaf name tied to one station component. readXML rebuilds that tree and
 * its stations from split_station markup, and writeXML writes the same structure back out. Divider
 * dragging runs on shared drag fields: startDrag fills them, updateDrag moves the divider within
 * the computed range, and finishDrag or cancelDrag ends the drag and clears them through
 * resetDrag. Leaf names come from generateId, which skips any name already in the tree.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.GradientPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.w3c.dom.Element;

import actions.ActionGroup2;
import multisplit.Divider;
import multisplit.LayoutNode;
import multisplit.Leaf;
import multisplit.Split;

/**
 * Component which arranges it's child components in a resizable grid pattern.
 */
public class MultiSplitPane extends JPanel {
  /**
   * Set to true only by startDrag, and only when the divider under the pointer has siblings on
   * both sides; updateDrag, finishDrag, cancelDrag and updateCursor all check it first.
   */
  boolean dragging = false;
  Divider dragDivider = null;
  /**
   * Divider bounds taken when the drag starts; cancelDrag puts the divider back to these.
   */
  Rectangle dragBounds = null;
  /**
   * Distance from the press point to the divider's corner, so the divider keeps its position under
   * the pointer: divider at x=200 pressed at x=203 gives offset 3, and pointer x=253 then places
   * the divider at x=250.
   */
  int dragOffsetX = 0;
  int dragOffsetY = 0;
  /**
   * Allowed drag range along the divider's axis, computed in startDrag; -1 when no drag is active.
   */
  int dragMinBound = -1;
  int dragMaxBound = -1;
  private String title;  
  private String factoryName;
  private boolean active = false;
  private ImageIcon icon;
  private AccessibleContext accessibleContext = null;
  /**
   * When true the layout is revalidated on every drag move; otherwise finishDrag lays the
   * container out once at the end.
   */
  boolean liveResize = true;
  /**
   * When set, finishDrag turns the split children's final sizes into new weights.
   */
  boolean weightUpdateRequested = false;
  private DockRenderer dividerPainter;
  List dragListeners = new ArrayList();
  Cursor horizontalCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
  Cursor verticalCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private DropIndicator overlayPainter;
  /**
   * Next numeric leaf name that generateId tries; it moves past names already present in the tree.
   */
  private int idCounter = 1;
  private boolean dirty = false;
  DockItem2 dockable;
  protected ActionGroup2 dockingPort;
  private List dockables = new ArrayList();
  private DockHome layoutContext;
  private boolean tabsEnabled = true;
  /**
   * Overrides tabsEnabled in isTabsEnabled without changing the stored value; setTabsEnabled
   * clears it.
   */
  private boolean tabsSuppressed = false;
  
  /**
   * Registered on each TabbedDockStation added through add(String, Component).
   */
  private DockListener stationListener = new DockWindowListener(this);

  public MultiSplitPane() {
    super(new DockLayout());    
    // The same handler object receives mouse, mouse motion and key events for this pane.
    DockInputHandler handler = new DockInputHandler(this);
    addMouseListener(handler);
    addMouseMotionListener(handler);
    addKeyListener(handler);
    setDividerPainter(new TabHeaderRenderer(this));
    if (CommonUtils.isDarkMode()) setBackground(GradientPanel.defaultBackground);
  }
  
  public final boolean isDirty() { return dirty; }
  public final void markDirty(boolean dirty) { this.dirty = dirty; }

  /**
   * Works in two passes so nothing is closed unless everything can be: if any dockable in any
   * station is not selectable, it returns false before any onClose call. Otherwise each dockable
   * gets onClose and each station's tabs are cleared, in station order.
   */
  public final boolean tryCloseAll(boolean force) {
    // First perform non-destructive check
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations()) {
      for (DockItem2 d : (List<DockItem2>)station.getDockables()) {
        if (!d.isSelectable()) {
          return false;
        }
      }
    }
    // Now actually close everything
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations()) {
      List<DockItem2> dockables = station.getDockables();
      for (DockItem2 d : dockables) {
        d.onClose();
      }
      station.clearTabs();
    }
    return true;
  }

  /**
   * The id becomes the constraint the layout uses to match the component to a leaf name. After the
   * add, every station, not only the new one, is asked to refresh its tabs.
   */
  @Override
  public Component add(String id, Component c) {
    Component comp = super.add(id, c);
    if (c instanceof TabbedDockStation)
      ((TabbedDockStation)c).addStationListener(stationListener);
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations())
      station.refreshTabs();
    return comp;
  }

  /**
   * Returns a new list of the direct children that are TabbedDockStation, in component order; with
   * no children the list is empty.
   */
  public final List getStations() {
    List stations = new ArrayList();
    Component[] comps = getComponents();
    if (comps == null) return stations;
    for (Component c : getComponents()) {
      if (c instanceof TabbedDockStation)
        stations.add((TabbedDockStation)c);
    }
    return stations;
  }

  /**
   * Compares by identity against each station's selected tab only, so a dockable sitting in a
   * station but not selected gives false.
   */
  public final boolean containsDockable(DockItem2 dockable) {
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations()) {
      if (station.getSelectedTab() == dockable)
        return true;
    }
    return false;
  }

  /**
   * Tries the counter value first; if a leaf already has that name, it rescans the tree for the
   * largest numeric leaf name and continues after it. Example: counter 3 with leaves "3" and "7"
   * gives "3" taken, max 7, returns "8" and leaves the counter at 9.
   */
  public final synchronized String generateId() {
    String str = "" + idCounter++;
    if (hasId(str)) {
      DockLayout layout = (DockLayout)getLayout();
      idCounter = maxLeafId(0, layout.getRoot()) + 1;
      str = "" + idCounter++;
      if (hasId(str)) {
        CommonUtils.AppLogger.severe("MultiSplitPane::genID() id already exists!  " + str);
        return generateId();
      }
    }
    return str;
  }

  /**
   * Depth-first search returning the larger of max and every leaf name that parses as an integer;
   * non-numeric names and dividers leave max unchanged.
   */
  private int maxLeafId(int max, LayoutNode node) {
    if (node instanceof Leaf) {
      String id = ((Leaf)node).getName();
      if (CommonUtils.isInteger(id)) {
        int val = CommonUtils.parseInt(id);
        if (val > max) return val;
      }
    }
    else if (node instanceof Split) {
      Split split = (Split)node;
      for (LayoutNode child : (List<LayoutNode>)split.getChildren()) {
        int newMax = maxLeafId(max, child);
        if (newMax > max) max = newMax;
      }
    }
    return max;
  }

  private boolean hasId(String id) {
    DockLayout layout = (DockLayout)getLayout();
    return containsId(id, layout.getRoot());
  }

  /**
   * Depth-first search for a leaf whose name equals id; dividers never match.
   */
  private boolean containsId(String id, LayoutNode node) {
    if (node instanceof Leaf) {
      if (CommonUtils.isEqual(id, ((Leaf)node).getName()))
        return true;
    }
    else if (node instanceof Split) {
      Split split = (Split)node;
      for (LayoutNode child : (List<LayoutNode>)split.getChildren()) {
        if (containsId(id, child)) return true;
      }
    }
    return false;
  }

  public final void setModel(LayoutNode model) { ((DockLayout)getLayout()).setRoot(model); }
  public final LayoutNode getModel() { return ((DockLayout)getLayout()).getRoot(); }

  /**
   * If the first removal throws IllegalArgumentException, it logs the message and tries the same
   * two steps once more, ignoring any second failure.
   */
  @Override
  public void remove(Component c) {
    try {
      super.remove(c);
      ((DockLayout)getLayout()).removeComponent(c);
    }
    catch (IllegalArgumentException e) {
      CommonUtils.AppLogger.warning("MultiSplitPane::remove() " + e.getMessage());
      try {
        super.remove(c);
        ((DockLayout)getLayout()).removeComponent(c);
      }
      catch (Exception ex) {}
    }
  }

  public final void setDividerSize(int s) { ((DockLayout)getLayout()).setDividerSize(s); }
  public final void setLiveResize(boolean b) { liveResize = b; }
  public final boolean isLiveResize() { return liveResize; }
  public final void requestWeightUpdate(boolean b) { weightUpdateRequested = b; }

  /**
   * The tabs attribute only overrides tabsEnabled when present. Only the first node element is
   * read, and if the whole tree comes back empty a single leaf with weight 1.0 and a fresh id
   * becomes the model.
   */
  public final void readXML(Element element, DockHome layoutContext) {
    active = CommonUtils.parseFlag(element.getAttribute("active"));
    title = element.getAttribute("title");
    String tabs = element.getAttribute("tabs");
    if (!CommonUtils.isBlank(tabs))
      tabsEnabled = CommonUtils.parseBoolean(tabs);
    List nodeElems = HttpUtil.findChildElements("node", element);
    if (CommonUtils.isEmpty(nodeElems)) return;
    if (nodeElems.size() > 1)
      CommonUtils.AppLogger.warning("MultiSplitPane::readXML() more than one model node!");
    LayoutNode model = readNode((Element)nodeElems.get(0), layoutContext);
    if (model == null) {
      CommonUtils.AppLogger.warning("MultiSplitPane::readXML() model is null, creating dummy leaf node");
      model = new Leaf(generateId(), 1.0);
    }
    setModel(model);
  }

  /**
   * Returns null for any subtree that ends up with no stations, so the parent split drops it;
   * leaves create and add their station component as a side effect.
   */
  private LayoutNode readNode(Element element, DockHome layoutContext) {
    String type = element.getAttribute("type");
    if (CommonUtils.isBlank(type)) {
      CommonUtils.AppLogger.warning("MultiSplitPane::readXML() type not found! ");
      return null;
    }
    if (CommonUtils.isEqual(type, "leaf")) {
      Leaf leaf = new Leaf(element.getAttribute("id"));
      leaf.setWeight(CommonUtils.parseDouble(element.getAttribute("weight")));
      // Bounds are stored as four comma-separated integers x,y,width,height, e.g. "0,0,400,300".
      String str = element.getAttribute("bounds");
      if (!CommonUtils.isBlank(str)) {
        List ntoks = CommonUtils.splitString(str, ',');
        leaf.setBounds(new Rectangle(CommonUtils.parseInt((String)ntoks.get(0)),
            CommonUtils.parseInt((String)ntoks.get(1)), CommonUtils.parseInt((String)ntoks.get(2)),
            CommonUtils.parseInt((String)ntoks.get(3))));
      }
      Element tselem = HttpUtil.findChildElement("tabbed_station", element);
      // A leaf without a tabbed_station element is kept, with no component attached.
      if (tselem == null) {
        CommonUtils.AppLogger.warning("MultiSplitPane::readNode() tabbed_station element not found!");
        return leaf;
      }
      String factoryID = tselem.getAttribute("factory");
      // A factory named by the factory attribute builds the station; with no such factory a plain
      // TabbedDockStation reads the element itself.
      DockStationFactory factory = layoutContext.getDockFactory(factoryID);
      TabbedDockStation station;
      if (factory == null) {
        station = new TabbedDockStation();
        station.readXML(tselem, layoutContext);
      }
      else
        station = factory.createStationFromXml(tselem, layoutContext);
      // A station with no dockables drops the leaf entirely; it is neither registered nor added.
      if (CommonUtils.isEmpty(station.getDockables())) {
        return null;
      }
      layoutContext.addDockable(station);
      // Adding under the leaf name is what binds this station to the leaf in the layout.
      add(leaf.getName(), station);
      if (CommonUtils.parseFlag(tselem.getAttribute("active")))
        station.setActive(true);
      return leaf;
    }
    else if (CommonUtils.isEqual(type, "divider")) {
      return new Divider();
    }
    else if (CommonUtils.isEqual(type, "split")) {
      Split split = new Split();
      split.setRow(CommonUtils.parseBoolean(element.getAttribute("rowLayout")));
      split.setWeight(CommonUtils.parseDouble(element.getAttribute("weight")));
      String str = element.getAttribute("bounds");
      if (!CommonUtils.isBlank(str)) {
        List ntoks = CommonUtils.splitString(str, ',');
        split.setBounds(new Rectangle(CommonUtils.parseInt((String)ntoks.get(0)),
            CommonUtils.parseInt((String)ntoks.get(1)), CommonUtils.parseInt((String)ntoks.get(2)),
            CommonUtils.parseInt((String)ntoks.get(3))));
      }
      List nodeElems = HttpUtil.findChildElements("node", element);
      List children = new ArrayList();
      if (!CommonUtils.isEmpty(nodeElems)) {
        for (Element nelem : (List<Element>)nodeElems) {
          LayoutNode node = readNode(nelem, layoutContext);
          if (node != null) children.add(node);
        }
      }
      // Dividers read from the markup are stripped and rebuilt, so a split whose children were
      // dropped still alternates correctly: children [A, divider, divider, B] become [A, B] and
      // then [A, new divider, B].
      if (CommonUtils.isEmpty(children)) return null;
      // Remove dividers if we can (some splits may have all the children cleared out)
      List tmp = new ArrayList(children);
      for (Iterator iter = tmp.iterator(); iter.hasNext();) {
        LayoutNode node = (LayoutNode)iter.next();
        if (node instanceof Divider)
          children.remove(node);
      }
      if (CommonUtils.isEmpty(children))
        return null;
      // A split left with one child collapses to that child; the split's own weight and bounds are
      // not carried over.
      if (children.size() == 1)
        return (LayoutNode)children.get(0);
      boolean first = true;
      List adjustedChildren = new ArrayList();
      for (LayoutNode child : (List<LayoutNode>)children) {
        if (first)
          first = false;
        else
          adjustedChildren.add(new Divider());
        adjustedChildren.add(child);
      }
      split.setChildren(adjustedChildren);
      return split;
    }
    else {
      CommonUtils.AppLogger.warning("MultiSplitPane::readNode() unknown node type: " + type);
      return null;
    }
  }

  /**
   * Writes the split_station element with the factory name (empty when null), optional title,
   * active flag, and tabs only when disabled; a matching page factory writes its own content
   * before the node tree.
   */
  public final void writeXML(PrintWriter writer, DockHome layoutContext) {
    writer.println("<split_station factory=\"" +
        HttpUtil.escapeXml(CommonUtils.nullToEmpty(factoryName)) + "\"" +
        (CommonUtils.isBlank(title) ? "" : (" title=\"" + HttpUtil.escapeXml(title) + "\"")) +
        (active ? " active=\"true\"" : "") + (tabsEnabled ? "" : " tabs=\"false\"") +
        ">");
    if (!CommonUtils.isBlank(factoryName)) {
      PageFactory factory = layoutContext.getPageFactory(factoryName);
      if (factory == null)
        CommonUtils.AppLogger.warning("MultiSplitPane::writeXML() factory not found: " + factoryName);
      else
        factory.writePage(writer, this);
    }
    writeNode(writer, getModel(), layoutContext);
    writer.println("</split_station>");
  }

  public final void writeXML3(PrintWriter writer, DockHome layoutContext, String title) { writeXML(writer, layoutContext, title); }

  public final void readXML3(Element element, DockHome layoutContext) { readXML(element, layoutContext); }

  public final void setBorderPainter(BorderPainter painter) { setDividerPainter(painter); }

  /**
   * Same output as writeXML(writer, layoutContext) except the title attribute comes from the
   * argument rather than the stored title.
   */
  public final void writeXML(PrintWriter writer, DockHome layoutContext, String title) {
    writer.println("<split_station factory=\"" +
        HttpUtil.escapeXml(CommonUtils.nullToEmpty(factoryName)) + "\"" +
        (CommonUtils.isBlank(title) ? "" : (" title=\"" + HttpUtil.escapeXml(title) + "\"")) +
        (active ? " active=\"true\"" : "") + (tabsEnabled ? "" : " tabs=\"false\"") +
        ">");
    if (!CommonUtils.isBlank(factoryName)) {
      PageFactory factory = layoutContext.getPageFactory(factoryName);
      if (factory == null)
        CommonUtils.AppLogger.warning("MultiSplitPane::writeXML() factory not found: " + factoryName);
      else
        factory.writePage(writer, this);
    }
    writeNode(writer, getModel(), layoutContext);
    writer.println("</split_station>");
  }

  /**
   * Recursive counterpart of readNode. A leaf is written only when its component is a
   * TabbedDockStation, and its tabbed_station factory attribute holds the station's title. Splits
   * write their children, dividers included, between their own open and close tags.
   */
  private void writeNode(PrintWriter writer, LayoutNode node, DockHome layoutContext) {
    if (node == null) return;
    DockLayout layout = (DockLayout)getLayout();
    if (node instanceof Leaf) {
      Component cmp = layout.getComponent(node);
      if (cmp == null) return;
      if (!(cmp instanceof TabbedDockStation)) {
        CommonUtils.AppLogger.warning("MultiSplitLayout::writeNode() leaf is not a TabbedDockStation! " + cmp.getClass().getName());
        return;
      }
      Leaf leaf = (Leaf)node;
      Rectangle b = leaf.getBounds();
      writer.println("<node type=\"leaf\" id=\"" + HttpUtil.escapeXml(leaf.getName()) + "\" weight=\"" + leaf.getWeight() + "\" bounds=\"" + b.x + "," + b.y + "," + b.width + "," + b.height + "\">");
      TabbedDockStation station = (TabbedDockStation)cmp;
      writer.println("<tabbed_station factory=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(station.getTitle())) + "\"" +
              (station.isActive() ? " active=\"true\"" : "") + ">");
      ((TabbedDockStation)cmp).writeXML(writer, layoutContext);
      writer.println("</tabbed_station>");
    }
    else if (node instanceof Divider) {
      writer.println("<node type=\"divider\"/>");
      return; // Note the return here.. there is no matching end </node>
    }
    else if (node instanceof Split) {
      Split split = (Split)node;
      Rectangle b = split.getBounds();
      writer.println("<node type=\"split\" rowLayout=\"" + split.isRow() + "\" weight=\"" + split.getWeight() + "\" bounds=\"" + b.x + "," + b.y + "," + b.width + "," + b.height + "\">");
      for (LayoutNode child : (List<LayoutNode>)split.getChildren())
        writeNode(writer, child, layoutContext);
    }
    else return;
    writer.println("</node>");
  }

  public final Divider getDragDivider() { return dragDivider; }

  /**
   * The painter is told this pane is its owner, so it must not be null.
   */
  public final void setDividerPainter(DockRenderer painter) {
    this.dividerPainter = painter;
    dividerPainter.setOwner(this);
  }

  /**
   * Dividers are painted over the children only while the layout is not dragging, and only those
   * intersecting the clip, on a separate Graphics copy that is disposed afterwards. The overlay is
   * painted last so it lies on top. Any exception is printed, not passed on.
   */
  @Override
  protected void paintChildren(Graphics g) {
    try {
      super.paintChildren(g);
      if (!((DockLayout)getLayout()).isDragging()) {
        DockRenderer painter = this.dividerPainter;
        Rectangle clipR = g.getClipBounds();
        if (painter != null && clipR != null) {
          Graphics g2 = g.create();
          try {
            DockLayout layout = (DockLayout)getLayout();
            List dividers = layout.getDividersIntersecting(clipR);
            for (Iterator it = dividers.iterator(); it.hasNext();)
              painter.paint(g2, (Divider)it.next());
          }
          finally {
            g2.dispose();
          }
        }
      }
      if (overlayPainter != null)
        overlayPainter.paint((Graphics2D)g);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run while dragDivider is still set, since unhiding the ancestors starts from it; callers
   * invoke it last.
   */
  final void resetDrag() {
    setDraggingAncestors(dragDivider, false);
    dragDivider = null;
    dragBounds = null;
    dragOffsetY = 0;
    dragOffsetX = 0;
    dragMaxBound = -1;
    dragMinBound = -1;
    dragging = false;
  }

  /**
   * Walks from the divider's parent split to the root, setting each split hidden or visible.
   */
  private static void setDraggingAncestors(Divider divider, boolean dragging) {
    Split parent = divider.getParent();
    while (parent != null) {
      parent.setHidden(dragging);
      parent = parent.getParent();
    }
  }

  public final void setHorizontalCursor(Cursor c) { horizontalCursor = c; }
  public final void setVerticalCursor(Cursor c) { verticalCursor = c; }
  public final void setOverlayPainter(DropIndicator p) { overlayPainter = p; }

  public final void setTitle(String title) { this.title = title; }
  public final String getTitle() { return title; }  

  public final ImageIcon getIcon() {
    return icon;
  }

  public final void setIcon(ImageIcon icon) { this.icon = icon; }
  public final void setActive(boolean b) { this.active = b; }
  public final DockItem2 getDockable() { return dockable; }
  public final void setDockable(DockItem2 dockable) { this.dockable = dockable; }

  /**
   * Selected tabs come first in station order, then every other dockable not already listed, so
   * each appears once.
   */
  public final List getAllDockables() {
    List dockables = new ArrayList();
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations())
      dockables.add(station.getSelectedTab());
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations()) {
      for (DockItem2 d : (List<DockItem2>)station.getDockables()) {
        if (!dockables.contains(d))
          dockables.add(d);
      }
    }
    return dockables;
  }

  @Override
  public AccessibleContext getAccessibleContext() {
    // Created on first request and reused after that.
    if (accessibleContext == null)
      accessibleContext = new AccessibleSplitPane(this);
    return accessibleContext;
  }

  public final ActionGroup2 getDockingPort() { return dockingPort; }
  public final void setDockables(List tabPanes) { this.dockables = tabPanes; }
  public final List getDockables() { return dockables; }
  public final void setFactoryName(String factory) { this.factoryName = factory; }

  public final DockHome getLayoutContext() { return layoutContext; }
  public final void setLayoutContext(DockHome layoutContext) { this.layoutContext = layoutContext; }
  public final void setTabsSuppressed(boolean b) { tabsSuppressed = b; }
  /**
   * Suppression wins: returns false while suppressed, whatever tabsEnabled holds.
   */
  public final boolean isTabsEnabled() { if (tabsSuppressed) return false; return tabsEnabled; }

  /**
   * Any call lifts suppression, even with an unchanged value; stations only redo their layout when
   * the value actually changes.
   */
  public final void setTabsEnabled(boolean tabs) {
    if (tabsSuppressed) tabsSuppressed = false;
    if (tabs == tabsEnabled) return;
    tabsEnabled = tabs;
    for (TabbedDockStation station : (List<TabbedDockStation>)getStations())
      station.updateLayout();
  }

  // Shows the resize cursor when the point is over a divider (unless a drag is in progress)
  void updateCursor(int x, int y, boolean show) {
    if (!dragging) {
      Cursor cursor = defaultCursor;
      if (show) {
        Divider divider = ((DockLayout)getLayout()).getDividerAt(x, y);
        // Row dividers move along x, so they get the cursor held in verticalCursor, which defaults
        // to E_RESIZE.
        if (divider != null)
          cursor = divider.isRowDivider() ? verticalCursor : horizontalCursor;
        else
          cursor = defaultCursor;
      }
      setCursor(cursor);
    }
  }

  // Begins dragging the divider at the given point and computes the allowed drag range
  void startDrag(int x, int y) {
    DockLayout layout = (DockLayout)getLayout();
    Divider divider = layout.getDividerAt(x, y);
    if (divider != null) {
      LayoutNode prevNode = divider.getPreviousSibling();
      LayoutNode nextNode = divider.getNextSibling();
      // A divider at either end of a split cannot be dragged; dragging stays false.
      if (prevNode != null && nextNode != null) {
        dragBounds = divider.getBounds();
        dragOffsetX = x - dragBounds.x;
        dragOffsetY = y - dragBounds.y;
        dragDivider = divider;
        Rectangle prevBounds = prevNode.getBounds();
        Rectangle nextBounds = nextNode.getBounds();
        if (dragDivider.isRowDivider()) {
          // Row divider range example: previous sibling at x=0, next sibling at x=205 with width
          // 195, divider width 5 gives max 395; a next minimum width of 100 lowers it to 295 and a
          // previous minimum of 50 raises min to 50.
          dragMinBound = prevBounds.x;
          dragMaxBound = nextBounds.x + nextBounds.width;
          dragMaxBound -= dragDivider.getBounds().width;
          Dimension nextMin = ((DockLayout)getLayout()).minimumNodeSize(nextNode);
          if (nextMin != null)
            dragMaxBound -= nextMin.width;
          Dimension prevMin = ((DockLayout)getLayout()).minimumNodeSize(prevNode);
          if (prevMin != null)
            dragMinBound += prevMin.width;
        }
        else {
          dragMinBound = prevBounds.y;
          dragMaxBound = nextBounds.y + nextBounds.height;
          dragMaxBound -= dragDivider.getBounds().height;
          Dimension nextMin = ((DockLayout)getLayout()).minimumNodeSize(nextNode);
          if (nextMin != null)
            dragMaxBound -= nextMin.height;
          Dimension prevMin = ((DockLayout)getLayout()).minimumNodeSize(prevNode);
          if (prevMin != null)
            dragMinBound += prevMin.height;
        }
        // Ancestor splits are hidden and the layout put into drag mode until resetDrag or
        // setDragging(false).
        setDraggingAncestors(divider, true);
        dragging = true;
        ((DockLayout)getLayout()).setDragging(true);
      }
      else
        dragging = false;
    }
    else
      dragging = false;
    for (Object listener : dragListeners) {}
  }

  // Completes the drag, optionally recomputing the weights of the split's children from their sizes
  void finishDrag(int x, int y) {
    if (dragging) {
      // Without live resize the layout has not followed the drag, so it is laid out once here.
      if (!liveResize)
        ((DockLayout)getLayout()).layoutContainer(this);
      ((DockLayout)getLayout()).setDragging(false);
      if (weightUpdateRequested && dragDivider != null) {
        Split split = dragDivider.getParent();
        if (split.isRow()) {
          double total = 0.0;
          for (LayoutNode node : (List<LayoutNode>)split.getChildren()) {
            if (!(node instanceof Divider)) {
              if (node.getBounds().width < 0) {
                CommonUtils.AppLogger.warning("MultiSplitPane::finishDrag() invalid node width: " + node.getBounds().width);
                continue;
              }
              total += (double)node.getBounds().width;
            }
          }
          for (LayoutNode node : (List<LayoutNode>)split.getChildren()) {
            if (!(node instanceof Divider) && node.getBounds().width > 0)
              node.setWeight(CommonUtils.round(node.getBounds().width / total, 8));
          }
        }
        else {
          double total = 0.0;
          for (LayoutNode node : (List<LayoutNode>)split.getChildren()) {
            if (!(node instanceof Divider)) {
              if (node.getBounds().height < 0) {
                CommonUtils.AppLogger.warning("MultiSplitPane::finishDrag() invalid node height: " + node.getBounds().height);
                continue;
              }
              total += (double)node.getBounds().height;
            }
          }
          for (LayoutNode node : (List<LayoutNode>)split.getChildren()) {
            if (!(node instanceof Divider) && node.getBounds().height > 0)
              node.setWeight(CommonUtils.round(node.getBounds().height / total, 8));
          }
        }
        split.setWeightsChanged(true);
      }
      ((DockLayout)getLayout()).endDrag();
      resetDrag();
      revalidate();
      repaint();
    }
    for (Object listener : dragListeners) {}
  }

  // Moves the dragged divider, keeping it within the drag range and the parent split
  void updateDrag(int x, int y) {
    if (dragging) {
      Rectangle splitBounds = dragDivider.getParent().getBounds();
      Rectangle oldBounds = dragDivider.getBounds();
      Rectangle newBounds = new Rectangle(oldBounds);
      int dividerSize = ((DockLayout)getLayout()).getDividerSize();
      if (dragDivider.isRowDivider()) {
        newBounds.x = x - dragOffsetX;
        if (dragDivider.getSnapSize() > 0) {
          int offset = 0;
          Dimension prevMin = ((DockLayout)getLayout()).minimumNodeSize(dragDivider.getPreviousSibling());
          if (prevMin != null)
            offset = prevMin.width;
          newBounds.x = (int)CommonUtils.roundTo((float)(newBounds.x - offset), (float)dragDivider.getSnapSize()) + offset;
        }
        newBounds.x = Math.max(newBounds.x, dragMinBound);
        newBounds.x = Math.min(newBounds.x, dragMaxBound);
        if (newBounds.x > splitBounds.getMaxX() - dividerSize)
          newBounds.x = (int)splitBounds.getMaxX() - dividerSize;
        else if (newBounds.x < splitBounds.x + dividerSize)
          newBounds.x = splitBounds.x + dividerSize;
      }
      else {
        newBounds.y = y - dragOffsetY;
        newBounds.y = Math.max(newBounds.y, dragMinBound);
        newBounds.y = Math.min(newBounds.y, dragMaxBound);
        if (newBounds.y > splitBounds.getMaxY() - dividerSize)
          newBounds.y = (int)splitBounds.getMaxY() - dividerSize;
        else if (newBounds.y < splitBounds.y + dividerSize)
          newBounds.y = splitBounds.y + dividerSize;
      }
      dragDivider.setBounds(newBounds);
      // With live resize the repaint covers the whole drag range because both siblings change;
      // otherwise only the area swept by the divider since the last move is repainted.
      if (liveResize) {
        revalidate();
        Rectangle repaintBounds = dragDivider.getBounds();
        if (dragDivider.isRowDivider()) {
          repaintBounds.x = dragMinBound;
          repaintBounds.width = dragMaxBound - dragMinBound;
        }
        else {
          repaintBounds.y = dragMinBound;
          repaintBounds.height = dragMaxBound - dragMinBound;
        }
        repaint(repaintBounds);
      }
      else
        repaint(oldBounds.union(newBounds));
      for (Object listener : dragListeners) {}
    }
  }

  // Restores the divider to its bounds from before the drag
  void cancelDrag() {
    if (dragging) {
      dragDivider.setBounds(dragBounds);
      ((DockLayout)getLayout()).setDragging(false);
      setCursor(defaultCursor);
      repaint();
      revalidate();
      resetDrag();
    }
    for (Object listener : dragListeners) {}
  }
}
