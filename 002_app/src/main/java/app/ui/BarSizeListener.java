/*
 * Forwards a bar size chosen in the panel's combo box to the data source of the panel's context.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BarSizeListener implements ItemListener {
  private ChartToolBar panel;
  
  BarSizeListener(ChartToolBar panel) {
    this.panel = panel;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event) {
    BarSize size;
    if (!this.panel.itemListenerEnabled) {
      return;
    }
    // 1 is ItemEvent.SELECTED, so the deselect event for the old item is ignored and one change
    // sets the size once.
    if (event.getStateChange() != 1) {
      return;
    }
    // A null selection sends nothing to the data source.
    if ((size = (BarSize)panel.barSizeBox.getSelectedItem()) == null) {
      return;
    }
    ComponentFactory.setBarSize(this.panel.context.getDataSource(), size);
  }
}
