/*
 * Inner node of the split-layout tree. It holds children laid out as a row or a column, with
 * Divider nodes between them. The constructors add dividers when none are given, and setChildren
 * keeps parent links consistent. removeChild deletes a node, cleans up stray dividers and rescales
 * the weights of the remaining nodes. It then removes splits left empty up the tree and collapses
 * a split left with a single child.
 */
package multisplit;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Split extends LayoutNode
{
  private List<LayoutNode> children = new ArrayList<LayoutNode>();
  private boolean row = true;
  private boolean visible = true;
  /**
   * hidden overrides visible: isVisible is false while hidden is set, whatever show() was given.
   */
  private boolean hidden = false;
  private boolean weightsChanged;

  public Split() {}
  
  public Split(boolean row, LayoutNode... nodes) {
  	// The weight is 0 here, which LayoutNode accepts.
  	this(row,0, nodes);
  }
  
  public Split(boolean row, double weight, LayoutNode... nodes)
  {
  	this.row = row;
  	setWeight(weight);
  	if( nodes == null || nodes.length == 0 ) return;
    List<LayoutNode> children = new ArrayList<LayoutNode>();
    boolean hasDiv = false;
    for(LayoutNode node : nodes) {
    	if( node instanceof Divider) {
    		hasDiv = true;
    		break;
    	}
    }
    // If any divider is given, the list is kept exactly as passed. Otherwise nodes A, B, C become
    // A, divider, B, divider, C.
    if( hasDiv ) {
    	for(LayoutNode node : nodes) children.add(node);
    }
    else {
    	// no dividers given: put one between each pair of nodes
    	boolean first = true;
    	for(LayoutNode node : nodes) {
    		if( first ) first = false;
    		else children.add( new Divider() );
    		children.add( node );
    	}
    }
    setChildren(children);
  }
  
  public final boolean isVisible() {
  	if( hidden ) return false;
  	return visible;
  }
  
  public final void show(boolean visible) {
  	this.visible = visible;
  }
  
  public final void setHidden(boolean hidden) {
  	this.hidden = hidden;
  }
  
  /** Set when a divider drag has given the children new weights. */
  public final boolean isWeightsChanged() { return weightsChanged; }
  public final void setWeightsChanged(boolean changed) { weightsChanged = changed; }

  public final boolean isRow() {
    return row;
  }

  public final void setRow(boolean row) {
    this.row = row;
  }

  public final List getChildren() {
    return this.children;
  }

  public final void setChildren(List children)
  {
    // Old children lose their parent link first, so nodes dropped from the tree don't still point
    // at this split.
    if (!CommonUtils.isEmpty(this.children)) {
      Iterator iter = this.children.iterator();
      while (iter.hasNext()) {
        LayoutNode child = (LayoutNode)iter.next();
        child.setParent(null);
      }
    }
    // The list is copied, so later changes to the caller's list do not reach the tree.
    this.children = new ArrayList(children);
    Iterator iter = this.children.iterator();
    while (iter.hasNext()) {
      LayoutNode child = (LayoutNode)iter.next();
      child.setParent(this);
    }
  }

  public final void replaceChild(LayoutNode oldChild, LayoutNode newChild)
  {
    int ix = this.children.indexOf(oldChild);
    // Nothing happens if oldChild is not a direct child.
    if (ix < 0) return;
    this.children.set(ix, newChild);
    newChild.setParent(this);
    // The new child takes over the old child's weight; the detached old child is reset to weight
    // 0.
    newChild.setWeight(oldChild.getWeight());
    oldChild.setParent(null);
    oldChild.setWeight(0.0);
  }

  public final void removeChild(LayoutNode child)
  {
    Split split = this;
    Split parent;
    for(;;) {
      int count = 0;
      // The count is taken before removal and skips dividers, so count > 1 means other real nodes
      // stay behind for the weight rescale.
      for (LayoutNode node: split.children) { // Get the count of children excluding any Divider
      	if (node instanceof Divider) continue;
        count++;
      }
      split.children.remove(child);
      // Remove any Dividers at the beginning or end, or back to back Dividers
      List<LayoutNode> nodes = new ArrayList<LayoutNode>(split.children);
      Divider pdiv = null;
      Divider div = null;
      // Scans a snapshot so removal can't disturb the loop. Example: removing B from
      // [A,div,B,div,C] leaves [A,div,div,C], and the second divider is dropped because the node
      // before it is also a divider, giving [A,div,C].
      for (int i=0; i<nodes.size(); i++) {
      	LayoutNode node = nodes.get(i);
      	pdiv = div;
				div = node instanceof Divider ? (Divider) node : null;
				if( div != null && (i==0 || i == nodes.size()-1 || pdiv != null))
					split.children.remove(div);
      }
      if (!CommonUtils.isEmpty(split.children) && count > 1)
      {
        // Remaining weights are divided by what was left over. Example: A 0.5, B 0.25, C 0.25 with
        // B removed gives balance 0.75, so A becomes 0.66666667 and C 0.33333333 after rounding to
        // 8 places.
        double balance = 1.0 - child.getWeight();
        for (LayoutNode node : split.children) {
          if (node instanceof Divider) continue;
          double weight = node.getWeight();
          node.setWeight(CommonUtils.round(weight / balance, 8));
        }
      }
      parent = split.getParent();
      // At the root the method returns right away, so a root split is never collapsed.
      if (parent == null) return;
      if (!CommonUtils.isEmpty(split.children)) break;
      // An empty split is removed from its parent on the next pass, which repeats the cleanup and
      // rescale one level up.
      child = split;
      split = parent;
    }

    // A split left with exactly one child is replaced in its parent by that child, and the child
    // inherits the split's weight.
    if (split.children.size() == 1) { // skip intermediate split that's now redundant
      int ix = parent.children.indexOf(split);
      parent.replaceChild(split, split.children.get(0));
    }
  }

  @Override
  public final String toString()
  {
    int size = children.size();
    StringBuffer sb = new StringBuffer("MultiSplitLayout.Split");
    sb.append(row ? " ROW [" : " COLUMN [");
    sb.append(size + (size == 1 ? " child" : " children"));
    sb.append("] ");
    sb.append(getBounds() + "\n");
    // Each child is printed on its own indented line, using that child's own toString.
    for (LayoutNode child: children) sb.append("  " + child + "\n");
    return sb.toString();
  }
}
