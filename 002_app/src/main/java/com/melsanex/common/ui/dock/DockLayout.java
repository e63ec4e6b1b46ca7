package com.melsanex.common.ui.dock;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import multisplit.Divider;
import multisplit.LayoutNode;
import multisplit.Leaf;
import multisplit.Split;

/**
 * Lays out named components over a tree of splits: a component added under a name fills the leaf
 * of that name. A split shares its length between its children by weight; children of weight 0
 * keep their preferred size, and with no weights at all the children share equally. Dividers take
 * dividerSize between siblings. While a divider is dragged its siblings follow its position. A
 * target leaf, when set, is maximized: its component fills the whole container and the others
 * are hidden.
 */
public class DockLayout implements LayoutManager2 {
  private Map<String, Component> components = new HashMap<>();
  private LayoutNode root = new Split();
  private int dividerSize = 5;
  private boolean dragging;
  private Leaf target;
  private Container container;
  private Divider lastDragged;

  public final LayoutNode getRoot() { return root; }
  public final void setRoot(LayoutNode root) {
    this.root = root;
    root.setParent(null);
  }
  public final void setModel(Split model) { setRoot(model); }
  public final void setLayoutModel(Split model) { setRoot(model); }

  public final int getDividerSize() { return dividerSize; }
  public final void setDividerSize(int size) { dividerSize = size; }
  public final boolean isDragging() { return dragging; }
  public final void setDragging(boolean dragging) { this.dragging = dragging; }

  /** Maximizes the component of the given leaf; null restores the normal layout. */
  public final void setTarget(Leaf target) { this.target = target; }
  /** The maximized component, or null. */
  public final Component getCurrentStation() { return target == null ? null : getComponent(target); }
  public final Component getMaximized() { return getCurrentStation(); }
  /** True while the maximized leaf is still part of the tree. */
  public final boolean isSelectedTarget() { return target != null && contains(root, target); }

  public final Component getComponent(LayoutNode node) {
    return node instanceof Leaf ? components.get(((Leaf) node).getName()) : null;
  }

  public final Leaf findLeaf(Component c) {
    for (Map.Entry<String, Component> e : components.entrySet())
      if (e.getValue() == c) {
        Leaf leaf = findLeaf(root, e.getKey());
        if (leaf != null) return leaf;
      }
    return null;
  }

  private static Leaf findLeaf(LayoutNode node, String name) {
    if (node instanceof Leaf) return name.equals(((Leaf) node).getName()) ? (Leaf) node : null;
    if (node instanceof Split)
      for (LayoutNode child : (List<LayoutNode>) ((Split) node).getChildren()) {
        Leaf leaf = findLeaf(child, name);
        if (leaf != null) return leaf;
      }
    return null;
  }

  private static boolean contains(LayoutNode node, LayoutNode find) {
    if (node == find) return true;
    if (node instanceof Split)
      for (LayoutNode child : (List<LayoutNode>) ((Split) node).getChildren())
        if (contains(child, find)) return true;
    return false;
  }

  /** Drops the component and its leaf from the tree; the siblings take over its share. */
  public final void removeComponent(Component c) {
    Leaf leaf = findLeaf(c);
    components.values().removeIf(v -> v == c);
    if (leaf == null) return;
    if (leaf == target) target = null;
    if (leaf.getParent() != null) leaf.getParent().removeChild(leaf);
    else if (leaf == root) root = new Split();
  }

  /** Lays the last laid out container out again, e.g. after the tree changed. */
  public final void layout() {
    if (container != null) layoutContainer(container);
  }

  /** Keeps the weights a drag has given: the dragged split's children take their share of its length. */
  public final void endDrag() {
    Divider d = lastDragged;
    lastDragged = null;
    if (d == null || d.getParent() == null) return;
    Split split = d.getParent();
    if (split.isWeightsChanged()) {
      split.setWeightsChanged(false);
      return;
    }
    double total = 0;
    for (LayoutNode n : (List<LayoutNode>) split.getChildren())
      if (!(n instanceof Divider)) total += extent(n.getBounds(), split.isRow());
    if (total <= 0) return;
    for (LayoutNode n : (List<LayoutNode>) split.getChildren())
      if (!(n instanceof Divider) && n.getWeight() > 0) n.setWeight(Math.min(1.0, extent(n.getBounds(), split.isRow()) / total));
  }

  public final Divider getDividerAt(int x, int y) {
    for (Divider d : dividers(new ArrayList<>(), root))
      if (d.getBounds().contains(x, y)) return d;
    return null;
  }

  public final List getDividersIntersecting(Rectangle r) {
    List<Divider> list = new ArrayList<>();
    for (Divider d : dividers(new ArrayList<>(), root))
      if (d.getBounds().intersects(r)) list.add(d);
    return list;
  }

  private List<Divider> dividers(List<Divider> list, LayoutNode node) {
    if (target != null || !(node instanceof Split) || !((Split) node).isVisible()) return list;
    for (LayoutNode child : (List<LayoutNode>) ((Split) node).getChildren()) {
      if (child instanceof Divider) {
        if (extent(child.getBounds(), ((Split) node).isRow()) > 0) list.add((Divider) child);
      }
      else dividers(list, child);
    }
    return list;
  }

  public final Dimension minimumNodeSize(LayoutNode node) { return nodeSize(node, true); }

