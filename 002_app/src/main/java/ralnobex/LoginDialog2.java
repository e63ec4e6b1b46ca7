/*
 * Builds and drives the Swing login dialog that picks a server and connects the service session.
 * Content is laid out into contentPanel when onBeforeClose runs, and each button gets a small
 * listener class that reads or writes this dialog's package-private fields. Connect goes through
 * the task queue to attemptLogin, which may prompt for an authorization code, then connects, and
 * on every exit re-enables the controls on the event thread. Offline and Quit set a flag, wake
 * threads waiting on lock and dispose the dialog; callers then read isOffline, isCancelled and
 * isConnected.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.ui.console.Console;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class LoginDialog2 extends BaseDialog
{
  /**
   * Monitor that the Offline and Quit listeners notify, so a thread waiting for the user's choice
   * can resume.
   */
  Object lock;
  /**
   * Package-private so ControlEnableTask can re-enable it after a login attempt.
   */
  JComboBox serverCombo;
  boolean offline = false;
  /**
   * Set by both the Quit button and the window's close action.
   */
  boolean cancelled = false; public final boolean isCancelled() {
    return cancelled;
  } private boolean connected = false;
  JButton connectButton;
  private JButton offlineButton;
  private JButton quitButton;
  /**
   * When true, the Offline button reads Cancel and no Quit button is offered; the value is also
   * passed to session.connect.
   */
  private boolean cancelable;
  private RalnoBexService2 session;
  
  @Override
  protected final void onBeforeClose()
  {
    // GridBagLayout copies the constraints on each add, so this one object is changed between adds
    // to place every row.
    GridBagConstraints constraints;
    (constraints = new GridBagConstraints()).gridx = 0;
    constraints.gridwidth = 1;
    constraints.fill = 1;
    constraints.gridy = 0;
    // Anchor 17 is GridBagConstraints.WEST and fill 1 is BOTH.
    constraints.anchor = 17;
    constraints.weightx = 0.0D;constraints.weighty = 0.0D;constraints.insets.bottom = 0;
    constraints.gridwidth = 3;
    JEditorPane messagePane = ComponentFactory.createEditorPane();
    messagePane.setText(Messages.getString("MSG_TS_LOGIN"));
    messagePane.setPreferredSize(UiUtil.computePreferredSize(messagePane, 370));
    contentPanel.add(messagePane, constraints);
    
    constraints.insets.bottom = 0;
    BrokerServiceProfile descriptor = session.getDescriptor();
    constraints.gridy += 1;
    constraints.gridx = 0;
    constraints.insets.top = 0;
    constraints.gridwidth = 1;
    constraints.insets.top = 8;
    // Indents the connection label 30 pixels and puts 8 pixels above it, under the message.
    constraints.insets.left = 30;
    constraints.insets.right = 5;
    constraints.fill = 1;
    contentPanel.add(ComponentFactory.createLabel(BrokerServiceProfile.getConnectionLabel(), true), constraints);
    
    // preselect the server stored in the connection info
    int selected = 0;
    List<NameValue> servers = descriptor.getSymbolGroups();
    // The loop never breaks, so the last value equal to the stored server (ignoring case) wins,
    // and with no match index 0 stays selected; if only the second group matches, selected becomes
    // 1.
    for (int i = 0; i < servers.size(); i++) {
      String server;
      if ((server = servers.get(i).getValue().toString()).equalsIgnoreCase(session.getInfo().getServer())) {
        selected = i;
      }
    }
    
    constraints.gridx += 1;
    constraints.insets.left = 0;
    
    constraints.fill = 0;
    serverCombo = ComponentFactory.createComboBox(servers.toArray());
    // Needs at least one symbol group, because servers.get(selected) is read even when nothing
    // matched.
    serverCombo.setSelectedItem(servers.get(selected));
    contentPanel.add(serverCombo, constraints);
    constraints.gridx += 1;
    constraints.weightx = 1.0D;
    // An empty panel with weightx 1 in the third column takes the spare width, keeping the label
    // and combo at the left.
    contentPanel.add(UiUtil.createTransparentPanel(), constraints);
    
    constraints.weightx = 0.0D;
    constraints.insets.top = 0;
    // The demo-login note gets its own row only when the descriptor has a non-empty client id.
    if (!CommonUtils.isNullOrEmpty(session.getDescriptor().getClientId()))
    {

      constraints.gridy += 1;
      constraints.gridx = 0;
      constraints.insets.top = 0;constraints.insets.bottom = 0;
      constraints.gridwidth = 3;
      constraints.anchor = 17;
      constraints.fill = 0;
      JEditorPane demoPane;
      (demoPane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_NEED_DEMO_LOGIN", session.getDescriptor().getClientId()));
      demoPane.setPreferredSize(UiUtil.computePreferredSize(demoPane, 250));
      contentPanel.add(demoPane, constraints);
    }
    JPanel buttonPanel;
    (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
    buttonPanel.setBackground(null);
    constraints.gridx = 0;
    constraints.gridy += 1;
    constraints.gridwidth = 3;
    constraints.fill = 1;
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    constraints.insets.bottom = 0;
    constraints.insets.top = 5;
    // insets is the same object as constraints.insets, so the next two assignments clear both the
    // right and the left inset.
    Insets insets = constraints.insets;
    constraints.insets.right = 0;
    insets.left = 0;
    contentPanel.add(buttonPanel, constraints);
    
    connectButton = ComponentFactory.createButton(Messages.getString("BTN_CONNECT"));
    offlineButton = ComponentFactory.createButton(Messages.getString("BTN_WORK_OFFLINE"));
    quitButton = ComponentFactory.createButton(Messages.getString("BTN_QUIT"));
    buttonPanel.add(connectButton);
    buttonPanel.add(offlineButton);
    // A cancelable dialog relabels Offline as Cancel; otherwise Quit is added only when no chart
    // dock is active.
    if (cancelable) {
      offlineButton.setText(Messages.getString("BTN_CANCEL"));
    } else if (Console.getActiveChartDock() == null) {
      buttonPanel.add(quitButton);
    }
    connectButton.addActionListener(new ConnectButtonListener(this));
    offlineButton.addActionListener(new OfflineButtonListener(this));
    quitButton.addActionListener(new QuitButtonListener(this));
    
    pack();
  }
  
  /**
   * Runs on a task-queue thread via ConnectTask. Returns false when the prompt yields no
   * authorization code or connecting throws MWException, true otherwise; the finally block runs on
   * every path, including the early return, so the cursor and controls are restored.
   */
  final boolean attemptLogin()
  {
    // Predefined cursor 3 is Cursor.WAIT_CURSOR; the controls are disabled so the user cannot
    // start another attempt meanwhile.
    setCursor(Cursor.getPredefinedCursor(3));
    connectButton.setEnabled(false);
    serverCombo.setEnabled(false);
    String server = null;
    if (serverCombo != null) {
      server = CommonUtils.toServerName(((NameValue)serverCombo.getSelectedItem()).getValue());
    }
    try {
      // ask the user for an authorization code before connecting
      if (!ChartDefaults.isResizeHandles()) {
        // Clears any earlier authorization, so an abandoned prompt leaves none set.
        session.setAuthorization(null, null);
        LoginDialog loginDialog;
        UiUtil.centerOnScreen(loginDialog = new LoginDialog(this, session, server));
        loginDialog.setVisible(true);
        if (CommonUtils.isNullOrEmpty(loginDialog.getAuthCode())) return false;
        session.setAuthorization(loginDialog.getAuthCode(), loginDialog.getRedirectUri());
      }
      // connected keeps connect's result; the chosen server is then stored in the session info so
      // the next dialog preselects it.
      connected = session.connect(null, null, server, null, cancelable);
      session.getInfo().setServer(server);
    }
    catch (MWException e)
    {
      ComponentFactory.showError((Component) this, e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"));
      return false;
    } finally {
      setCursor(Cursor.getDefaultCursor());
      // Re-enabling is posted to the Swing event thread because this method runs on a task thread.
      SwingUtilities.invokeLater(new ControlEnableTask(this));
    }
    return true;
  }
  
  public final boolean isOffline() {
    return offline;
  }
  
  public LoginDialog2(Container container, RalnoBexService2 service, Object lock, boolean cancelable)
  {
    super(container);
    this.lock = lock;
    this.cancelable = cancelable;
    session = service;
    setTitle(Messages.getString("TITLE_LOGIN", service.getDescriptor().getUsername()));
    setIconResource("images/icons/action/login.png");
    dismiss();
    
    // Closing the window through closeAction marks the dialog cancelled and disposes it.
    closeAction = new DialogDismissListener(this);
    
    setResizable(false);
  }
  
  public final boolean isConnected() {
    return connected;
  }
}
