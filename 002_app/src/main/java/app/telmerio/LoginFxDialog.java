/*
 * JavaFX version of the login dialog, with the whole layout and its handlers built in the
 * constructor. Connect runs on the FX thread: it disables all controls, blocks in the auth
 * window's showAndWait, then calls connect, and closes only when that reports a connection.
 * Offline and quit notifyAll on the lock passed in before closing, offline with forceClose(false)
 * and quit with forceClose(true).
 */
package app.telmerio;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.ui.console.Console2;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public final class LoginFxDialog extends ValidatedDialog {

  private TelmerioService2 connection;
  private boolean workOffline = false;
  private boolean connected = false;

  public LoginFxDialog(Stage parent, TelmerioService2 connection_, Object lock, boolean cancelMode) {
    super(parent, false);
    connection = connection_;

    setTitle(getString("TITLE_LOGIN", connection.getDescriptor().getUsername()));
    setIcon(Enums.Icon.KEY);
    setTopLabel("MSG_TELMERIO_LOGIN", 400);

    Button connectButton = new Button(getString("BTN_CONNECT"));
    Button offlineButton = new Button(getString("BTN_WORK_OFFLINE"));
    Button quitButton = new Button(getString("BTN_QUIT"));
    addButtons(connectButton, offlineButton);
    if (cancelMode) offlineButton.setText(Messages.getString("BTN_CANCEL"));
    else {
      // Quit is added only outside cancel mode and when no Console2 instance exists.
      if (Console2.getInstance() == null) addButton(quitButton);
    }

    BrokerServiceProfile info = connection.getDescriptor();

    List servers = info.getSymbolGroups();
    ComboBox serverCombo = UiUtil.createComboBox(servers);
    // Selects every group whose value matches the current server ignoring case, so the last match
    // stays selected; with no match nothing is selected and connect later stops early.
    for (int i = 0; i < servers.size(); i++) {
      String server = ((NameValue)servers.get(i)).getValue().toString();
      if (server.equalsIgnoreCase(connection.getInfo().getServer())) serverCombo.getSelectionModel().select(servers.get(i));
    }

    HBox hbox = new HBox(5, createLabel(BrokerServiceProfile.getConnectionLabel()), serverCombo);
    hbox.setAlignment(Pos.CENTER_LEFT);
    setContent((Node)hbox);
    hbox.setPadding(UiUtil.insets(5, 0, 5, 15));

    connectButton.setOnAction(e -> {
      showWaitCursor();
      connectButton.setDisable(true);
      offlineButton.setDisable(true);
      quitButton.setDisable(true);
      serverCombo.setDisable(true);
      try {
        // With nothing selected the handler returns here, but the finally block still re-enables
        // the controls.
        if (serverCombo.getSelectionModel().getSelectedItem() == null) return;
        String server = CommonUtils.normalizeServer(((NameValue)serverCombo.getSelectionModel().getSelectedItem()).getValue());

        connection.setAuthCode(null);
        LoginWindow authDialog = new LoginWindow(this, connection, server);
        authDialog.showAndWait();
        String authCode= authDialog.getAuthCode();
        // A blank auth code stops without connecting, and connected keeps its previous value.
        if (CommonUtils.isBlank(authCode)) return;
        connection.setAuthCode(authCode);
        connected = connection.connect(null, null, server, null, cancelMode);
      }
      catch (MWException ex) {
        showError("TITLE_LOGIN_ERROR", ex.getMessage());
      }
      finally {
        showDefaultCursor();
        connectButton.setDisable(false);
        offlineButton.setDisable(false);
        quitButton.setDisable(false);
        serverCombo.setDisable(false);
      }
      // Checked after finally so the controls are enabled again before the dialog closes; a failed
      // or thrown connect leaves it open.
      if (connected) forceClose(false);
    });

    offlineButton.setOnAction(e -> {
      workOffline = true;
      synchronized (lock) {
        lock.notifyAll();
      }
      forceClose(false);
    });

    quitButton.setOnAction(e -> {
      synchronized (lock) {
        lock.notifyAll();
      }
      forceClose(true);
    });
  }

  public final boolean isWorkOffline() {
    return workOffline;
  }

  public final boolean isConnected() {
    return connected;
  }

} // LoginFxDialog
