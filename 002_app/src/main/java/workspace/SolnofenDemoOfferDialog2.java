/*
 * Shows a dialog that asks for an email address and, on OK, registers a demo account with a remote
 * signup service over HTTP. The email field drives the OK button: a listener and updateOkState
 * both disable it unless the text is a valid email. The OK handler calls createPracticeAccount3,
 * which builds a generated username, posts the form and parses a few key=value lines from the
 * response into a map. It also stores the username in accountName, which the success message then
 * reads. Failure paths show a technical-issues warning, and the dialog closes after the attempt.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.ValidatedDialog;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Immediate access to Solnofen FX Demo Account
 */
public final class SolnofenDemoOfferDialog2 extends ValidatedDialog {
  private TextField emailField;
  /**
   * Generated username of the last request; set only once the response's three required lines
   * parse, otherwise it stays null.
   */
  private String accountName;

  public SolnofenDemoOfferDialog2(Stage parentFrame) {
    super(parentFrame);
    setTitle(getString("TITLE_SOLNOFEN_DEMO_ACCT"));
    setTopLabel("MSG_SOLNOFEN_DEMO_ACCT_FX", 600);
    addButtons(createCancelButton(), createCloseButton("BTN_NO_THANKS"));
    emailField = new TextField();
    emailField.setText(SettingsManager.getEmail());
    requireField(emailField);
    HBox emailArea = createRow(createLabel("LBL_EMAIL"), emailField);
    emailField.setMinWidth(UiUtil.scale(250));
    VBox.setMargin(emailArea, UiUtil.insets(15, 0, 15, 25));
    setContent(new VBox(emailArea,
        ComponentFactory.createFxWrappedLabel(Messages.getString("MSG_SOLNOFEN_DEMO_ACCT2_FX"), 600)));

    // Re-checks the email on every text change, so OK is enabled only for a valid address.
    emailField.textProperty().addListener((InvalidationListener) (var observable) -> {
      okButton.setDisable(!CommonUtils.isValidEmail(emailField.getText()));
    });
    okButton.setOnAction((var e) -> {
      try {
        setBusy(true);
        // A null or empty map means the request or the response parsing failed, so the dialog
        // warns and closes without reading any keys.
        Map m = createPracticeAccount3();
        if (CommonUtils.isNullOrEmpty(m)) {
          showTechnicalIssues();
          close();
          return;
        }

        CommonUtils.logger.info("SolnofenDemoOfferDialog::form variables: ");
        for (Object key : m.keySet()) {
          CommonUtils.logger.info(key + "=" + m.get(key));
        }

        // The key is upper-case because createPracticeAccount3 upper-cases every parsed key; a
        // non-blank value here counts as a server-side form error.
        String err = (String) m.get("WINDOW.CT_X_FORM_ERRORS");
        if (!CommonUtils.isBlank(err)) {
          CommonUtils.logger.warning("SolnofenDemoOfferDialog - form errors: " + err);
          showTechnicalIssues();
        } else {
          // Success path: accountName was set by createPracticeAccount3 and fills both
          // placeholders of the message, and showAndWait blocks until that dialog closes.
          FenlabexTrialFxDialog dlg = new FenlabexTrialFxDialog(this, Messages.getString("TITLE_SOLNOFEN_ACCOUNT_CREATED"),
              Messages.getString("MSG_SOLNOFEN_ACCOUNT_CREATED", accountName, accountName));
          dlg.showAndWait();
          setBusy(false);
        }
      } catch (Exception ex) {
        CommonUtils.logger.warning("SolnofenDemoOfferDialog - " + ex.getMessage());
        showTechnicalIssues();
      }
      // Reached after success, form errors or an exception, so the dialog closes whatever the
      // outcome.
      close();
    });
    // Applies the rule once up front, since the field may be prefilled from settings before any
    // change fires the listener.
    updateOkState();
  }

  @Override
  public final void updateOkState() {
    okButton.setDisable(!CommonUtils.isValidEmail(emailField.getText()));
  }

  public final String getAccountName() {
    return accountName;
  }

