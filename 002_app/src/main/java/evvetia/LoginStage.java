package evvetia;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import javafx.geometry.Pos;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public final class LoginStage extends ValidatedDialog
{
  /** Constructs a login dialog which guides a user through the Evvetia OAuth
      process. */
  public LoginStage(Stage parent, AbstractService service)
  {
    super(parent);

    setIcon(Enums.Icon.KEY);
    setTitle(getString("TITLE_LOGIN", service.getDescriptor().getUsername()));

    // Build the dialog
    ProgressBar progress = new ProgressBar();
    progress.setPrefWidth(UiUtil.scale(200));

    WebView browser = new WebView();
    WebEngine engine = browser.getEngine();
    engine.locationProperty().addListener(new LocationListener(this));
    engine.titleProperty().addListener(new TitleListener(this));
    engine.getLoadWorker().workDoneProperty().addListener(new ProgressListener(this, progress));
    engine.getLoadWorker().exceptionProperty().addListener(new LoadErrorListener(this, engine));

    // Random state string for the authorize request
    String state = "";
    for (int i = 1; i <= 4; i++)
        state += CommonUtils.randomString();

    // Encode the params properly and build the request URL
    final String OAUTH_CLIENT_ID = "YOUR_CLIENT_ID";
    String clientId = HttpUtil.urlEncode(OAUTH_CLIENT_ID);
    clientId = CommonUtils.replace(clientId,  "+", "%20");
    String url = EvvetiaService.API + "/oauth/authorize?client_id=" + clientId
                 + "&scope=read,write,market,trade,stream"
                 + "&state=" + state;
    engine.load(url);
    
    // Add the components to the UI
    BorderPane pane = (BorderPane)getRootPane();
    pane.setCenter(browser);
    BorderPane.setAlignment(progress, Pos.CENTER_RIGHT);
    pane.setBottom(progress);
  }

  /** Returns the code if login was successful, otherwise null */
  public final String getAccessCode()
  {
    return accessCode;
  }

  String accessCode;
}
