/*
 * Named leaf of the split-layout tree; the name is never null and defaults to empty.
 */
package multisplit;

public final class Leaf extends LayoutNode
{
  private String name = "";

  public Leaf() {}
  
  public Leaf(String name) {
    if (name == null)
      throw new IllegalArgumentException("name is null");
    this.name = name;
  }
    

  public Leaf(String name, double weight) {
    this(name);
    // The weight is checked by LayoutNode.setWeight, so a value outside 0 to 1 throws after the
    // name has been set.
    setWeight(weight);
  }

  public final String getName() {
    return name;
  }

  @Override
  public final String toString()
  {
    return ("MultiSplitLayout.Leaf" + " \"" + this.name + "\"" +
    " weight=" + this.getWeight() + " " + this.getBounds());
  }
}
