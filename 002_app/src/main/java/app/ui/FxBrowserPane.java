/*
 * Provides the same browsing layout as BrowserPanel, but as a JavaFX BorderPane: back, forward,
 * address and go controls on top, the WebView in the centre, and a status label with a progress
 * bar at the bottom. The engine and all its listeners are set up in the constructor, and the
 * listeners update the controls directly. Navigation runs from the go button or onNavigate through
 * navigateToAddress, which checks the scheme, to loadUrl, which loads on the JavaFX thread.
 */
package app.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import com.melsanex.common.CommonErrors;

/**
 * A JavaFX container that encapsulates a JavaFX web view that allows
 * navigation of a web page.
 */
public final class FxBrowserPane extends BorderPane implements Refreshable2
{
  private TextField addressField = createTextField("");
  private WebEngine engine;

  public FxBrowserPane()
  {
    this(true, null, null);
  }

  private FxBrowserPane(boolean showControls, Map cookies, ChangeListener listener)
  {
    HBox.setHgrow(addressField, Priority.ALWAYS);
    HBox headerPanel = createHBox(
        createButton(CommonErrors.getString("BTN_BACK"), e->{
          // jump back in the WebHistory
          WebHistory history = engine.getHistory();
          int currentIndex = history.getCurrentIndex();
          // Going back needs a current index above 0. Going forward needs one below the last
          // index, so with three entries only indexes 0 and 1 can move forward.
          if (currentIndex > 0) Platform.runLater(()->history.go(-1));
        }),
        createButton("BTN_FORWARD", e->{
          // jump forward in the WebHistory
          WebHistory history = engine.getHistory();
          ObservableList<WebHistory.Entry> entryList = history.getEntries();
          int currentIndex = history.getCurrentIndex();
          if (currentIndex < entryList.size() - 1) Platform.runLater(() -> history.go(1));
        }),
        addressField,
        createButton("BTN_GO", e->navigateToAddress())
    );
    headerPanel.setPadding(createInsets(0, 5, 3, 5));
    setTop(headerPanel);

    WebView webView = createWebView();
    Label statusLabel = createLabel("");
    ProgressBar progressBar = new ProgressBar();
    progressBar.setPrefWidth(scale(150));
    progressBar.setProgress(0);

    engine = webView.getEngine();
    engine.setOnStatusChanged(e -> statusLabel.setText(e.getData()));
    engine.locationProperty().addListener((observable, oldValue, newValue)-> addressField.setText(newValue));
    engine.getLoadWorker().workDoneProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue)->{
      // workDone is divided by 100 to fit ProgressBar's 0 to 1 range, so 40 becomes 0.4.
      Platform.runLater(()-> progressBar.setProgress(newValue.doubleValue()/100d));
    });
    engine.getLoadWorker().exceptionProperty().addListener((ChangeListener<Throwable>) (o, old, value)->{
      Worker.State state = engine.getLoadWorker().getState();
      // The dialog appears only if the worker is FAILED when the exception changes; a null
      // exception gets the generic text after the location.
      if (state == Worker.State.FAILED) {
        String msg = (value != null) ? engine.getLocation() + "\n" + value.getMessage() : engine.getLocation() + "\nUnexpected error.";
        getDialogs().showMessage("Loading error...", msg);
      }
    });

    setCenter(webView);

    statusLabel.setAlignment(Pos.CENTER_LEFT);
    statusLabel.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(statusLabel, Priority.ALWAYS);

    HBox statusPanel = createHBox(statusLabel, progressBar);
    statusPanel.setPadding(createInsets(2, 2, 0, 5));
    setBottom(statusPanel);
  }

  @Override
  public final void onNavigate()
  {
    // Lets callers that hold the pane as a Refreshable2 trigger the same navigation as the go
    // button.
    navigateToAddress();
  }

  private void navigateToAddress()
  {
    URL url = toHttpUrl(addressField.getText());
    if (url != null) {
      loadUrl(url.toExternalForm());
    }
    else {
      getDialogs().showMessage("Error", "Invalid URL");
    }
  }

  private static URL toHttpUrl(String address)
  {
    if (address.toLowerCase().startsWith("http://") || address.toLowerCase().startsWith("https://")) {
      try {
        return new URL(address);
      }
      catch (Exception e) { }
    }
    return null;
  }

  public final void loadUrl(String url)
  {
    // The typed text shows immediately, and the location listener later replaces it with the
    // engine's actual address.
    addressField.setText(url.toString());
    Platform.runLater(()->{
      String urlToUse = null;
      if ((urlToUse = normalizeUrl(url)) == null) {
        urlToUse = normalizeUrl("http://" + url);
      }
      engine.load(urlToUse);
    });
  }

  private static String normalizeUrl(String urlString)
  {
    try {
      URL url = new URL(urlString);
      return url.toExternalForm();
    }
    catch (MalformedURLException e) {
    }
    return null;
  }
}
