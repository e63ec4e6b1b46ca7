package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.license.Crypto;
import app.ui.FormPanel;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.Utils;
import com.melsanex.platform.common.EmailSender;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Settings;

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
  protected final void createControls() {
    enableCheck = createCheckBox("LBL_ALLOW_OUTGOING_EMAIL", Settings.isEmailEnabled());
    smtpServerField = ((FormPanel) this).createTextField(Utils.asString(Settings.getSmtpServer()));
    setInitialFocus(smtpServerField);
    portField = createIntField(Settings.getSmtpPort(), false);
    usernameField = ((FormPanel) this).createTextField(Utils.asString(Settings.getSmtpUsername()));
    passwordField = new PasswordField();
    // The password is stored encrypted; the field shows the decrypted text.
    passwordField.setText(Crypto.decrypt(Settings.getSmtpPassword()));
    passwordField.setOnKeyReleased(e -> refreshState());
    fromField = ((FormPanel) this).createTextField(Utils.asString(Settings.getEmailFrom()));
    dialog.registerEmailField(fromField);
    toField = ((FormPanel) this).createTextField(Utils.asString(Settings.getEmailTo()));
    dialog.registerEmailField(toField);
    protocolCombo = createComboBox(Enums.EmailProtocol.values(), Settings.getEmailProtocol());
    testButton = createButton("BTN_SEND_TEST_EMAIL", e -> {
      // Disabled before the task is submitted so repeated clicks cannot queue several sends. The
      // finally block re-enables it whether the send succeeds or throws.
      testButton.setDisable(true);
      // Send the test email off the UI thread
      TaskRunner.submitTask(() -> {
        // The test uses the current, unsaved field values, not the stored settings.
        final String to = Utils.trim(toField.getText());
        final String from = Utils.trim(fromField.getText());
        final String smtpServer = Utils.trim(smtpServerField.getText());
        final int port = Utils.parseInt(portField.getText().trim());
        final String username = Utils.trim(usernameField.getText());
        final String pwd = Utils.trim(passwordField.getText());
        try {
          EmailSender.send(to, localize("TEST_EMAIL_SUBJECT"), localize("TEST_EMAIL_CONTENT"), from, smtpServer, port,
              username, pwd, protocolCombo.getValue());
          dialog.showInfo("TITLE_TEST_EMAIL_SENT", localize("MSG_TEST_EMAIL_SENT", to));
        } catch (final Exception e1) {
          Utils.logger.warning("EmailPanelFX::testBtn() error sending email: " + e1.getMessage());
          dialog.showError("TITLE_E_SEND_TEST_EMAIL", e1.getMessage());
        } finally {
          testButton.setDisable(false);
        }
      });
    });

    enableCheck.setOnAction(e -> {
      EmailSettingsPanel.this.refreshState();
      // Focus moves to the server field only when email is being switched on.
      if (enableCheck.isSelected()) smtpServerField.requestFocus();
    });

    // Suggest the port for well-known SMTP servers
    smtpServerField.textProperty().addListener((v, oldValue, newValue) -> {
      // Only an exact match on the trimmed server name changes the port. Any other server keeps
      // the port already typed.
      final String smtpServer = smtpServerField.getText().trim();
      if (Utils.isEqual(smtpServer, "smtp.gmail.com")) portField.setText("465");
      else if (Utils.isEqual(smtpServer, "smtp.mail.yahoo.com")) portField.setText("995");
      else if (Utils.isEqual(smtpServer, "plus.smtp.mail.yahoo.com")) portField.setText("465");
      else if (Utils.isEqual(smtpServer, "smtp.live.com")) portField.setText("587");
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
  protected final void saveSettings() {
    Settings.setEmailEnabled(enableCheck.isSelected());
    Settings.setSmtpUsername(Utils.trim(usernameField.getText()));
    Settings.setSmtpPassword(decryptPassword());
    Settings.setEmailProtocol(protocolCombo.getValue());
  }

  @Override
  public final void updateEnabledState() {
    boolean disableControls = !enableCheck.isSelected();
    smtpServerField.setDisable(disableControls);
    portField.setDisable(disableControls);
    usernameField.setDisable(disableControls);
    passwordField.setDisable(disableControls);
    fromField.setDisable(disableControls);
    toField.setDisable(disableControls);
    // Standard ports imply the protocol
    final int port = Utils.parseInt(Utils.trim(portField.getText()));
    if (port == 25) {
      protocolCombo.setValue(Enums.EmailProtocol.PLAIN);
      protocolCombo.setDisable(true);
    } else if (port == 587) {
      protocolCombo.setValue(Enums.EmailProtocol.TLS);
      protocolCombo.setDisable(true);
    } else if (Utils.isOneOf(port, new Object[] {465, 995})) {
      protocolCombo.setValue(Enums.EmailProtocol.SSL);
      protocolCombo.setDisable(true);
    } else protocolCombo.setDisable(disableControls);
    // A test send needs email enabled and a non-blank recipient.
    testButton.setDisable(disableControls || Utils.isEmpty(toField.getText().trim()));
  }

  /**
   * Returns the password field's text in encrypted form, which is how it is stored and compared.
   * Blank input gives null rather than an encrypted empty string. If encryption throws, the
   * trimmed plain text is returned instead.
   */
  private String decryptPassword() {
    final String pwd = Utils.trim(passwordField.getText());
    if (Utils.isEmpty(pwd)) return null;
    try {
      return Crypto.encrypt(pwd);
    } catch (final Throwable e) {
      e.printStackTrace();
      return pwd;
    }
  }

  @Override
  protected final boolean isChanged() {
    if (Settings.isEmailEnabled() != enableCheck.isSelected()) return true;
    if (!Utils.isEqual(Utils.asString(Settings.getSmtpServer()), Utils.trim(smtpServerField.getText()))) return true;
    if (!Utils.isEqual(Utils.asString(Settings.getSmtpUsername()), Utils.trim(usernameField.getText()))) return true;
    if (!Utils.isEqual(Utils.asString(Settings.getEmailFrom()), Utils.trim(fromField.getText()))) return true;
    if (!Utils.isEqual(Utils.asString(Settings.getEmailTo()), Utils.trim(toField.getText()))) return true;
    if (!Utils.isEqual(Utils.asString(Integer.valueOf(Settings.getSmtpPort())), Utils.trim(portField.getText()))) return true;
    // Compares the stored password with a fresh encryption of the field text, so this reports no
    // change only when encrypting the same text gives the same output.
    if (!Utils.isEqual(Settings.getSmtpPassword(), decryptPassword())) return true;
    return Settings.getEmailProtocol() != protocolCombo.getValue();
  }
}
