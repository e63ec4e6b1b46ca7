/*
 * Runs on the JavaFX thread to build the OAuth dialog's web view, attach four listeners for the
 * location, page title, load progress and load failures, and then load the authorization page.
 */
package evvetia;

import com.melsanex.common.CommonUtils;

import javafx.scene.Scene;
import javafx.scene.web.WebView;

final class OAuthPageLoader implements Runnable {
   final EvvetiaOAuthDialog owner;

   OAuthPageLoader(EvvetiaOAuthDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      WebView webView = new WebView();
      this.owner.webEngine = webView.getEngine();
      // Listeners are attached before load is called, so the first redirect and the first progress
      // change are already seen.
      this.owner.webEngine.locationProperty().addListener(new AuthCodeListener(this));
      this.owner.webEngine.titleProperty().addListener(new TitleChangeListener(this));
      this.owner.webEngine.getLoadWorker().workDoneProperty().addListener(new ProgressChangeListener(this));
      this.owner.webEngine.getLoadWorker().exceptionProperty().addListener(new LoginFailureListener(this));
      this.owner.fxPanel.setScene(new Scene(webView));
      // state value sent with the authorization request
      String x = "";

      // The state value is four randomToken results joined together and appended to the URL
      // without encoding.
      for(int i = 1; i <= 4; ++i) {
         x = x + CommonUtils.randomToken();
      }

      String oauthUrl = EvvetiaService.API + "/oauth/authorize?client_id=" + EvvetiaOAuthDialog.urlEncode("YOUR_EVVETIA_CLIENT_ID") + "&scope=read,write,market,trade,stream&state=" + x;
      this.owner.webEngine.load(oauthUrl);
   }
}
