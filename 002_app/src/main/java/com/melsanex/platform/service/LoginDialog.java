/*
 * Builds the login form for one broker service and connects with the entered values. Each input
 * row appears only when the service descriptor's capability flag for it is set. Connect submits
 * tryConnect to the task queue. tryConnect reads the form on the UI thread, calls service.connect
 * off it, and stores the values in the service's ConnectionInfo. On failure it shows an error
 * whose handler unlocks the form. The buttons record how the dialog ended in offlineRequested,
 * closed2 and connected, which callers can read once it closes.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.ui.startup.WorkspaceSplash;

import app.layout.UiUtil;
import app.license.Crypto;
import app.ui.ValidatedDialog;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import java.util.concurrent.FutureTask;

public final class LoginDialog extends ValidatedDialog
{
  private TextField usernameField;
  private PasswordField passwordField;
  private ComboBox serverCombo;
  private ComboBox connectionTypeCombo;
  private CheckBox savePasswordCheck;
  private Button connectButton, offlineButton, skipButton, quitButton;
  /**
   * When true, the offline button only closes the dialog, the save-password box is not shown, and
   * passwords are neither cleared nor stored.
   */
  private boolean allowOffline = false;
  private AbstractService service;
  /**
   * Set only by the offline button when allowOffline is false.
   */
  boolean offlineRequested = false;
  /**
   * Set only through the overridden close(), which only the quit button uses; the other buttons
   * call super.close() and leave it false.
   */
  boolean closed2 = false;
  /**
   * Holds the result of service.connect and stays false if connect threw.
   */
  boolean connected = false;
  /**
   * Stamped when the error message is dismissed; for 500 ms afterwards the key handler ignores
   * releases, so a key let go just after dismissing does not resubmit the login.
   */
  private long lastErrorTime = 0;
  
  public LoginDialog(Stage owner, AbstractService service, boolean allowOffline)
  {
    super(owner, false);
    this.allowOffline = allowOffline;
    this.service = service;
    final BrokerServiceProfile desc = this.service.getDescriptor();
    setTitle(Messages.getString("TITLE_LOGIN", desc.getUsername()));
    setIcons(Icon.KEY);
    setTopLabel(Messages.getString("MSG_LOGIN", desc.getUsername()), 425);

    final boolean splashScreen = getOwner2() instanceof WorkspaceSplash;
    connectButton = new Button(Messages.getString("BTN_CONNECT"));
    // The label reads "work offline" only on the splash screen when offline is not allowed; in
    // every other case it reads "cancel".
    offlineButton = new Button((!this.allowOffline && splashScreen) ? Messages.getString("BTN_WORK_OFFLINE") : Messages.getString("BTN_CANCEL"));
    skipButton = new Button(Messages.getString("BTN_SKIP"));
    quitButton = new Button(Messages.getString("BTN_QUIT"));
    UiUtil.bindEnterAndSpace(connectButton, offlineButton, skipButton, quitButton);
    // Skip appears only on the splash screen, without allowOffline, and with more than one
    // provider; quit appears on the splash screen without allowOffline; otherwise only connect and
    // offline/cancel are shown.
    if (splashScreen && !this.allowOffline && ServiceHome.getProviders().size() > 1)
      addButtons(connectButton, offlineButton, skipButton, quitButton);
    else if (splashScreen && !this.allowOffline)
      addButtons(connectButton, offlineButton, quitButton);
    else
      addButtons(connectButton, offlineButton);
    
    final GridPane grid = new GridPane();
    grid.setVgap(4);
    BorderPane.setMargin(grid, new Insets(10,0,15,20));
    setContent(grid);
    
    // Shared key-release handler for every input: it re-evaluates the connect button, and on Enter
    // with connect enabled it locks out offline and skip before firing connect.
    EventHandler handler = (EventHandler)(event) -> {
      if(System.currentTimeMillis()-lastErrorTime < 500) return; // Do nothing if a recent error event has occurred
      updateConnectEnabled();
      KeyEvent evt = (KeyEvent)event;
      if (evt.getCode() == KeyCode.ENTER)
      {
        if (!connectButton.isDisable())
        {
          evt.consume(); // Prevent submission of login more than once
          offlineButton.setDisable(true);
          skipButton.setDisable(true);
          connectButton.requestFocus();
          connectButton.fire();
        }
      }
    };

    // The row counter advances only when a row is added, so hidden rows leave no gaps in the grid.
    int row = 0;
    final ConnectionInfo info = this.service.getInfo();
    if (desc.supportsForexTrading())
    {   
      grid.add(alignRight(ComponentFactory.createFxLabel(BrokerServiceProfile.getUsernameLabel(), true)), 0, row);
      usernameField = new TextField();
      usernameField.setText(CommonUtils.nullToEmpty(info.getUsername()));
      usernameField.setOnKeyReleased(handler);
      requireField(usernameField);
      grid.add(usernameField, 1, row++);
    }

    if (desc.supportsOptionTrading())
    {
      grid.add(alignRight(ComponentFactory.createFxLabel(BrokerServiceProfile.getPasswordLabel(), true)), 0, row);
      passwordField = new PasswordField();
      // The stored password is kept encrypted; if decryption fails the trace is printed and the
      // field stays empty.
      if (!CommonUtils.isEmpty(info.getPassword()))
        try { passwordField.setText(Crypto.decrypt(info.getPassword())); } catch (Throwable ex) { ex.printStackTrace(); }
      passwordField.setOnKeyReleased(handler);
      requireField(passwordField);
      grid.add(passwordField, 1, row++);
    }

    if (desc.hasServerList())
    {
      grid.add(alignRight(ComponentFactory.createFxLabel(BrokerServiceProfile.getConnectionLabel(), true)), 0, row);
      // Entries come from the descriptor's symbol groups, and the saved server is preselected by
      // name.
      serverCombo = new ComboBox(FXCollections.observableList(desc.getSymbolGroups()));
      UiUtil.selectByName(serverCombo, desc.getSymbolGroups(), info.getServer());
      serverCombo.setOnKeyReleased(handler);
      grid.add(serverCombo, 1, row++);
    }
    
    if(desc.supportsCurrencyConversion())
    {
      grid.add(alignRight(ComponentFactory.createFxLabel(BrokerServiceProfile.getConnectionHelp(), true)), 0, row);
      connectionTypeCombo = new ComboBox(FXCollections.observableList(desc.getNewsFeeds()));
      UiUtil.selectByName(connectionTypeCombo, desc.getNewsFeeds(), info.getConnectionType());
      connectionTypeCombo.setOnKeyReleased(handler);
      grid.add(connectionTypeCombo, 1, row++);
    }
    
    if (desc.supportsOptionTrading())
    {
      savePasswordCheck = new CheckBox(Messages.getString("LBL_SAVE_PASSWORD"));
      // The box starts checked when a password was saved before. It is created even when
      // allowOffline keeps it off the grid, so isSavePasswordChecked still reads it.
      savePasswordCheck.setSelected(!CommonUtils.isEmpty(info.getPassword()));
      if (!this.allowOffline)
        grid.add(savePasswordCheck, 1, row++);
    }

    if (!CommonUtils.isEmpty(desc.getClientId()))
    {
      // The client id is used both as the message argument and as the link that is opened.
      Hyperlink needDemoLogin = new Hyperlink(Messages.getString("MSG_NEED_DEMO_LOGIN_FX", desc.getClientId()));
      needDemoLogin.setOnAction(evt -> UiUtil.openLink(desc.getClientId()));
      grid.add(needDemoLogin, 1, row);
    }

    connectButton.setOnAction(evt -> {
      // tryConnect runs on the task queue rather than the UI thread, because it blocks while
      // waiting for the form values and while service.connect runs.
      Context.getTaskQueue().submitTask(() -> {
        if (tryConnect())
        {
          connectedChanged(false);
          ServiceHome.setPaused(false);
          // super.close() is used so that closed2 stays false after a successful connect.
          Platform.runLater(() -> { super.close(); });  // Do on main UI thread
        }
      });
    });
    
    offlineButton.setOnAction(evt -> { 
      connectedChanged(false);
      // The password is cleared only when allowOffline is false; with allowOffline the button only
      // closes.
      if (!isSavePasswordChecked() && !this.allowOffline)
        info.setPassword(null); // Not saving the password, so clear it from the connection info
      if (!this.allowOffline)
      {
        offlineRequested = true;
        ServiceHome.setPaused(true);
      }
      super.close(); 
    });
    
    skipButton.setOnAction(evt -> {
      // Skip is the only button that passes true to connectedChanged.
      connectedChanged(true);
      super.close();
    });

    quitButton.setOnAction(evt -> {
      connectedChanged(false);
      // This goes through the overridden close() so that closed2 marks the dialog as quit.
      close();
    });

    updateConnectEnabled();
    // Put focus on the first credential still to be filled in; a field the profile does not
    // show is skipped.
    if (usernameField != null && CommonUtils.isEmpty(getUsername()))
      usernameField.requestFocus();
    else if (passwordField != null && CommonUtils.isEmpty(getPassword()))
      passwordField.requestFocus();
  }

  @Override
  public final void close()
  {
    closed2 = true;
    super.close();
  }
  
  private static Node alignRight(Node node)
  {
    GridPane.setHalignment(node, HPos.RIGHT);
    GridPane.setMargin(node, new Insets(0,8,0,8));
    return node;
  }

  /**
   * Returns false only when something threw. If service.connect returns false, that result is kept
   * in connected, tryConnect still returns true, and the caller closes the dialog. Must not be
   * called on the UI thread: prepare.get() would wait for a runLater task queued behind itself.
   */
  private boolean tryConnect()
  {
    boolean success = true;
    try
    {
      final ConnectionInfo info = service.getInfo();
      // The form is disabled and its values are read on the UI thread.
      final FutureTask<Object[]> prepare = new FutureTask<>(() -> {
        getScene().setCursor(Cursor.WAIT);
        connectButton.setDisable(true);
        offlineButton.setDisable(true);
        skipButton.setDisable(true);
        setFieldsEnabled(false);
        return new Object[] { getUsername(), getPassword(), getServer(), getConnectionType(), isSavePasswordChecked() };
      });
      Platform.runLater(prepare);
      // Blocks this worker thread until the UI thread has locked the form and taken its snapshot.
      // Values follow the array order built above.
      final Object[] values = prepare.get();
      final String username = (String)values[0], password = (String)values[1], server = (String)values[2];
      final Object connectionType = values[3];
      final boolean savePassword = (Boolean)values[4];
      // The saved password is dropped before connecting; it is written back encrypted only after a
      // successful connect with saving still checked.
      if (!savePassword && !allowOffline)
        info.setPassword(null); // Not saving the password, so clear it from the connection info
      connected = service.connect(username, password, server, connectionType, allowOffline);
      // Username, connection type and server are stored even when connect returned false, but not
      // when it threw.
      info.setUsername(username);
      info.setConnectionType(connectionType);
      info.setServer(server);
      if (connected && savePassword && !allowOffline)
        try { info.setPassword(Crypto.encrypt(password)); } catch (Throwable ex) { ex.printStackTrace(); }
    }
    catch (Throwable t)
    {
      success = false;
      // The message is captured here because the error dialog is shown later, on the UI thread.
      final String message = t.getMessage();
      // The dismiss handler consumes its event, stamps lastErrorTime, unlocks the form and
      // offline/skip, and returns focus to the password.
      Platform.runLater(() -> showError(Messages.getString("TITLE_LOGIN_ERROR"), message, (EventHandler)evt -> {
        lastErrorTime = System.currentTimeMillis();
        ActionEvent aev = (ActionEvent)evt;
        aev.consume();
        setFieldsEnabled(true);
        updateConnectEnabled();
        offlineButton.setDisable(false);
        skipButton.setDisable(false);
        if (passwordField != null) passwordField.requestFocus();
      }));
      // MWException messages are shown to the user without a stack trace; other throwables also
      // print one.
      if (!(t instanceof MWException)) t.printStackTrace();
    }
    finally
    {
      // The wait cursor is reset on the UI thread on both paths.
      Platform.runLater(() -> getScene().setCursor(Cursor.DEFAULT));
    }
    return success;
  }

  private void setFieldsEnabled(boolean enabled)
  {
    if (usernameField != null) usernameField.setDisable(!enabled);
    if (passwordField != null) passwordField.setDisable(!enabled);
    if (serverCombo != null) serverCombo.setDisable(!enabled);
    if (connectionTypeCombo != null) connectionTypeCombo.setDisable(!enabled);
    if (savePasswordCheck != null) savePasswordCheck.setDisable(!enabled);
  }

  private void updateConnectEnabled()
  {
    // Both credentials are required only when both fields exist; otherwise the only check is
    // whether the service is enabled.
    if (passwordField != null && usernameField != null)
      connectButton.setDisable(CommonUtils.isEmpty(getPassword()) || CommonUtils.isEmpty(getUsername()) || !ServiceHome.isServiceEnabled());
    else
      connectButton.setDisable(!ServiceHome.isServiceEnabled());
  }

  private String getUsername()
  {
    if (usernameField == null) return null;
    // The username is trimmed, but the password below is returned untouched.
    return CommonUtils.trimValue(usernameField.getText());
  }

  public final String getPassword()
  {
    if (passwordField == null) return null;
    return passwordField.getText();
  }

  private String getServer()
  {
    if (serverCombo == null) return null;
    // Reads the selected NameValue's value and turns null into an empty string; this relies on the
    // combo having a selection.
    return CommonUtils.nullToEmpty(((NameValue)serverCombo.getValue()).getValue());
  }
  
  private Object getConnectionType()
  {
    if(connectionTypeCombo == null) return null;
    return ((NameValue)connectionTypeCombo.getValue()).getValue();
  }
  
  private boolean isSavePasswordChecked()
  {
    if (savePasswordCheck != null && savePasswordCheck.isSelected()) return true;
    return false;
  }
}
