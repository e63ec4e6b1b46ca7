/*
 * Removes the bar list's selected entries from the owner's bar sizes, then redraws the list,
 * updates the buttons and notifies the owner's listener, in that order.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the selected bar sizes.
 */
final class RemoveSelectedListener implements ActionListener {
  private BarSizePanel owner;

  RemoveSelectedListener(BarSizePanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object[] sel = owner.barList.getSelectedValues();
    // With nothing selected it returns without notifying.
    if (CommonUtils.isEmpty(sel)) return;
    for (Object o : sel) owner.barSizes.remove(o);
    owner.refreshList();
    owner.updateButtons();
    if (owner.updateListener != null) owner.updateListener.updated();
  }
}
