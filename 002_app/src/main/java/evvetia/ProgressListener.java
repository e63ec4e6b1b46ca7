/*
 * Mirrors the login page load worker's work-done value into the dialog's progress bar; the
 * LoginStage argument is not kept.
 */
package evvetia;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ProgressBar;

final class ProgressListener implements ChangeListener
{
  private ProgressBar progressBar;

  ProgressListener(LoginStage loginStage, ProgressBar progressBar2)
  {
    progressBar = progressBar2;
  }

  @Override
  public final void changed(ObservableValue observable, Object oldValue, Object newValue)
  {
    Number progress = (Number)newValue;
    // The value is truncated to an int first, so any fraction is dropped.
    progressBar.setProgress(progress.intValue());
  }
}
