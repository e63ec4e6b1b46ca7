/*
 * Runnable queued by InstrumentSelectorPanel.requestEditorFocus that moves keyboard focus into the
 * instrument box's editor component.
 */
package app.analysis.ui;

final class EditorFocusTask implements Runnable {
  
  private InstrumentSelectorPanel owner;

  EditorFocusTask(InstrumentSelectorPanel owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    owner.instrumentSelector.getEditor().getEditorComponent().requestFocus();
  }
}
