/*
 * Runnable that revalidates a CursorDataPanel. CursorDataPanel.setData passes it to
 * SwingUtilities.invokeLater, so the layout is redone on the event dispatch thread after the
 * panel's size changes.
 */
package app.strategy.ui;

final class RevalidateTask implements Runnable {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private CursorDataPanel panel;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  RevalidateTask(CursorDataPanel panel) {
    this.panel = panel;
  }


  // ================================================================
  // RUNNABLE IMPLEMENTATION
  // ================================================================

  @Override
  public final void run() {
    this.panel.revalidate();
  }
}