  private Dimension nodeSize(LayoutNode node, boolean minimum) {
    if (node instanceof Leaf) {
      Component c = getComponent(node);
      return c == null || !c.isVisible() ? new Dimension() : minimum ? c.getMinimumSize() : c.getPreferredSize();
    }
    if (node instanceof Divider) return new Dimension(dividerSize, dividerSize);
    Dimension size = new Dimension();
    if (!(node instanceof Split) || !((Split) node).isVisible()) return size;
    boolean row = ((Split) node).isRow();
    for (LayoutNode child : (List<LayoutNode>) ((Split) node).getChildren()) {
      Dimension d = nodeSize(child, minimum);
      if (row) {
        size.width += d.width;
        size.height = Math.max(size.height, child instanceof Divider ? 0 : d.height);
      }
      else {
        size.height += d.height;
        size.width = Math.max(size.width, child instanceof Divider ? 0 : d.width);
      }
    }
    return size;
  }

  private static int extent(Rectangle r, boolean row) { return row ? r.width : r.height; }

  private static boolean hidden(LayoutNode node) { return node instanceof Split && !((Split) node).isVisible(); }

  /** Gives the node its bounds and, for a split, shares them out among its children. */
  private void layoutNode(LayoutNode node, Rectangle r, Divider drag) {
    node.setBounds(r);
    if (!(node instanceof Split) || hidden(node)) return;
    Split split = (Split) node;
    boolean row = split.isRow();
    List<LayoutNode> children = split.getChildren();
    int n = children.size();
    int[] size = new int[n];
    double totalWeight = 0;
    int fixed = 0, shared = 0;
    for (int i = 0; i < n; i++) {
      LayoutNode c = children.get(i);
      if (c instanceof Divider) {
        // A divider next to a hidden split takes no room.
        boolean gone = (i > 0 && hidden(children.get(i - 1))) || (i < n - 1 && hidden(children.get(i + 1)));
        size[i] = gone ? 0 : dividerSize;
        fixed += size[i];
      }
      else if (!hidden(c)) {
        totalWeight += c.getWeight();
        shared++;
      }
    }
    if (totalWeight > 0)
      for (int i = 0; i < n; i++) {
        LayoutNode c = children.get(i);
        if (!(c instanceof Divider) && !hidden(c) && c.getWeight() == 0) {
          size[i] = extent(new Rectangle(nodeSize(c, false)), row);
          fixed += size[i];
        }
      }
    int free = Math.max(0, extent(r, row) - fixed), given = 0, last = -1;
    for (int i = 0; i < n; i++) {
      LayoutNode c = children.get(i);
      if (c instanceof Divider || hidden(c)) continue;
      if (totalWeight > 0 ? c.getWeight() > 0 : true) {
        size[i] = (int) (totalWeight > 0 ? free * c.getWeight() / totalWeight : free / (double) shared);
        given += size[i];
        last = i;
      }
    }
    // Rounding leftovers go to the last sharing child.
    if (last >= 0) size[last] += free - given;
    // A dragged divider moves the boundary between its neighbours.
    int index = drag == null ? -1 : children.indexOf(drag);
    if (index > 0 && index < n - 1) {
      int pos = 0;
      for (int i = 0; i < index; i++) pos += size[i];
      int delta = (row ? drag.getBounds().x - r.x : drag.getBounds().y - r.y) - pos;
      delta = Math.max(-size[index - 1], Math.min(size[index + 1], delta));
      size[index - 1] += delta;
      size[index + 1] -= delta;
    }
    int pos = row ? r.x : r.y;
    for (int i = 0; i < n; i++) {
      Rectangle b = row ? new Rectangle(pos, r.y, size[i], r.height) : new Rectangle(r.x, pos, r.width, size[i]);
      layoutNode(children.get(i), b, drag);
      pos += size[i];
    }
  }

  @Override
  public void layoutContainer(Container parent) {
    container = parent;
    Insets in = parent.getInsets();
    Rectangle area = new Rectangle(in.left, in.top, Math.max(0, parent.getWidth() - in.left - in.right), Math.max(0, parent.getHeight() - in.top - in.bottom));
    Divider drag = dragging && parent instanceof MultiSplitPane ? ((MultiSplitPane) parent).getDragDivider() : null;
    if (drag != null) lastDragged = drag;
    layoutNode(root, area, drag);
    Component max = getCurrentStation();
    for (Map.Entry<String, Component> e : components.entrySet()) {
      Component c = e.getValue();
      if (c.getParent() != parent) continue;
      Leaf leaf = findLeaf(root, e.getKey());
      if (max != null) c.setBounds(c == max ? area : new Rectangle());
      else c.setBounds(leaf == null || !visible(leaf) ? new Rectangle() : leaf.getBounds());
    }
  }

  private static boolean visible(LayoutNode node) {
    for (Split s = node.getParent(); s != null; s = s.getParent())
      if (!s.isVisible()) return false;
    return true;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
    if (name != null) components.put(name, comp);
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    if (constraints instanceof String) addLayoutComponent((String) constraints, comp);
  }

  /** The name stays mapped until removeComponent drops it with its leaf, or a new component takes the name. */
  @Override
  public void removeLayoutComponent(Component comp) {}

  private Dimension withInsets(Container parent, Dimension d) {
    Insets in = parent.getInsets();
    return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) { return withInsets(parent, nodeSize(root, false)); }

  @Override
  public Dimension minimumLayoutSize(Container parent) { return withInsets(parent, nodeSize(root, true)); }

  @Override
  public Dimension maximumLayoutSize(Container target) { return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }

  @Override
  public float getLayoutAlignmentX(Container target) { return 0.5f; }

  @Override
  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  @Override
  public void invalidateLayout(Container target) {}
}
