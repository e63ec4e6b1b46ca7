/*
 * Base node of a split-layout tree. Each node has an optional parent split, a rectangle and a
 * weight between 0 and 1. Bounds are copied on the way in and on the way out, so callers can't
 * change a node's rectangle through a shared reference. Sibling lookup searches the parent's child
 * list, and dividers count as siblings.
 */
package multisplit;

import java.awt.Rectangle;
import java.util.List;

public abstract class LayoutNode
{
  private Split parent = null;
  private Rectangle bounds = new Rectangle();
  private double weight = 0.0;

  public final Split getParent() {
    return parent;
  }

  public final void setParent(Split parent) {
    this.parent = parent;
  }

  public final Rectangle getBounds() {
    // Callers get a copy, so the layout's stored rectangle only changes through setBounds.
    return new Rectangle(this.bounds);
  }

	public final void setBounds(Rectangle bounds) {
    if (bounds == null)
      throw new IllegalArgumentException("null bounds");
    this.bounds = new Rectangle(bounds);
  }
  
  public final double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    // Weights from 0 to 1 inclusive are accepted; anything outside throws. Divider overrides this
    // method to reject any weight.
    if ((weight < 0) || (weight > 1.0)) {
      throw new IllegalArgumentException("invalid weight: " + weight);
    }
    this.weight = weight;
  }

  private LayoutNode getSibling(int offset)
  {
    Split parent = this.parent;
    if (parent == null) {
      return null;
    } 
    List siblings = parent.getChildren();
    int index = siblings.indexOf(this);
    // -1 means the parent's child list does not hold this node, even though this node's parent
    // link points to it.
    if (index == -1) {
      return null;
    }
    index += offset;
    // Example: the first child asked for its previous sibling gets index -1 and returns null, as
    // does the last child asked for its next sibling.
    return ((index < 0) || (index >= siblings.size())) ? null : (LayoutNode)siblings.get(index);
  }

  public final LayoutNode getNextSibling() {
    return getSibling(1);
  }

  public final LayoutNode getPreviousSibling() {
    return getSibling(-1);
  }
}
