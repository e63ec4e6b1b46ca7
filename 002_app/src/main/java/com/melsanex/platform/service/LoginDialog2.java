/*
 * Builds and runs a login form for one AbstractService and reports how it ended. onBeforeClose
 * adds a row only for each capability the service descriptor reports, then wires the buttons and
 * key handler to listener classes of this package, which read and write the dialog's
 * package-visible fields. Connect reaches attemptLogin through ConnectTask, which reads the form
 * on the Swing thread, calls connect, and stores the entered values and an encrypted password in
 * the service info. On failure it shows the error and queues ResetLoginRunnable. Callers then read
 * isCancelled, isWorkOffline and isConnected.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.startup.SplashFrame;

import app.layout.UiUtil;
import app.license.Crypto;
import app.ui.BaseDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class LoginDialog2 extends BaseDialog {

  AbstractService server;
  /**
   * Set by WorkOfflineListener only when the dialog is not already offline.
   */
  boolean workOffline = false;
  JTextField usernameField;
  JPasswordField passwordField;
  /**
   * Each combo stays null when its row is not built, so every use checks for null.
   */
  JComboBox serverCombo, connectionTypeCombo;
  JCheckBox savePasswordBox;
  /**
   * Offline mode from the constructor: it is passed to connect, hides the save-password box and
   * stops the saved password from being cleared or stored.
   */
  boolean offline;
  boolean cancelled = false;
  /**
   * The boolean returned by the last connect call that did not throw.
   */
  private boolean connected = false;
  JButton connectButton, workOfflineButton, skipButton;
  private JButton quitButton;

  public LoginDialog2(Container owner, AbstractService server, boolean offline) {
    super(owner);
    this.offline = offline;
    this.server = server;
    setTitle(Messages.getString("TITLE_LOGIN", server.getDescriptor().getUsername()));
    setIconResource("images/icons/action/login.png");
    dismiss();
    // Focus goes to the password field only when a password row exists.
    if (passwordField != null) passwordField.requestFocusInWindow();
    // CloseListener marks the dialog cancelled before disposing it.
    closeAction = new CloseListener(this);
    setResizable(false);
    UiUtil.centerOnWindow(owner, this);
  }

  /**
   * Builds the form on contentPanel with one reused GridBagConstraints: gridy grows by one per
   * added row, labels sit at gridx 0 and inputs at gridx 1, and each row sets only what it
   * changes, so other settings carry over from the row before.
   */
  @Override
  protected final void onBeforeClose() {

    GridBagConstraints c = new GridBagConstraints();;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.weighty = 0;
    c.insets.bottom = 0;
    c.gridwidth = 2;
    c.weightx = 1;

    // Message
    JEditorPane msgArea = ComponentFactory.createEditorPane();
    msgArea.setText(Messages.getString("MSG_LOGIN", server.getDescriptor().getUsername()));
    msgArea.setPreferredSize(UiUtil.computePreferredSize(msgArea, 370));
    contentPanel.add(msgArea, c);

    Dimension labelSize = new Dimension(100, 28); 
    Dimension fieldSize = new Dimension(200, 28); 
    c.insets.bottom = 0;

    // Username & Password
    BrokerServiceProfile descriptor = server.getDescriptor();
    // The username row depends on supportsForexTrading and starts with the stored username.
    if (descriptor.supportsForexTrading()) {
      JLabel userLabel = ComponentFactory.createLabel(BrokerServiceProfile.getUsernameLabel(), true);
      userLabel.setMinimumSize(labelSize);
      userLabel.setPreferredSize(labelSize);
      c.gridy++;
      c.weightx = 0;
      c.gridwidth = 1;
      c.insets.left = 0;
      c.insets.top = 10;
      c.insets.bottom = 3;
      c.insets.right = 10;
      c.fill = GridBagConstraints.BOTH;
      contentPanel.add(userLabel, c);

      usernameField = new MWTextField(); 
      usernameField.setMinimumSize(fieldSize);
      usernameField.setPreferredSize(fieldSize);
      usernameField.setMaximumSize(fieldSize);
      c.gridx++;
      c.insets.left = 0;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(usernameField, c);
      usernameField.setText(CommonUtils.asString(server.getInfo().getUsername()));
    }
    // The password row depends on supportsOptionTrading, the same test that adds the save-password
    // box.
    if (descriptor.supportsOptionTrading()) {
      c.gridy++;
      c.gridx = 0;
      c.insets.top = 0;
      c.weightx = 0;
      c.gridwidth = 1;
      JLabel pwdLabel = ComponentFactory.createLabel(BrokerServiceProfile.getPasswordLabel(), true);
      pwdLabel.setMinimumSize(labelSize);
      pwdLabel.setPreferredSize(labelSize);
      c.insets.left = 0;
      c.insets.right = 10;
      c.fill = GridBagConstraints.BOTH;
      contentPanel.add(pwdLabel, c);
      passwordField = new JPasswordField(); 
      passwordField.setMinimumSize(fieldSize);
      passwordField.setPreferredSize(fieldSize);
      passwordField.setMaximumSize(fieldSize);
      c.gridx++;
      c.insets.left = 0;
      c.fill = GridBagConstraints.NONE;
      contentPanel.add(passwordField, c);
      // Fill in the password if one was saved
      if (!CommonUtils.isEmpty(server.getInfo().getPassword())) {
        // The stored password is held encrypted and decrypted here; if that throws, the trace is
        // printed and the field stays empty.
        try {
          passwordField.setText(Crypto.decrypt(server.getInfo().getPassword()));
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    // Server
    if (descriptor.hasServerList()) {
      c.gridy++;
      c.gridx = 0;
      c.insets.top = 0;
      c.gridwidth = 1;
      JLabel serverLabel = ComponentFactory.createLabel(BrokerServiceProfile.getConnectionLabel(), true);
      serverLabel.setMinimumSize(labelSize);
      serverLabel.setPreferredSize(labelSize);
      c.insets.left = 0;
      c.insets.right = 10;
      c.fill = GridBagConstraints.BOTH;
      contentPanel.add(serverLabel, c);
      // Keeps the last index whose value matches the stored server ignoring case, else 0: for
      // values a, B, b and stored b it picks 2.
      int selected = 0;
      List servers = descriptor.getSymbolGroups();
      for (int i = 0; i < servers.size(); i++) {
        String val = ((NameValue)servers.get(i)).getValue().toString();
        if (val.equalsIgnoreCase(server.getInfo().getServer())) selected = i;
      }

      c.gridx++;
      c.insets.left = 0;
      c.fill = GridBagConstraints.NONE;
      serverCombo = ComponentFactory.createComboBox(servers.toArray());
      serverCombo.setMinimumSize(fieldSize);
      serverCombo.setPreferredSize(fieldSize);
      serverCombo.setMaximumSize(fieldSize);
      serverCombo.setSelectedItem(servers.get(selected));
      contentPanel.add(serverCombo, c);
    }

    // Connection Type
    if (descriptor.supportsCurrencyConversion()) {
      c.gridy++;
      c.gridx = 0;
      c.insets.top = 0;
      JLabel connTypeLabel = ComponentFactory.createLabel(BrokerServiceProfile.getConnectionHelp(), true);
      c.insets.left = 0;
      c.insets.right = 10;
      c.fill = GridBagConstraints.BOTH;
      contentPanel.add(connTypeLabel, c);
      // Connection types are matched with CommonUtils.isEqual rather than ignoring case; again the
      // last match wins, and the default is 0.
      List connTypes = descriptor.getNewsFeeds();
      int selected = 0;
      for (int i = 0; i < connTypes.size(); i++) {
        Object val = ((NameValue)connTypes.get(i)).getValue();
        if (CommonUtils.isEqual(val, server.getInfo().getConnectionType())) selected = i;
      }
      c.gridx++;
      c.insets.left = 0;
      c.fill = GridBagConstraints.NONE;
      connectionTypeCombo = ComponentFactory.createComboBox(connTypes.toArray());
      connectionTypeCombo.setMinimumSize(fieldSize);
      connectionTypeCombo.setPreferredSize(fieldSize);
      connectionTypeCombo.setMaximumSize(fieldSize);
      connectionTypeCombo.setSelectedItem(connTypes.get(selected));
      contentPanel.add(connectionTypeCombo, c);
    }

    // Save password
    if (descriptor.supportsOptionTrading()) {
      // The box is created even when offline, so isSavePassword still answers, but it is shown
      // only online; it starts checked when a password is stored.
      savePasswordBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SAVE_PASSWORD"));
      savePasswordBox.setSelected(!CommonUtils.isEmpty(server.getInfo().getPassword()));
      if (!offline) {
        c.gridy++;
        c.gridx = 0;
        c.insets.top = 5;
        c.insets.left = 100;
        c.insets.right = 10;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        contentPanel.add(savePasswordBox, c);
      }
    }

    // A centred note naming the client id appears only when that id is non-empty.
    if (!CommonUtils.isEmpty(server.getDescriptor().getClientId())) {
      c.gridy++;
      c.gridx = 0;
      c.insets.top = 0;
      c.insets.bottom = 0;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.NONE;
      c.insets.left = 0;
      c.insets.right = 0;

      JEditorPane infoArea = ComponentFactory.createEditorPane();
      infoArea.setText(Messages.getString("MSG_NEED_DEMO_LOGIN", server.getDescriptor().getClientId()));
      contentPanel.add(infoArea, c);
    }

    // inSplash picks the buttons: the second one reads Cancel when offline or outside the splash,
    // else Work offline; Skip needs the splash, online mode and more than one provider, and Quit
    // needs the splash.
    boolean inSplash = getParent() instanceof SplashFrame;
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0;
    c.weighty = 0;
    c.insets.bottom = 0;
    c.insets.top = 5;
    c.insets.left = c.insets.right = 0;
    contentPanel.add(buttons, c);

    connectButton = ComponentFactory.createButton(Messages.getString("BTN_CONNECT"));
    connectButton.setEnabled(passwordField == null || !CommonUtils.isEmpty(new String(passwordField.getPassword())));
    workOfflineButton = ComponentFactory.createButton((offline || !inSplash) ? Messages.getString("BTN_CANCEL") : Messages.getString("BTN_WORK_OFFLINE"));
    skipButton = ComponentFactory.createButton(Messages.getString("BTN_SKIP"));
    quitButton = ComponentFactory.createButton(Messages.getString("BTN_QUIT"));

    buttons.add(connectButton);
    buttons.add(workOfflineButton);
    if (inSplash && !offline && ServiceHome.getProviders().size() > 1) buttons.add(skipButton);
    if (inSplash) buttons.add(quitButton);

    KeyListener keyListener = new LoginKeyListener(this);
    if (passwordField != null) passwordField.addKeyListener(keyListener);
    if (usernameField != null) usernameField.addKeyListener(keyListener);
    if (serverCombo != null) serverCombo.addKeyListener(keyListener);

    connectButton.addActionListener(new ConnectListener(this));
    workOfflineButton.addActionListener(new WorkOfflineListener(this));
    // Skip and Quit get listeners even when they are not on the panel; attemptLogin and
    // ResetLoginRunnable still toggle skipButton.
    skipButton.addActionListener(new SkipListener(this));
    quitButton.addActionListener(new QuitListener(this));

    // Connect's starting state follows ServiceHome.isServiceEnabled(), the same flag attemptLogin
    // checks first.
    connectButton.setEnabled(ServiceHome.isServiceEnabled());
    pack();
  }

  /**
   * Must run off the Swing event thread, as invokeAndWait throws an Error there; ConnectTask calls
   * it from the task queue. Returns true when connect returns normally, whatever boolean it gave,
   * and false when the service is disabled or connect throws.
   */
  final boolean attemptLogin() {
    // With the service disabled the form is not read: Connect is turned off and the other two
    // buttons on, on the event thread, and the attempt fails.
    if (!ServiceHome.isServiceEnabled()) {
      SwingUtilities.invokeLater(() -> {
        connectButton.setEnabled(false);
        workOfflineButton.setEnabled(true);
        skipButton.setEnabled(true);
      });
      return false;
    }
    // The form is disabled and its values are read on the Swing event thread.
    final Object[] values = new Object[5];
    try {
      SwingUtilities.invokeAndWait(() -> {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Disable the controls while connecting; they are enabled again if the connect fails
        connectButton.setEnabled(false);
        workOfflineButton.setEnabled(false);
        skipButton.setEnabled(false);
        if (usernameField != null) usernameField.setEnabled(false);
        if (passwordField != null) passwordField.setEnabled(false);
        if (serverCombo != null) serverCombo.setEnabled(false);
        if (connectionTypeCombo != null) connectionTypeCombo.setEnabled(false);
        if (savePasswordBox != null) savePasswordBox.setEnabled(false);

        // Slots 0 and 1 stay null when their combo does not exist.
        if (serverCombo != null) {
          NameValue item = (NameValue) serverCombo.getSelectedItem();
          values[0] = CommonUtils.asString(item.getValue());
        }
        if (connectionTypeCombo != null) {
          NameValue item = (NameValue) connectionTypeCombo.getSelectedItem();
          values[1] = item.getValue();
        }
        values[2] = getUsername2();
        values[3] = getPassword2();
        values[4] = isSavePassword();
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Slots hold server, connection type, username, password and save flag in that order; slot 4
    // comes from a primitive boolean, so unboxing it never meets null.
    String server = (String) values[0];
    Object connectionType = values[1];
    String username = (String) values[2], password = (String) values[3];
    boolean savePassword = (Boolean) values[4];

    // Unticking save password drops the stored one before connecting, so it stays dropped even if
    // the connect fails.
    if (!savePassword && !offline) {
      this.server.getInfo().setPassword(null);
    }
    try {
      // The stored username, connection type and server change only after connect returns
      // normally.
      connected = this.server.connect(username, password, server, connectionType, offline);
      this.server.getInfo().setUsername(username);
      this.server.getInfo().setConnectionType(connectionType);
      this.server.getInfo().setServer(server);
      // The password is stored encrypted only when saving online; an encryption failure is printed
      // and the login still succeeds.
      if (savePassword && !offline) {
        try {
          this.server.getInfo().setPassword(Crypto.encrypt(password));
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
      return true;
    } catch (Throwable t) {
      // MWException messages are shown as they are and traced only when empty; any other throwable
      // is traced and its message shown.
      if (t instanceof MWException) {
        MWException mwe = (MWException) t;
        ComponentFactory.showError((Component) this, mwe.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"));
        if (CommonUtils.isEmpty(mwe.getMessage())) mwe.printStackTrace();
      } else {
        t.printStackTrace();
        ComponentFactory.showError((Component)this, t.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"));
      }
      // The form is enabled again later, on the event thread.
      SwingUtilities.invokeLater(new ResetLoginRunnable(this));
    } finally {
      // Clears the wait cursor set above on success and failure alike, queued onto the event
      // thread.
      SwingUtilities.invokeLater(() -> setCursor(Cursor.getDefaultCursor()));
    }
    return false;
  }

  // Lets the listeners of this package set the inherited flag
  final void setMovable(boolean movable) {
    this.movable = movable;
  }


  // Bean methods

  public final String getPassword2() {
    // Null without a password row; otherwise the typed text, possibly empty.
    if (passwordField == null) return null;
    return new String(passwordField.getPassword());
  }

  public final boolean isSavePassword() {
    if (savePasswordBox != null && savePasswordBox.isSelected()) return true;
    return false;
  }

  /**
   * Null without a username row; otherwise the text trimmed by CommonUtils.trim.
   */
  final String getUsername2() {
    if (usernameField == null) return null;
    return CommonUtils.trim(usernameField.getText());
  }

  public final boolean isWorkOffline() {
    return workOffline;
  }

  public final boolean isCancelled() {
    return cancelled;
  }

  /**
   * True only if the last connect that returned normally gave true.
   */
  public final boolean isConnected() {
    return connected;
  }

}
