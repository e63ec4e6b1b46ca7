package app.action;

/** Told when an action that runs in the background has finished, and whether it succeeded. */
public interface CompletionCallback {
  void onComplete(boolean succeeded);
}
