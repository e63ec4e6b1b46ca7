/*
 * Applies a font chosen in the panel's font box by handing the unwrapped selection to the panel's
 * CHANGE_FONT action and then resetting that action.
 */
package app.ui;

import app.action.ChartActions;
import actions.UiAction;
import com.melsanex.common.CommonUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboActionListener implements ItemListener {
  private ChartToolBar panel;
  
  ComboActionListener(ChartToolBar panel) {
    this.panel = panel;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event) {
    UiAction action;
    // Only SELECTED (1) events pass, so a switch acts once and not again for the deselected item.
    if (event.getStateChange() != 1) {
      return;
    }
    if ((action = panel.getAction(ChartActions.CHANGE_FONT)) == null) {
      return;
    }
    action.setUserObject(CommonUtils.unwrap(panel.fontBox.getSelectedItem()));
    // Failures in reset are printed and swallowed, so the combo selection stays as chosen.
    try {
      action.reset();
    } catch (Exception ex) {
      Exception ex1 = ex;
      ex.printStackTrace();
    } 
  }
}
