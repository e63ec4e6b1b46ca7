/*
 * Re-runs ScanEditorPanel.updateButtons on each min-bars spinner change, which also notifies that
 * panel's update listener.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MinBarsChangeListener2 implements ChangeListener {
  private ScanEditorPanel owner;

  MinBarsChangeListener2(ScanEditorPanel owner) { this.owner = owner; }

  @Override
  public final void stateChanged(ChangeEvent e) { owner.updateButtons(); }
}
