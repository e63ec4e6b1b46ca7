/*
 * Reports login page load failures: when the engine's exception property changes and its load
 * worker is in the FAILED state, LoginStage shows an error with the page location and the message.
 */
package evvetia;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

final class LoadErrorListener implements ChangeListener
{
  private WebEngine engine;
  private LoginStage login;

  LoadErrorListener(LoginStage loginStage, WebEngine webEngine)
  {
    login = loginStage;
    engine = webEngine;
  }

  @Override
  public final void changed(ObservableValue observable, Object oldValue, Object newValue)
  {
    Throwable error = (Throwable)newValue;
    // Exception changes while the worker is in any other state are ignored.
    if (engine.getLoadWorker().getState() == Worker.State.FAILED)
      login.showError("Loading error...", error != null ? engine.getLocation() + '\n' + error.getMessage() : engine.getLocation() + '\n' + "Unexpected error.");
  }
}
