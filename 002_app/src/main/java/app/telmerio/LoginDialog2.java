package app.telmerio;

import app.ui.BaseDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebView;

import javax.swing.SwingUtilities;

/**
 * Swing dialog hosting the Telmerio sign-in page in a web view. It closes once the page redirects
 * with an authorization code; the code stays null when the user closes it first.
 */
final class LoginDialog2 extends BaseDialog {
  private final String server;
  private String authCode;

  LoginDialog2(LoginDialog parent, TelmerioService2 connection, String server) {
    super(parent);
    this.server = server;
    setIconResource("images/icons/action/login.png");
    setTitle(Messages.getString("TITLE_LOGIN", connection.getDescriptor().getUsername()));
    dismiss();
  }

  final String getAuthCode() {
    return authCode;
  }

  @Override
  protected final void onBeforeClose() {
    JFXPanel fxPanel = new JFXPanel();
    fxPanel.setPreferredSize(new Dimension(800, 600));
    // Keeps the FX runtime alive after this dialog's scene goes.
    Platform.setImplicitExit(false);
    Platform.runLater(() -> {
      WebView view = new WebView();
      view.getEngine().locationProperty().addListener((o, ov, location) -> {
        String code = TelmerioService2.parseAuthCode(location);
        if (CommonUtils.isEmpty(code)) return;
        authCode = code;
        SwingUtilities.invokeLater(() -> {
          setVisible(false);
          dispose();
        });
      });
      fxPanel.setScene(new Scene(view));
      view.getEngine().load(TelmerioService2.getAuthorizeUrl(server));
    });
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(fxPanel, BorderLayout.CENTER);
    pack();
  }
}
