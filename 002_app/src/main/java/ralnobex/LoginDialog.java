/*
 * Swing dialog that hosts a JavaFX browser for an authorization-code login. It picks the demo or
 * live API base from the mode, builds the browser panel and progress bar in onBeforeClose, and
 * queues LoginPageLoader to fill them. The browser listeners then write the code, title and
 * progress back into its package-private fields, and callers read the code and redirect URI
 * through the getters.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.ui.BaseDialog;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebEngine;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class LoginDialog extends BaseDialog {

  JFXPanel panel;
  WebEngine engine;
  JProgressBar progressBar;
  String baseUrl;
  String authCode;
  String redirectUri;
  String mode;

  public LoginDialog(Container owner, AbstractService service, String m) {
    super(owner);
    setIconResource("images/icons/action/login.png");
    setTitle(Messages.getString("TITLE_LOGIN", service.getDescriptor().getUsername())+" - "+m);
    // A mode matching DEMO selects the simulation base URL; any other mode uses the live one.
    baseUrl = CommonUtils.matches(m, "DEMO") ? "https://sim.api.ralnobex.com/v2/" : "https://api.ralnobex.com/v2/";
    mode = m;
    dismiss();
  }
  
  public String getAuthCode() {
    return authCode;
  }
  
  public String getRedirectUri() {
    return redirectUri;
  }

  @Override
  protected void onBeforeClose() {
    // The panel is created before LoginPageLoader is queued because the loader sets its scene on
    // the JavaFX thread.
    panel = new JFXPanel();
    panel.setPreferredSize(new Dimension(800, 600));
    progressBar = new JProgressBar();
    progressBar.setPreferredSize(new Dimension(200, 20));
    progressBar.setStringPainted(true);
    
    // Keeps the JavaFX runtime alive after its last window closes, so the browser can be used
    // again for a later login.
    javafx.application.Platform.setImplicitExit(false);
    Platform.runLater(new LoginPageLoader(this));
    
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(panel, BorderLayout.CENTER);

    JPanel status = new JPanel(new GridBagLayout());
    status.setOpaque(false);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.weightx = 1.0;

    status.add(UiUtil.createTransparentPanel(), gc);
    gc.gridx++;
    gc.weightx = 0.0;
    status.add(progressBar, gc);
    
    contentPanel.add(status, BorderLayout.PAGE_END);
    pack();
  }
  
  /**
   * Encodes with HttpUtil, then turns each remaining '+' into %20.
   */
  static String urlEncode(String str) {
    str = HttpUtil.urlEncode(str);
    str = CommonUtils.replace(str, "+", "%20");
    return str;
  }
}
