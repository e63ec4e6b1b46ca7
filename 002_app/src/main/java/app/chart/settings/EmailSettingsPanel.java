/*
 * Builds the email settings page of the settings dialog, loading each control from ChartDefaults
 * in initialize and writing the values back in onDeactivate. checkChanges compares the same values
 * field by field to report unsaved edits. updateEnabledState greys out the inputs when outgoing
 * email is off and locks the protocol choice for standard ports. The stored password is decrypted
 * for display, then passed through decryptPassword both when saved and when compared. A test
 * button sends a message from the current, unsaved values on a background task.
 */
package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.license.Crypto;
import app.ui.Refreshable2;
import com.melsanex.common.Context;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartDefaults;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

/**
 * Settings panel for email (SMTP) configuration such as server, port, username, and password.
 */
public final class EmailSettingsPanel extends Page {
  private CheckBox enableCheck;
  private TextField smtpServerField;
  private TextField portField;
  private TextField usernameField;
  private PasswordField passwordField;
  private TextField fromField;
  private TextField toField;
  private ComboBox<Enums.EmailProtocol> protocolCombo;
  private Button testButton;

  public EmailSettingsPanel(SettingsDialog dialog) {
    super(dialog, "TITLE_EMAIL", "MSG_EMAIL");
  }

  @Override
  protected final void initialize() {
    enableCheck = createCheckBox("LBL_ALLOW_OUTGOING_EMAIL", ChartDefaults.isEmailEnabled());
    smtpServerField = ((Refreshable2) this).createTextField(CommonUtils.asString(ChartDefaults.getSmtpServer()));
    setInitialFocus(smtpServerField);
    portField = createIntField(ChartDefaults.getSmtpPort(), false);
    usernameField = ((Refreshable2) this).createTextField(CommonUtils.asString(ChartDefaults.getSmtpUsername()));
    passwordField = new PasswordField();
    // The stored password is held in its Crypto form, so it is decrypted here for display;
    // onDeactivate writes it back through decryptPassword.
    passwordField.setText(Crypto.decrypt(ChartDefaults.getSmtpPassword()));
    // The password field is built directly rather than through createTextField, so its change
    // notification is attached by hand and fires on each key release.
    passwordField.setOnKeyReleased(e -> notifyChanged());
    fromField = ((Refreshable2) this).createTextField(CommonUtils.asString(ChartDefaults.getEmailFrom()));
    dialog.registerEmailField(fromField);
    toField = ((Refreshable2) this).createTextField(CommonUtils.asString(ChartDefaults.getEmailTo()));
    dialog.registerEmailField(toField);
    protocolCombo = createComboBox(Enums.EmailProtocol.values(), ChartDefaults.getEmailProtocol());
    // Disabling the button on click keeps a second test from starting while one is running; the
    // finally block below re-enables it.
    testButton = createButton("BTN_SEND_TEST_EMAIL", e -> {
      testButton.setDisable(true);
      // The test uses the current, unsaved field values, not the stored settings. They are read
      // here on the UI thread, before the task starts.
      final String to = CommonUtils.trim(toField.getText());
      final String from = CommonUtils.trim(fromField.getText());
      final String smtpServer = CommonUtils.trim(smtpServerField.getText());
      final int port = CommonUtils.parseInt(portField.getText().trim());
      final String username = CommonUtils.trim(usernameField.getText());
      final String pwd = CommonUtils.trim(passwordField.getText());
      final Enums.EmailProtocol protocol = protocolCombo.getValue();
      // Send the test email off the UI thread
      Context.submitTask(() -> {
        try {
          // The subject and body come from localized message keys; any exception from sending is
          // logged and its message shown in the error dialog.
          ComponentFactory.sendEmail(to, localize("TEST_EMAIL_SUBJECT"), localize("TEST_EMAIL_CONTENT"), from, smtpServer, port,
              username, pwd, protocol);
          dialog.showInfo("TITLE_TEST_EMAIL_SENT", localize("MSG_TEST_EMAIL_SENT", to));
        } catch (final Exception e1) {
          CommonUtils.logger.warning("EmailPanelFX::testBtn() error sending email: " + e1.getMessage());
          dialog.showError("TITLE_E_SEND_TEST_EMAIL", e1.getMessage());
        } finally {
          // The task runs off the UI thread, so the button is re-enabled through
          // Platform.runLater, whether the send succeeded or failed.
          Platform.runLater(() -> testButton.setDisable(false));
        }
      });
    });

    // Toggling the checkbox counts as a change and, when email is switched on, moves focus to the
    // server field.
    enableCheck.setOnAction(e -> {
      EmailSettingsPanel.this.notifyChanged();
      if (enableCheck.isSelected()) smtpServerField.requestFocus();
    });

    // Suggest the port for well-known SMTP servers
    smtpServerField.textProperty().addListener((v, oldValue, newValue) -> {
      // Only exact trimmed host names match: "smtp.gmail.com " trims to smtp.gmail.com and sets
      // 465, while any other host leaves the port as typed.
      final String smtpServer = smtpServerField.getText().trim();
      if (CommonUtils.isEqual(smtpServer, "smtp.gmail.com")) portField.setText("465");
      else if (CommonUtils.isEqual(smtpServer, "smtp.mail.yahoo.com")) portField.setText("995");
      else if (CommonUtils.isEqual(smtpServer, "plus.smtp.mail.yahoo.com")) portField.setText("465");
      else if (CommonUtils.isEqual(smtpServer, "smtp.live.com")) portField.setText("587");
    });


    addRow("", enableCheck);
    addRow("LBL_SMTP_SERVER", smtpServerField);
    addRow("LBL_SMTP_PORT", portField);
    addRow("LBL_SMTP_USERNAME", usernameField);
    addRow("LBL_SMTP_PASSWORD", passwordField);
    addRow("LBL_SMTP_FROM", fromField);
    addRow("LBL_SMTP_TO", toField);
    addRow("LBL_SMTP_PROTOCOL", protocolCombo);
    addRow("", testButton);
  }

