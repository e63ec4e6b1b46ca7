/*
 * Action behind the collapse button; its reset override toggles the panel, revalidates it and
 * notifies its listeners, the same steps as the title click listener.
 */
package com.melsanex.common.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import actions.ActionDescriptor;
import actions.BaseAction;

final class TitledPanelToggleAction extends BaseAction {

  private TitledPanel panel;

  TitledPanelToggleAction(TitledPanel panel, Object owner, ActionDescriptor descriptor) {
    super(owner, descriptor);
    this.panel = panel;
  }

  @Override
  public final void reset() {
    // setExpanded also sets this action's selected state and refreshes it, so the button icon
    // follows.
    panel.setExpanded(!panel.isExpanded());
    panel.revalidate();
    for(ActionListener l : (List<ActionListener>)panel.actionListeners) {
      l.actionPerformed(new ActionEvent(panel, 0, ""));
    }
  }
}
