/*
 * Dialog that hosts a JavaFX web view inside Swing for a browser login and exposes the
 * authorization code taken from the redirect. onBeforeClose creates the FX panel and progress bar,
 * then schedules OAuthPageLoader on the JavaFX thread. The loader's listeners later write the
 * package-visible fields: webEngine, the progress bar value, the title, and authCode, which is set
 * just before the dialog is disposed.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import app.layout.UiUtil;
import app.ui.BaseDialog;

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

public final class EvvetiaOAuthDialog extends BaseDialog {
   JFXPanel fxPanel;
   WebEngine webEngine;
   JProgressBar progressBar;
   /**
    * Stays null until AuthCodeListener sees a redirect to localhost carrying "code="; getAuthCode
    * returns it unchanged.
    */
   String authCode;

   public EvvetiaOAuthDialog(Container parent, AbstractService service) {
      super(parent);
      this.setIconResource("images/icons/action/login.png");
      this.setTitle(Messages.getString("TITLE_LOGIN", service.getDescriptor().getUsername()));
      this.dismiss();
   }

   public final String getAuthCode() {
      return this.authCode;
   }

   @Override
   protected final void onBeforeClose() {
      this.fxPanel = new JFXPanel();
      this.fxPanel.setPreferredSize(new Dimension(800, 600));
      this.progressBar = new JProgressBar();
      this.progressBar.setPreferredSize(new Dimension(200, 20));
      this.progressBar.setStringPainted(true);
      OAuthPageLoader loader;
      // Keeps the JavaFX runtime alive after its last window closes, since the web view lives in a
      // Swing panel.
      Platform.setImplicitExit(false);
      loader = new OAuthPageLoader(this);
      // The WebView must be built on the JavaFX thread; the panel is added right away and its
      // scene is set later.
      Platform.runLater(loader);
      this.contentPanel.setLayout(new BorderLayout());
      this.contentPanel.add(this.fxPanel, "Center");
      JPanel progressPanel;
      (progressPanel = new JPanel(new GridBagLayout())).setOpaque(false);
      GridBagConstraints gbc = new GridBagConstraints();
      GridBagConstraints cell = gbc;
      int origin;
      // Row 0: a transparent filler in column 0 with weight 1 takes all spare width and pushes the
      // weight-0 progress bar to the right edge.
      gbc.gridy = origin = 0;
      cell.gridx = origin;
      gbc.weightx = 1.0D;
      progressPanel.add(UiUtil.createTransparentPanel(), gbc);
      gbc.gridx++;
      gbc.weightx = 0.0D;
      progressPanel.add(this.progressBar, gbc);
      this.contentPanel.add(progressPanel, "Last");
      this.pack();
   }

   /**
    * Rewrites every "+" in the encoded output as "%20"; for example an encoded "a+b" becomes
    * "a%20b".
    */
   static String urlEncode(String str) {
      String encoded;
      return CommonUtils.replace(encoded = HttpUtil.urlEncode(str), "+", "%20");
   }
}