  @Override
  protected final void onDeactivate() {
    // Each text value is trimmed before saving, so surrounding spaces never reach the stored
    // settings.
    ChartDefaults.setEmailEnabled(enableCheck.isSelected());
    ChartDefaults.setEmailHost(CommonUtils.trim(smtpServerField.getText()));
    ChartDefaults.setSmtpPort(CommonUtils.parseInt(CommonUtils.trim(portField.getText())));
    ChartDefaults.setSmtpUsername(CommonUtils.trim(usernameField.getText()));
    // The password is stored as returned by decryptPassword: the Crypto.encrypt form of the field
    // text, or null when the field is blank.
    ChartDefaults.setSmtpPassword(decryptPassword());
    ChartDefaults.setEmailFrom(CommonUtils.trim(fromField.getText()));
    ChartDefaults.setEmailTo(CommonUtils.trim(toField.getText()));
    ChartDefaults.setEmailProtocol(protocolCombo.getValue());
  }

  @Override
  public final void updateEnabledState() {
    // With email off, every text input is disabled; the protocol combo is handled separately
    // below.
    boolean disableControls = !enableCheck.isSelected();
    smtpServerField.setDisable(disableControls);
    portField.setDisable(disableControls);
    usernameField.setDisable(disableControls);
    passwordField.setDisable(disableControls);
    fromField.setDisable(disableControls);
    toField.setDisable(disableControls);
    // Standard ports imply the protocol
    final int port = CommonUtils.parseInt(CommonUtils.trim(portField.getText()));
    // The port decides the protocol: 25 selects PLAIN, 587 selects TLS, and 465 or 995 select SSL.
    // In each of these cases the combo is disabled even when email is enabled.
    if (port == 25) {
      protocolCombo.setValue(Enums.EmailProtocol.PLAIN);
      protocolCombo.setDisable(true);
    } else if (port == 587) {
      protocolCombo.setValue(Enums.EmailProtocol.TLS);
      protocolCombo.setDisable(true);
    } else if (CommonUtils.isOneOf(port, 465, 995)) {
      protocolCombo.setValue(Enums.EmailProtocol.SSL);
      protocolCombo.setDisable(true);
    } else protocolCombo.setDisable(disableControls);
    // A test needs a recipient, so the button stays disabled while the To field is blank or holds
    // only spaces.
    testButton.setDisable(disableControls || CommonUtils.isEmpty(toField.getText().trim()));
  }

  /**
   * Returns Crypto.encrypt of the trimmed field text, or null for a blank field, which is the form
   * onDeactivate stores in ChartDefaults.
   */
  private String decryptPassword() {
    final String pwd = CommonUtils.trim(passwordField.getText());
    if (CommonUtils.isEmpty(pwd)) return null;
    try {
      return Crypto.encrypt(pwd);
    } catch (final Throwable e) {
      e.printStackTrace();
      return pwd;
    }
  }

  @Override
  protected final boolean checkChanges() {
    // Returns true at the first setting whose stored value differs from its control; field text is
    // trimmed first, so whitespace-only edits don't count as changes.
    if (ChartDefaults.isEmailEnabled() != enableCheck.isSelected()) return true;
    if (!CommonUtils.isEqual(CommonUtils.asString(ChartDefaults.getSmtpServer()), CommonUtils.trim(smtpServerField.getText()))) return true;
    if (!CommonUtils.isEqual(CommonUtils.asString(ChartDefaults.getSmtpUsername()), CommonUtils.trim(usernameField.getText()))) return true;
    if (!CommonUtils.isEqual(CommonUtils.asString(ChartDefaults.getEmailFrom()), CommonUtils.trim(fromField.getText()))) return true;
    if (!CommonUtils.isEqual(CommonUtils.asString(ChartDefaults.getEmailTo()), CommonUtils.trim(toField.getText()))) return true;
    // The port is compared as text: stored 465 becomes "465", which matches a field reading " 465
    // " after trimming.
    if (!CommonUtils.isEqual(CommonUtils.asString(Integer.valueOf(ChartDefaults.getSmtpPort())), CommonUtils.trim(portField.getText()))) return true;
    // Both sides are in encrypted form here, since decryptPassword encrypts the field text before
    // the comparison.
    if (!CommonUtils.isEqual(ChartDefaults.getSmtpPassword(), decryptPassword())) return true;
    return ChartDefaults.getEmailProtocol() != protocolCombo.getValue();
  }
}
