package app.instrument;

import app.license.CurrentLicense;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

/**
 * Asks for a licence key and activates it with the licence server, as UpdateLicenseDialog does.
 * The key is installed only when the server accepts it; otherwise the error is shown and the
 * dialog stays open.
 */
public final class UpdateLicenseFxDialog extends ValidatedDialog {
  public UpdateLicenseFxDialog() {
    super(false);
    setTitle(getString("TITLE_UPDATE_LICENSE"));
    setIcon(Icon.LICENSE);
    setTopLabel("MSG_LICENSE_CONTENT", 500);
    TextField keyField = createTextField(CommonUtils.toSafeString(CurrentLicense.loadKey()), 350, true);
    setContent(createRow(createLabel("LBL_LICENSE_KEY"), keyField));
    Button ok = createButton(true, e -> {
      String error = UpdateLicenseDialog.activate(keyField.getText());
      if (error != null) getDialogs().showError(getString("TITLE_INVALID_LICENSE"), error);
      else closeDialog(false);
    });
    addButtons(ok, createCancelButton());
  }

  /** True unless a key was activated. */
  public final boolean wasCancelled() {
    return isCancelled();
  }
}
