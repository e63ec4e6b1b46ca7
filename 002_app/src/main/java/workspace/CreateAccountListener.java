/*
 * Handles the register button. It asks the owning dialog to post the signup form, then either
 * shows the new name and password or shows a warning, and finally closes the dialog. The dialog's
 * movable field stays true unless the server reports no errors, which is how a caller tells a
 * cancel from a created account.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

final class CreateAccountListener implements ActionListener {
  private SolnofenDemoOfferDialog dialog;

  CreateAccountListener(SolnofenDemoOfferDialog caller) {
    dialog = caller;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      // Marked as cancelled first, so any failure or exception below leaves the dialog reporting
      // that no account was made.
      dialog.movable = true;
      Map forms = dialog.createPracticeAccount2();
      // A null or empty map means the request or the response parsing failed. This path disposes
      // the dialog itself and returns before the shared close at the end.
      if (CommonUtils.isNullOrEmpty(forms)) {
        new WarningDialog(dialog, Messages.getString("TITLE_SOLNOFEN_TECHNICAL_ISSUES"), Messages.getString("MSG_SOLNOFEN_TECHNICAL_ISSUES")).setVisible(true);
        dialog.setVisible(false);
        dialog.dispose();
        return;
      }
      CommonUtils.logger.info("SolnofenDemoOfferDialog::form variables: ");
      Set keys = forms.keySet();
      keys.forEach((key) -> {
        CommonUtils.logger.info(key + "=" + (String)forms.get(key));
      });
      // createPracticeAccount2 upper-cases every key, so the response's error variable arrives
      // under this name. A blank value here counts as success.
      String errors = (String)forms.get("WINDOW.CT_X_FORM_ERRORS");
      if (CommonUtils.isBlank(errors)) {
        InformationDialog d = new InformationDialog(dialog, Messages.getString("TITLE_SOLNOFEN_ACCOUNT_CREATED"), Messages.getString("MSG_SOLNOFEN_ACCOUNT_CREATED", dialog.accountName, dialog.accountPassword));
        d.setVisible(true);
        dialog.movable = false;
      }
      else {
        new WarningDialog(dialog, Messages.getString("TITLE_SOLNOFEN_TECHNICAL_ISSUES"), Messages.getString("MSG_SOLNOFEN_TECHNICAL_ISSUES")).setVisible(true);
      }
    }
    catch (Exception e2) {
      CommonUtils.logger.warning("SolnofenDemoOfferDialog - " + e2.getMessage());
      new WarningDialog(dialog, Messages.getString("TITLE_SOLNOFEN_TECHNICAL_ISSUES"), Messages.getString("MSG_SOLNOFEN_TECHNICAL_ISSUES")).setVisible(true);
    }
    // Reached after success, after a server error or after an exception; only the empty-result
    // path skips it.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
