package multisplit;

public final class Divider extends LayoutNode
{
	private int index = -1;
	private int snapSize;
	
  public Divider() {}

  public Divider(int index) {
		this.index = index;
	}
	
	public final int getIndex()
	{
		return index;
	}
	
  /** The step a drag moves this divider in; 0, as set here, lets it move freely. */
  public final int getSnapSize() { return snapSize; }

  public final boolean isRowDivider()
  {
  	Split split = getParent();
  	return split==null ? false : split.isRow();
  }
  
  /**
   * Dividers carry no weight of their own, so any attempt to set one throws and the weight stays
   * 0.0.
   */
  @Override
  public final void setWeight(double weight) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final String toString()
  {
    return "divider " + getBounds().toString();
  }
}
