/*
 * Login dialog that offers connect and work offline, with either a quit button or a relabelled
 * cancel button. onBeforeClose builds the message and the button row and gives each button a
 * listener. WorkOfflineListener and CancelListener set the package-private flags. ConnectTask
 * calls connect, which may first get an OAuth code and then stores the service's result for
 * isConnected.
 */
package evvetia;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.Console;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class LoginDialog extends BaseDialog {

	/**
	 * When true, the offline button reads Cancel, the quit button is never added, and the flag is
	 * passed on to service.connect.
	 */
	private boolean reconnect;
	private EvvetiaService service;
	/**
	 * Lock supplied by the creator; WorkOfflineListener calls notifyAll on it.
	 */
	Object monitor;
	boolean workOffline = false;
	boolean cancelled = false;
	private boolean connected = false;
	JButton connectButton;
	private JButton workOfflineButton;
	private JButton quitButton;

	public LoginDialog(Container parent, EvvetiaService service, Object monitor, boolean reconnect) {
		super(parent);
		this.monitor = monitor;
		this.reconnect = reconnect;
		this.service = service;
		this.setTitle(Messages.getString("TITLE_LOGIN", service.getDescriptor().getUsername()));
		this.setIconResource("images/icons/action/login.png");
		this.dismiss();
		this.closeAction = new CancelListener(this);
		this.setResizable(false);
	}

	/**
	 * Builds the body: a message pane spanning three columns at row 0, then a centered button row
	 * at row 2, since gridy is advanced twice.
	 */
	@Override
	protected final void onBeforeClose() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.fill = 1;
		gbc.gridy = 0;
		gbc.anchor = 17;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.insets.bottom = 0;
		gbc.gridwidth = 3;
		JEditorPane panel1 = ComponentFactory.createEditorPane();
		panel1.setText(Messages.getString("MSG_EVVETIA_LOGIN"));
		panel1.setPreferredSize(UiUtil.computePreferredSize(panel1, 370));
		this.contentPanel.add(panel1, gbc);
		JPanel panel2 = new JPanel(new FlowLayout(1));
		panel2.setOpaque(false);
		panel2.setBackground(null);
		++gbc.gridy;
		gbc.gridx = 0;
		++gbc.gridy;
		gbc.gridwidth = 3;
		gbc.fill = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.insets.bottom = 0;
		gbc.insets.top = 5;
		// insets is the same object as gbc.insets, so after these lines the button row has top 5
		// and 0 on every other side.
		Insets insets = gbc.insets;
		gbc.insets.right = 0;
		insets.left = 0;
		this.contentPanel.add(panel2, gbc);
		this.connectButton = ComponentFactory.createButton(Messages.getString("BTN_CONNECT"));
		this.workOfflineButton = ComponentFactory.createButton(Messages.getString("BTN_WORK_OFFLINE"));
		this.quitButton = ComponentFactory.createButton(Messages.getString("BTN_QUIT"));
		panel2.add(this.connectButton);
		panel2.add(this.workOfflineButton);
		// The quit button is added only when not reconnecting and Console has no active chart
		// dock, but its listener is attached either way.
		if (this.reconnect) {
			this.workOfflineButton.setText(Messages.getString("BTN_CANCEL"));
		} else if (Console.getActiveChartDock() == null) {
			panel2.add(this.quitButton);
		}

		this.connectButton.addActionListener(new ConnectListener(this));
		this.workOfflineButton.addActionListener(new WorkOfflineListener(this));
		this.quitButton.addActionListener(new DialogCloseListener(this));
		this.pack();
	}

	/**
	 * Shows a wait cursor and disables connect while it works. It returns false if the OAuth
	 * dialog gives no code, or if MWException is thrown (after showing the error). Otherwise it
	 * returns true whatever service.connect returned, because that result is kept in connected.
	 */
	final boolean connect() {
		this.setCursor(Cursor.getPredefinedCursor(3));
		this.connectButton.setEnabled(false);
		try {
			this.service.setAuthCode(null);
			if (!ChartDefaults.isResizeHandles()) {
				EvvetiaOAuthDialog authDialog = new EvvetiaOAuthDialog(this, this.service);
				UiUtil.centerOnScreen(authDialog);
				authDialog.setVisible(true);
				if (CommonUtils.isNullOrEmpty(authDialog.getAuthCode())) {
					return false;
				}

				this.service.setAuthCode(authDialog.getAuthCode());
			}

			this.connected = this.service.connect(null, null, "", null, this.reconnect);
		} catch (MWException e) {
			ComponentFactory.showError((Component) this, e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"));
			return false;
		} finally {
			this.setCursor(Cursor.getDefaultCursor());
			// This runs on every exit, including both early returns, so the cursor is always reset
			// and EnableButtonTask is queued on the Swing event thread.
			SwingUtilities.invokeLater(new EnableButtonTask(this));
		}

		return true;
	}

	public final boolean isWorkOffline() {
		return this.workOffline;
	}

	public final boolean isCancelled() {
		return this.cancelled;
	}

	public final boolean isConnected() {
		return this.connected;
	}
}
