/*
 * Chart action that steps the chart panel to its next bar size and is also bound to the plain T
 * key with no modifiers.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class ShortcutKeyAction extends ChartAction {
  public ShortcutKeyAction(Object owner) {
	super(owner, ChartActions.NEXT_BAR_SIZE);
	this.addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
  }

  @Override
  public final void reset() {
	getChartPanel().nextBarSize();
  }
}
