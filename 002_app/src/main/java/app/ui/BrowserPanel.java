/*
 * Embeds a JavaFX WebView in a Swing panel through a JFXPanel, with an optional header of back,
 * forward, address and go controls and a status line with a progress bar. The WebView and its
 * engine are built later on the JavaFX thread. Engine events that change Swing widgets go back
 * through SwingUtilities.invokeLater, and Swing actions that drive the engine go through
 * Platform.runLater. A typed address goes from the go button or the Enter key to
 * navigateToAddress, which checks the scheme, and then to loadUrl, which hands the final string to
 * the engine.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.melsanex.common.CommonErrors;
import com.melsanex.platform.common.ComponentFactory;

/*
 * A swing component that encapsulates a JavaFX web view that allows
 * navigation of a web page.
 */
public final class BrowserPanel extends JPanel
{

  private JButton backButton, forwardButton;
  private JTextField addressField;
  private JFXPanel fxPanel;
  /**
   * Assigned only inside the Platform.runLater block in the constructor, so it stays null until
   * the JavaFX thread has run that block.
   */
  private WebEngine engine;
  private JProgressBar progressBar;
  private JLabel statusLabel = new JLabel();

  public BrowserPanel()
  {
    this(true, null, null);
  }

  /**
   * showControls decides only whether the header and status panels are added, since both are built
   * either way. cookies maps each URI to the map passed to the default CookieHandler, and
   * listener, when not null, observes the engine's document property.
   */
  public BrowserPanel(boolean showControls, Map cookies, ChangeListener listener)
  {
    setOpaque(false);

    JPanel headerPanel = new JPanel(new GridBagLayout());
    headerPanel.setOpaque(false);
    
    // create the toolbar with the buttons
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 5;
    gbc.insets.top = 3;
    gbc.insets.bottom = 3;
    gbc.weightx = 0;
    gbc.weighty = 0;

    backButton = ComponentFactory.createButton(CommonErrors.getString("BTN_BACK"));
    backButton.addActionListener(e->{
      // jump back in the WebHistory
      WebHistory history = engine.getHistory();
      int currentIndex = history.getCurrentIndex();
      // Index 0 is the oldest entry, so going back is allowed only when the current index is above
      // it.
      if (currentIndex > 0) Platform.runLater(()->history.go(-1));
    });
    headerPanel.add(backButton, gbc);

    forwardButton = ComponentFactory.createButton(CommonErrors.getString("BTN_FORWARD"));
    forwardButton.addActionListener(e->{
      // jump forward in the WebHistory
      WebHistory history = engine.getHistory();
      ObservableList<WebHistory.Entry> entryList = history.getEntries();
      int currentIndex = history.getCurrentIndex();
      // With five entries the last index is 4, so going forward is allowed only at indexes 0 to 3.
      if (currentIndex < entryList.size() - 1) Platform.runLater(()->history.go(1));
    });
    gbc.gridx++;
    headerPanel.add(forwardButton, gbc);


    addressField = new JTextField(30);
    addressField.addKeyListener(new EnterKeyListener(this));
    gbc.gridx++;
    // Only the address field gets fill and weight 1, so it takes all the extra width; the go
    // button resets both and keeps its preferred size.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    headerPanel.add(addressField, gbc);
    
    JButton goButton = ComponentFactory.createButton(CommonErrors.getString("BTN_GO"));
    goButton.addActionListener(e->navigateToAddress());

    gbc.gridx++;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.insets.right = 10;
    headerPanel.add(goButton, gbc);

    fxPanel = new JFXPanel();

    progressBar = new JProgressBar();
    progressBar.setPreferredSize(new Dimension(150, 20));
    progressBar.setStringPainted(true);

    Platform.runLater(()->{
      // Stops the JavaFX runtime from exiting on its own when its last window closes, so the
      // embedded view stays usable.
      Platform.setImplicitExit(false);
      WebView webView = new WebView();
      engine = webView.getEngine();

      engine.titleProperty().addListener((observable, oldValue, newValue) -> {
        SwingUtilities.invokeLater(()->{
        });
      });
      
      engine.setOnStatusChanged(event->{
        SwingUtilities.invokeLater(()->statusLabel.setText(event.getData()));
      });

      engine.locationProperty().addListener((observable, oldValue, newValue)->{
        SwingUtilities.invokeLater(()->addressField.setText(newValue));
      });

      engine.getLoadWorker().workDoneProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
        SwingUtilities.invokeLater(()->{
          progressBar.setValue(newValue.intValue());
        });
      });

      engine.getLoadWorker().exceptionProperty().addListener((ChangeListener<Throwable>) (o,old,value)->{
        Worker.State state = engine.getLoadWorker().getState();
        // A dialog is shown only if the worker's state is FAILED when the exception changes; a
        // null exception gets the generic text after the location.
        if (state == Worker.State.FAILED) {
          SwingUtilities.invokeLater(()->{
            String msg = (value != null) ? engine.getLocation() + "\n" + value.getMessage() : engine.getLocation() + "\nUnexpected error.";
            JOptionPane.showMessageDialog(fxPanel, msg, "Loading error...", JOptionPane.ERROR_MESSAGE);
          });
        }
      });
      
      if (listener != null) {
        engine.documentProperty().addListener(listener);
      }
      
      if (cookies != null) {
        Set<URI> keys = cookies.keySet();
        for(URI uri: keys){
          try {
            // Each URI is stored separately, so a failure for one is printed and the loop goes on.
            CookieHandler.getDefault().put(uri, (Map)cookies.get(uri));
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      
      fxPanel.setScene(new Scene(webView));
    
    });

    setLayout(new BorderLayout());
    if (showControls) add(headerPanel, BorderLayout.NORTH);
    add(fxPanel, BorderLayout.CENTER);

    JPanel statusPanel = new JPanel(new BorderLayout(5, 0));
    statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    statusPanel.add(statusLabel, BorderLayout.CENTER);
    statusPanel.add(progressBar, BorderLayout.EAST);
    if (showControls) add(statusPanel, BorderLayout.SOUTH);
  }

  final void navigateToAddress()
  {
    URL url = toHttpUrl(addressField.getText());
    if (url != null) {
      loadUrl(url.toExternalForm());
    }
    else {
      JOptionPane.showMessageDialog(BrowserPanel.this, "Invalid URL", "Error", JOptionPane.ERROR_MESSAGE);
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
    // The requested text shows at once, and the location listener later replaces it with the
    // address the engine actually loads.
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
