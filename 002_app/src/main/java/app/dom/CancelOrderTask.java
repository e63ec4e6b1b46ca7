package app.dom;

import app.action.CompletionCallback;

/** When a discarded exit order is gone the dialog closes; otherwise its controls are refreshed. */
final class CancelOrderTask implements CompletionCallback {
  private final ClosePositionDialog3 dialog;

  CancelOrderTask(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onComplete(boolean completed) {
    dialog.setCursor(null);
    if (completed) {
      dialog.setVisible(false);
      dialog.dispose();
    }
    else dialog.updateEnabledState();
  }
}
