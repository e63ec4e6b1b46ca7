package app.telmerio;

import app.ui.ValidatedDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import javafx.scene.web.WebView;

/**
 * JavaFX window hosting the Telmerio sign-in page. It closes once the page redirects with an
 * authorization code; the code stays null when the user closes it first.
 */
final class LoginWindow extends ValidatedDialog {
  private String authCode;

  LoginWindow(LoginFxDialog parent, TelmerioService2 connection, String server) {
    super(parent);
    setIcon(Enums.Icon.KEY);
    setTitle(getString("TITLE_LOGIN", connection.getDescriptor().getUsername()));
    WebView view = new WebView();
    view.setPrefSize(800, 600);
    view.getEngine().locationProperty().addListener((o, ov, location) -> {
      String code = TelmerioService2.parseAuthCode(location);
      if (CommonUtils.isEmpty(code)) return;
      authCode = code;
      close();
    });
    setContent(view);
    view.getEngine().load(TelmerioService2.getAuthorizeUrl(server));
  }

  final String getAuthCode() {
    return authCode;
  }
}
