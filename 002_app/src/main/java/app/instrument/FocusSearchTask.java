package app.instrument;

/** Moves keyboard focus to the dialog's search field. */
final class FocusSearchTask implements Runnable {
  private InstrumentManagerDialog dialog;

  FocusSearchTask(InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Runs on the event thread once the constructor's own focus request has been made.
   */
  @Override
  public final void run() {
    dialog.searchField.requestFocus();
  }
}
