/*
 * Turns every position add, change or removal into a RefreshTask queued on the Swing event thread.
 * That task has the panel update its flatten button.
 */
package app.optionchain;

import com.melsanex.platform.databean.Position;

import javax.swing.SwingUtilities;

import app.orders.PositionListenerAdapter;

final class PositionListener extends PositionListenerAdapter {
  final OptionChainPanel2 parent;

  PositionListener(OptionChainPanel2 optionChainPanel) {
    parent = optionChainPanel;
  }

  @Override
  public final void positionRemoved(Position position) {
  	schedule();
  }
  
  @Override
  public final void positionAdded(Position position) {
  	schedule();
  }
  
  @Override
  public final void positionChanged(Position position) {
  	schedule();
  }
  
  /**
   * invokeLater moves the update onto the event thread whichever thread reported the position.
   * Each event queues its own task.
   */
  private void schedule() {
    SwingUtilities.invokeLater(new RefreshTask(this));
	}
}