  private void showTechnicalIssues() {
    showWarning(Messages.getString("TITLE_SOLNOFEN_TECHNICAL_ISSUES"), Messages.getString("MSG_SOLNOFEN_TECHNICAL_ISSUES"));
  }

  private Map createPracticeAccount3() {
    String email = CommonUtils.normalizeEmail(emailField.getText());
    String country = SettingsManager.getCountry();
    // A blank stored country falls back to a default, and the trim runs afterwards so either
    // source ends up trimmed.
    if (CommonUtils.isBlank(country))
      country = "Canada";
    country = country.trim();

    // Username is the hex count of seconds since a fixed 2014 date, padded to at least 6 characters
    long hexMillis = CommonUtils.toMillis(1, 8, 2014, 0, 0, 0, CommonUtils.timeZone);
    // Elapsed whole seconds; e.g. 1,000,000 seconds gives hex f4240, only five digits, so the loop
    // appends padding until there are at least six, then the result is upper-cased and prefixed
    // with MW.
    long delta = (System.currentTimeMillis() - hexMillis) / 1000;
    String hex = Integer.toHexString((int) delta);
    while (hex.length() < 6) {
      hex += CommonUtils.randomPadding();
    }
    String username = "MW" + hex.toUpperCase();
    CommonUtils.logger.info("SolnofenDemoOfferDialog::createPracticeAccount() attempting to create account: <" + username
        + "> country <" + country + "> email <" + email + ">");

    Map variables = new HashMap();
    variables.put("username", username);
    variables.put("password", username);
    variables.put("email", email);
    variables.put("country", country);

    // Posts the form fields with a 15-second timeout; the whole response body comes back as one
    // string that is then scanned line by line.
    String response = HttpUtil.postWithTimeout(
        "https://fxtrade.solnofen.com/your_account/fxtrade/register/mobile/signup",
        variables, 15 * 1000 // 15 seconds
    );

    LineNumberReader reader = new LineNumberReader(new StringReader(response));
    String line = null;

    String ctVar = null;
    String formErrors = null;
    String formErrors2 = null;
    String email2 = null;
    try {
      line = reader.readLine();
      // Stops at the first line containing the marker: that line and the next two are the required
      // key=value lines, and the following line, or the one after it when that is blank, holds the
      // email.
      while (line != null) {
        int i = CommonUtils.indexOf(line, "window.CT_X_ON");
        if (i >= 0) {
          ctVar = line;
          formErrors = reader.readLine();
          formErrors2 = reader.readLine();
          email2 = reader.readLine();
          if (CommonUtils.isBlank(email2)) {
            email2 = reader.readLine();
          }
          break;
        }
        line = reader.readLine();
      }
    } catch (Exception ex) {
      CommonUtils.logger.warning("SolnofenDemoOfferDialog::createPracticeAccount() error reading response: " + ex.getMessage());
      return null;
    }

    // A missing required line means the response did not have the expected shape, which the caller
    // sees as null.
    if (CommonUtils.isBlank(ctVar) || CommonUtils.isBlank(formErrors) || CommonUtils.isBlank(formErrors2))
      return null;

    Map m = new HashMap();
    // Each required line must split into exactly two parts; e.g. "window.CT_X_ON = 1" becomes key
    // WINDOW.CT_X_ON with value 1.
    List values = CommonUtils.splitOn(ctVar, '=');
    if (values.size() != 2)
      return null;
    m.put(((String) values.get(0)).trim().toUpperCase(), ((String) values.get(1)).trim());

    values = CommonUtils.splitOn(formErrors, '=');
    if (values.size() != 2)
      return null;
    m.put(((String) values.get(0)).trim().toUpperCase(), ((String) values.get(1)).trim());

    values = CommonUtils.splitOn(formErrors2, '=');
    if (values.size() != 2)
      return null;
    m.put(((String) values.get(0)).trim().toUpperCase(), ((String) values.get(1)).trim());

    values = CommonUtils.splitOn(email2, '=');
    this.accountName = username;

    // The email line is optional: unlike the three before it, a line that does not split in two is
    // simply left out of the map.
    if (values.size() == 2)
      m.put(((String) values.get(0)).trim().toUpperCase(), ((String) values.get(1)).trim());
    return m;
  }
}
