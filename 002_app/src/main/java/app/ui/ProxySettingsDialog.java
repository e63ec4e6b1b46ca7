/*
 * Edits the proxy settings in a form with a message, an enable checkbox, type, host and port, an
 * authentication checkbox, login and password, plus OK and Cancel. onBeforeClose builds the form,
 * fills it from SettingsManager's proxy settings, and then attaches validators and listeners. The
 * companion listener classes call back into updateFieldStates and isInputValid, which decide which
 * fields are editable and whether OK is enabled. OkActionListener reads the package-private fields
 * directly to save, so they must all exist before any listener fires.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import app.layout.UiUtil;
import app.license.SettingsManager;
import base.ProxyInfo;
import ui2.IntegerValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.net.Proxy;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ProxySettingsDialog extends BaseDialog {

	/**
	 * These fields are package-private so that the listener classes in this package can read them
	 * and enable them directly.
	 */
	JCheckBox enableCheckBox, authCheckBox;
	JComboBox typeComboBox;
	JTextField urlField, portField, loginField, passwordField;
	JButton okButton;
	/**
	 * The validators are created in onBeforeClose and must exist before updateFieldStates runs,
	 * because it calls them.
	 */
	private IntegerValidator portValidator;
	private NotEmptyValidator urlValidator, loginValidator, passwordValidator;

	/**
	 * A null owner is accepted; only the centering is skipped.
	 */
	public ProxySettingsDialog(Window owner) {
		super(owner);
		setTitle(Messages.getString("TITLE_PROXY"));
		setIconResource("images/icons/action/proxy_settings.png");
		dismiss();
		setResizable(false);
		if (owner != null) UiUtil.centerOnWindow(this, owner);
	}
	
	@Override
	protected final void onBeforeClose() {
		// One GridBagConstraints is reused for every row, so each row resets the gridx, gridwidth,
		// weightx and insets it inherits; a missed reset carries spacing into the rows after it.
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;

		JEditorPane message = ComponentFactory.createEditorPane();
		message.setText(Messages.getString("MSG_PROXY"));
		// The message pane is sized by UiUtil for a width of 400 and spans both columns, with 8
		// pixels below it.
		Dimension prefSize = UiUtil.computePreferredSize(message, 400);
		message.setPreferredSize(prefSize);
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.insets.bottom = 8;
		contentPanel.add(message, gbc);

		enableCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLE_PROXY"));
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		// A left inset of 30 indents the checkboxes and labels in column 0, while the inputs in
		// column 1 use an inset of 5.
		gbc.insets.left = 30;
		gbc.insets.bottom = 2;
		contentPanel.add(enableCheckBox, gbc);
		
		JLabel label = ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets.left = 30;
		gbc.insets.bottom = 0;
		contentPanel.add(label, gbc);
		// The combo lists the Proxy.Type constants, which lets OkActionListener cast the selection
		// back to Proxy.Type.
		typeComboBox = ComponentFactory.createComboBox(Proxy.Type.values());
		gbc.gridx++;
		gbc.insets.left = 5;
		contentPanel.add(typeComboBox, gbc);
		
		label = ComponentFactory.createLabel(Messages.getString("LBL_URL"), false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets.left = 30;
		gbc.insets.bottom = 0;
		contentPanel.add(label, gbc);
		urlField = new JTextField(20);
		gbc.gridx++;
		gbc.insets.left = 5;
		contentPanel.add(urlField, gbc);

		label = ComponentFactory.createLabel(Messages.getString("LBL_PORT"), false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.insets.left = 30;
		contentPanel.add(label, gbc);
		portField = new JTextField(6);
		gbc.gridx++;
		gbc.insets.left = 5;
		contentPanel.add(portField, gbc);

		authCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLE_AUTH"));
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.insets.left = 30;
		// A top inset of 10 separates the authentication group, and the login row sets it back to
		// 0.
		gbc.insets.top = 10;
		gbc.insets.bottom = 2;
		contentPanel.add(authCheckBox, gbc);
		
		label = ComponentFactory.createLabel(Messages.getString("LBL_LOGIN"), false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets.left = 30;
		gbc.insets.top = 0;
		gbc.insets.bottom = 0;
		contentPanel.add(label, gbc);
		loginField = new JTextField(15);
		gbc.gridx++;
		gbc.insets.left = 5;
		contentPanel.add(loginField, gbc);

		label = ComponentFactory.createLabel(Messages.getString("LBL_PASSWORD"), false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets.left = 30;
		contentPanel.add(label, gbc);
		passwordField = new JPasswordField(15);
		gbc.gridx++;
		gbc.insets.left = 5;
		contentPanel.add(passwordField, gbc);

		// The buttons sit in a centered FlowLayout panel that spans both columns with no left
		// inset.
		JPanel bp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bp.setOpaque(false);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.insets.left = 0;
		gbc.insets.top = 10;
		gbc.insets.bottom = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		contentPanel.add(bp, gbc);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		bp.add(okButton);
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		bp.add(cancelButton);
		
		// Get the settings
		ProxyInfo pi = SettingsManager.getProxySettings();
		// When no settings are stored, every field keeps its initial state.
		if (pi != null) {
			enableCheckBox.setSelected(pi.isEnabled());
			authCheckBox.setSelected(pi.isAuthEnabled());
			typeComboBox.setSelectedItem(pi.getType());
			urlField.setText(pi.getUrl());
			// The int port is turned into text, so 8080 gives 8080; a stored 0 shows as 0, which
			// isInputValid counts as non-empty.
			portField.setText(pi.getPort() + "");
			loginField.setText(pi.getLogin());
			passwordField.setText(pi.getPassword());
		}
		
		// All four validators report to one shared ProxyValidationListener, which drives the OK
		// button.
		ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", this);
		ProxyValidationListener proxyValidationListener = new ProxyValidationListener(this);
		urlValidator = new NotEmptyValidator(vp, urlField);
		urlValidator.addListener(proxyValidationListener);
		urlField.setInputVerifier(urlValidator);
		portValidator = new IntegerValidator(vp, portField, true);
		portValidator.addListener(proxyValidationListener);
		portField.setInputVerifier(portValidator);
		loginValidator = new NotEmptyValidator(vp, loginField);
		loginValidator.addListener(proxyValidationListener);
		loginField.setInputVerifier(loginValidator);
		passwordValidator = new NotEmptyValidator(vp, passwordField);
		passwordValidator.addListener(proxyValidationListener);
		passwordField.setInputVerifier(passwordValidator);
		
		// The change listeners are attached only after the checkboxes were filled, so the
		// setSelected calls above cannot trigger updateFieldStates while it would still find no
		// listeners and buttons wired.
		enableCheckBox.addChangeListener(new EnableCheckListener(this));
		authCheckBox.addChangeListener(new AuthCheckListener(this));
		okButton.addActionListener(new OkActionListener(this));
		cancelButton.addActionListener(new CancelActionListener(this));

		// Runs once, so the initial enabled states and the OK button match the loaded settings
		// before pack sizes the dialog.
		updateFieldStates();
		pack();
	}

	/**
	 * Checks only presence, not format. A disabled proxy is always valid; an enabled one needs
	 * host and port, and needs login and password only when authentication is on. For example,
	 * enabled with authentication off, host h and an empty port gives false.
	 */
	final boolean isInputValid() {
		boolean valid = true;
		if (enableCheckBox.isSelected()) {
			valid &= !CommonUtils.isEmpty(urlField.getText());
			valid &= !CommonUtils.isEmpty(portField.getText());
			if (authCheckBox.isSelected()) {
				valid &= !CommonUtils.isEmpty(loginField.getText());
				valid &= !CommonUtils.isEmpty(passwordField.getText());
			}
		}
		return valid;
	}

	/**
	 * Turning the proxy off disables every field below it, including the authentication checkbox.
	 * Turning it on re-enables the connection fields, and login and password become editable only
	 * when authentication is checked. In every path the OK button ends up set to isInputValid.
	 */
	final void updateFieldStates() {
		if (!enableCheckBox.isSelected()) {
			typeComboBox.setEnabled(false);
			urlField.setEnabled(false);
			portField.setEnabled(false);
			// Validation is re-run on each field as it becomes disabled, so each result reflects
			// the field's new state.
			portValidator.validateNow();
			urlValidator.validateNow();
			authCheckBox.setEnabled(false);
			loginField.setEnabled(false);
			passwordField.setEnabled(false);
			loginValidator.validateNow();
			passwordValidator.validateNow();
			okButton.setEnabled(isInputValid());
			return;
		} 
		else {
			typeComboBox.setEnabled(true);
			urlField.setEnabled(true);
			portField.setEnabled(true);
			authCheckBox.setEnabled(true);
			if (authCheckBox.isSelected()) {
				loginField.setEnabled(true);
				passwordField.setEnabled(true);
			}
			else {
				loginField.setEnabled(false);
				passwordField.setEnabled(false);
				loginValidator.validateNow();
				passwordValidator.validateNow();
			}
		}
		okButton.setEnabled(isInputValid());
	}
}
