/*
 * Runs on the JavaFX thread to create the login browser, attach the location, title, progress and
 * error listeners, and load the authorize page with a localhost redirect URI.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;

import javafx.scene.Scene;
import javafx.scene.web.WebView;

final class LoginPageLoader implements Runnable {
  final LoginDialog dialog;

  LoginPageLoader(LoginDialog _this) {
    dialog = _this;
  }

  public final void run() {
    WebView view = new WebView();
    dialog.engine = view.getEngine();
    dialog.engine.locationProperty().addListener(new AuthCodeListener(this));
    dialog.engine.titleProperty().addListener(new TitleListener(this));
    dialog.engine.getLoadWorker().workDoneProperty().addListener(new ProgressListener(this));
    dialog.engine.getLoadWorker().exceptionProperty().addListener(new LoadErrorListener(this));

    dialog.panel.setScene(new Scene(view));
    dialog.redirectUri = "http://localhost:" + CommonUtils.randomInt(1000, 9999) + "/";
    String url = dialog.baseUrl + "authorize?"
        + "client_id=" + LoginDialog.urlEncode("YOUR_CLIENT_ID") 
        +"&response_type=code" 
        + "&redirect_uri=" + LoginDialog.urlEncode(dialog.redirectUri);
    dialog.engine.load(url);
  }
}
