/*
 * Swing login dialog that lets the user pick a server group, then connect, work offline or quit.
 * The constructor sets the title and the close action, and onBeforeClose builds the text, server
 * combo and button rows. Connect runs performConnect on a task thread, which reads the combo and
 * shows the auth dialog through blocking event-thread calls before calling connect. The offline
 * and quit buttons set their flag and notifyAll on the shared lock, so a caller waiting on that
 * lock can then read isWorkOffline or isQuitRequested.
 */
package app.telmerio;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.ui.console.Console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class LoginDialog extends BaseDialog {
  private TelmerioService2 connection;
  private JComboBox serverCombo;

  /**
   * When true, the offline button is relabelled Cancel, the quit button is never added, and the
   * flag is passed on to connect.
   */
  private boolean cancelMode;
  /**
   * Monitor shared with the code that opened the dialog; the offline and quit buttons notify it
   * before closing.
   */
  private Object lock;
  private boolean workOffline = false;
  /**
   * Package-private so CancelListener can set it when the window is closed.
   */
  boolean quit = false;
  private boolean connected = false;

  private JButton connectButton, offlineButton, quitButton;

  public LoginDialog(Container parent, TelmerioService2 connection_, Object lock_, boolean cancelMode_) {
    super(parent);
    lock = lock_;
    cancelMode = cancelMode_;
    connection = connection_;

    setTitle(Messages.getString("TITLE_LOGIN", connection.getDescriptor().getUsername()));
    setIconResource("images/icons/action/login.png");
    dismiss();
    // Closing the window goes through CancelListener, so it counts as a quit request.
    closeAction = new CancelListener(this);
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    GridBagConstraints cs = new GridBagConstraints();
    cs.gridx = 0;
    cs.gridwidth = 1;
    cs.fill = GridBagConstraints.BOTH;
    cs.gridy = 0;
    cs.anchor = GridBagConstraints.WEST;
    cs.weightx = 0;
    cs.weighty = 0;
    cs.insets.bottom = 0;

    cs.gridwidth = 3;
    JEditorPane textPane = ComponentFactory.createEditorPane();
    textPane.setText(Messages.getString("MSG_TELMERIO_LOGIN"));
    textPane.setPreferredSize(UiUtil.computePreferredSize(textPane, 370));
    contentPanel.add(textPane, cs);

    cs.insets.bottom = 0;

    BrokerServiceProfile info = connection.getDescriptor();

    cs.gridy++;
    cs.gridx = 0;
    cs.insets.top = 0;
    cs.gridwidth = 1;
    cs.insets.top = 8;
    cs.insets.left = 30;
    cs.insets.right = 5;
    cs.fill = GridBagConstraints.BOTH;

    contentPanel.add(ComponentFactory.createLabel(BrokerServiceProfile.getConnectionLabel(), true), cs);
    // Selects the group whose value matches the current server ignoring case, falling back to
    // index 0; with several matches the last wins. For values alpha, beta and a current server
    // BETA, serverIndex ends at 1.
    int serverIndex = 0;
    List servers = info.getSymbolGroups();
    for (int i = 0; i < servers.size(); i++) {
      String server = ((NameValue)servers.get(i)).getValue().toString();
      if (server.equalsIgnoreCase(connection.getInfo().getServer())) serverIndex = i;
    }

    cs.gridx++;
    cs.insets.left = 0;
    cs.fill = GridBagConstraints.NONE;
    serverCombo = ComponentFactory.createComboBox(servers.toArray());
    // Needs at least one group, since on an empty list get(0) throws.
    serverCombo.setSelectedItem(servers.get(serverIndex));
    contentPanel.add(serverCombo, cs);

    cs.gridx++;
    // The filler cell takes all spare width so the combo keeps its preferred size; weightx is
    // reset so later cells do not stretch.
    cs.weightx = 1;
    contentPanel.add(UiUtil.createTransparentPanel(), cs);
    cs.weightx = 0;

    JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bPanel.setOpaque(false);
    bPanel.setBackground(null);

    cs.gridy++;
    cs.gridx = 0;
    cs.gridy++;
    cs.gridwidth = 3;
    cs.fill = GridBagConstraints.BOTH;
    cs.weightx = 0;
    cs.weighty = 0;
    cs.insets.bottom = 0;
    cs.insets.top = 5;
    cs.insets.right = cs.insets.left = 0;
    contentPanel.add(bPanel, cs);

    connectButton = ComponentFactory.createButton(Messages.getString("BTN_CONNECT"));
    offlineButton = ComponentFactory.createButton(Messages.getString("BTN_WORK_OFFLINE"));
    quitButton = ComponentFactory.createButton(Messages.getString("BTN_QUIT"));
    bPanel.add(connectButton);
    bPanel.add(offlineButton);
    if (cancelMode) offlineButton.setText(Messages.getString("BTN_CANCEL"));
    else {
      // Quit is offered only when no chart dock is active.
      if (Console.getActiveChartDock() == null) bPanel.add(quitButton);
    }

    // The button is disabled at once so repeated clicks cannot start a second attempt;
    // performConnect runs on a task thread because it blocks while the auth dialog is open, and
    // only a true result closes the dialog, back on the event thread.
    connectButton.addActionListener(e -> {
      connectButton.setEnabled(false);
      Context.submitTask(() -> {
        if (performConnect()) SwingUtilities.invokeLater(() -> {
          setVisible(false);
          dispose();
        });
      });
    });

    offlineButton.addActionListener(e -> {
      workOffline = true;
      synchronized (lock) {
        lock.notifyAll();
      }
      setVisible(false);
      dispose();
    });

    quitButton.addActionListener(e -> {
      quit = true;
      synchronized (lock) {
        lock.notifyAll();
      }
      setVisible(false);
      dispose();
    });

    pack();
  }

  /**
   * Returns false when the auth code is blank or connect throws MWException, after showing the
   * error; otherwise true, with the connect result kept in connected. UI access is wrapped in
   * runAndWait, and the two-slot array carries the server and the auth code out of those lambdas.
   */
  private boolean performConnect() {
    final String[] input = new String[2];
    UiUtil.runAndWait(() -> {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      connectButton.setEnabled(false);
      serverCombo.setEnabled(false);
      if (serverCombo != null) input[0] = CommonUtils.normalizeServer(((NameValue)serverCombo.getSelectedItem()).getValue());
    });
    String server = input[0];

    try {
      // Clears any code from an earlier attempt before asking for a new one.
      connection.setAuthCode(null);
      UiUtil.runAndWait(() -> {
        LoginDialog2 authDialog = new LoginDialog2(this, connection, server);
        UiUtil.centerOnScreen(authDialog);
        authDialog.setVisible(true);
        input[1] = authDialog.getAuthCode();
      });
      String authCode= input[1];
      // A blank code ends the attempt without connecting, and the dialog stays open for another
      // try.
      if (CommonUtils.isBlank(authCode)) return false;
      connection.setAuthCode(authCode);

      connected = connection.connect(null, null, server, null, cancelMode);
    }
    catch (MWException e) {
      UiUtil.runAndWait(() -> ComponentFactory.showError((Component)this, e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR")));
      return false;
    }
    finally {
      // Runs on every exit, including the early false returns, so the controls are re-enabled and
      // the cursor reset on the event thread.
      SwingUtilities.invokeLater(() -> {
        setCursor(Cursor.getDefaultCursor());
        connectButton.setEnabled(true);
        serverCombo.setEnabled(true);
      });
    }
    return true;
  }

  public final boolean isWorkOffline() {
    return workOffline;
  }

  public final boolean isQuitRequested() {
    return quit;
  }

  public final boolean isConnected() {
    return connected;
  }

} // LoginDialog
