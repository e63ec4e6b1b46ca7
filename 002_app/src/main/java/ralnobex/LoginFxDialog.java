/*
 * JavaFX counterpart of the Swing login dialog: it lists the service's symbol groups as servers,
 * preselects the stored one and connects the session. The constructor builds all content and wires
 * each button, so nothing else needs calling before the dialog is shown. Connect does its work in
 * a task given to Context.submitTask and returns to the FX thread with Platform.runLater; Offline
 * and Quit set their flags, notify the lock passed to the constructor and close. Callers read
 * isOffline, isQuit and isConnected afterwards.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.ui.console.Console2;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public final class LoginFxDialog extends ValidatedDialog
{
  private boolean cancelable;
  private RalnoBexService2 session;
  private boolean offline = false;
  private boolean quit = false;
  private boolean connected = false;
  private ComboBox serverCombo;
  private Button connectButton;
  private Button offlineButton;
  private Button quitButton;
  
  /**
   * lock is not kept in a field; the Offline and Quit handlers capture it and synchronize on it,
   * so it must be non-null when either is clicked.
   */
  public LoginFxDialog(Stage stage, RalnoBexService2 service, Object lock, boolean cancelable)
  {
    super(stage, false);
    this.cancelable = cancelable;
    session = service;
    setTitle(getString("TITLE_LOGIN", session.getDescriptor().getUsername()));
    setIcon(Enums.Icon.KEY);
    // The top message wraps at a width of 450.
    setTopLabel("MSG_TS_LOGIN", 450);
    BrokerServiceProfile descriptor = session.getDescriptor();
    // preselect the server stored in the connection info
    int selected = 0;
    List<NameValue> servers = descriptor.getSymbolGroups();
    // Same preselection as the Swing dialog: the last case-insensitive match wins, otherwise index
    // 0, and an empty list makes servers.get(0) throw.
    for (int i = 0; i < servers.size(); i++) {
      String server;
      if ((server = servers.get(i).getValue().toString()).equalsIgnoreCase(session.getInfo().getServer())) {
        selected = i;
      }
    }
    serverCombo = new ComboBox();
    serverCombo.getItems().addAll(servers);
    serverCombo.getSelectionModel().select(servers.get(selected));
    HBox serverBox;
    (serverBox = new HBox(8.0D, ComponentFactory.createFxLabel(BrokerServiceProfile.getConnectionLabel(), true), serverCombo)).setAlignment(Pos.CENTER_LEFT);
    VBox.setMargin(serverBox, new Insets(0.0D, 0.0D, 0.0D, 15.0D));
    VBox content = new VBox(5.0D, serverBox);
    
    setContent(content);
    
    if (!CommonUtils.isNullOrEmpty(session.getDescriptor().getClientId()))
    {
      Hyperlink demoLink;
      (demoLink = new Hyperlink(getString("MSG_NEED_DEMO_LOGIN_FX", descriptor.getClientId()))).setOnAction(event -> UiUtil.openLink(descriptor.getClientId()));
      
      demoLink.setAlignment(Pos.CENTER);
      content.getChildren().add(demoLink);
    }
    
    connectButton = new Button(getString("BTN_CONNECT"));
    offlineButton = new Button(getString("BTN_WORK_OFFLINE"));
    quitButton = new Button(getString("BTN_QUIT"));
    // Runs on the FX thread: it shows the wait cursor and disables the controls before handing the
    // blocking connect to a task.
    connectButton.setOnAction(event -> {
      showWaitCursor();
      connectButton.setDisable(true);
      serverCombo.setDisable(true);
      // connect off the FX thread, then restore the controls on it
      Context.submitTask(() -> {
        try {
          // Reset first so a failed or abandoned attempt does not keep a true left by an earlier
          // run.
          connected = false;
          // When isResizeHandles is true it connects at once; otherwise it first prompts for an
          // authorization code.
          if (ChartDefaults.isResizeHandles()) {
            connected = session.connect(null, null, selectedServer(), null, this.cancelable);
            session.getInfo().setServer(selectedServer());
          } else {
            // ask the user for an authorization code before connecting, as the Swing dialog does;
            // an abandoned prompt connects to nothing and leaves the dialog open.
            session.setAuthorization(null, null);
            LoginDialog loginDialog;
            UiUtil.centerOnScreen(loginDialog = new LoginDialog(null, session, selectedServer()));
            loginDialog.setVisible(true);
            if (!CommonUtils.isNullOrEmpty(loginDialog.getAuthCode())) {
              session.setAuthorization(loginDialog.getAuthCode(), loginDialog.getRedirectUri());
              connected = session.connect(null, null, selectedServer(), null, this.cancelable);
              session.getInfo().setServer(selectedServer());
            }
          }
        } catch (MWException e) {
          // An MWException leaves connected false, so the dialog stays open after the error is
          // shown.
          showError(getString("TITLE_LOGIN_ERROR"), e.getMessage());
        }
        // Controls are restored on the FX thread on every path, and the dialog closes only after a
        // successful connect.
        Platform.runLater(() -> {
          showDefaultCursor();
          connectButton.setDisable(false);
          serverCombo.setDisable(false);
          if (connected) close();
        });
      });
    });
    offlineButton.setOnAction(event -> {
      // A cancelable dialog shows this button as Cancel, yet a click still reports offline.
      offline = true;
      synchronized (lock) {
        lock.notifyAll();
      }
      close();
    });
    quitButton.setOnAction(event -> {
      quit = true;
      synchronized (lock) {
        lock.notifyAll();
      }
      close();
    });
    // Connect and Offline are always added; Quit only when the dialog is not cancelable and no
    // Console2 instance exists.
    addButtons(connectButton, offlineButton);
    if (cancelable) {
      offlineButton.setText(getString("BTN_CANCEL"));
    } else if (Console2.getInstance() == null) {
      addButton(quitButton);
    }
  }
  
  /**
   * Maps the selected NameValue's value to a server name, so a selection must exist.
   */
  private String selectedServer() {
    return CommonUtils.toServerName(((NameValue)serverCombo.getSelectionModel().getSelectedItem()).getValue());
  }
  
  public final boolean isCancelable() {
    return cancelable;
  }

  public final boolean isOffline() {
    return offline;
  }
  
  public final boolean isQuit() {
    return quit;
  }
  
  public final boolean isConnected() {
    return connected;
  }
}
