/*
 * Reports a MultiSplitPane with the split-pane accessible role.
 */
package com.melsanex.common.ui.dock;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

public final class AccessibleSplitPane extends JComponent.AccessibleJComponent
{
  protected AccessibleSplitPane(MultiSplitPane pane)
  {
    // The pane becomes the enclosing instance of the inner superclass.
    pane.super();
  }

  public final AccessibleRole getAccessibleRole()
  {
    return AccessibleRole.SPLIT_PANE;
  }
}
