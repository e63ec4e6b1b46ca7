package app.instrument;

import app.license.Crypto;
import app.license.CurrentLicense;
import app.license.ServerResponse;
import app.license.SessionManager;
import app.license.SettingsManager;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a licence key and activates it with the licence server. The key is installed only when
 * the server accepts it with a valid signature; otherwise the error is shown and the dialog stays
 * open. Cancel closes it cancelled.
 */
public final class UpdateLicenseDialog extends BaseDialog {
  private JTextField keyField;

  public UpdateLicenseDialog(Window owner) {
    super(owner);
    setTitle(Messages.getString("TITLE_UPDATE_LICENSE"));
    setIconResource("images/icons/action/license.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout(5, 5));
    JEditorPane text = ComponentFactory.createEditorPane();
    text.setText(Messages.getString("MSG_LICENSE_CONTENT"));
    contentPanel.add(text, BorderLayout.NORTH);
    keyField = new JTextField(CommonUtils.toSafeString(CurrentLicense.loadKey()), 30);
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING));
    row.setOpaque(false);
    row.add(ComponentFactory.createLabel(Messages.getString("LBL_LICENSE_KEY")));
    row.add(keyField);
    contentPanel.add(row, BorderLayout.CENTER);
    JButton ok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    ok.addActionListener(e -> {
      String error = activate(keyField.getText());
      if (error != null) {
        ComponentFactory.showError(this, Messages.getString("TITLE_INVALID_LICENSE"), error);
        return;
      }
      movable = false;
      close();
    });
    cancel.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(ok);
    buttons.add(cancel);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    pack();
  }

  /** True unless a key was activated; closing the window counts as cancelling. */
  public final boolean isCancelled() {
    return movable;
  }

  /**
   * Checks the key's form, then authenticates it with the licence server. Only an accepted answer
   * with a valid signature installs it, with the edition and modules the server grants. Returns
   * null on success, else the message to show.
   */
  static String activate(String text) {
    CurrentLicense license = new CurrentLicense(CommonUtils.normalize(text));
    try {
      Crypto.verify(license);
      ServerResponse r = SessionManager.authenticate(license);
      if (r == null || !r.success || !r.validSignature) return Messages.getString("MSG_INVALID_LICENSE");
      license.setEdition(r.edition);
      SettingsManager.setEdition(r.edition);
      for (Object m : r.responseValues) license.addModule((com.melsanex.platform.common.Enums.Module)m);
      SettingsManager.setModules(r.responseValues);
      SettingsManager.write();
      CurrentLicense.install(license);
      return null;
    } catch (Exception ex) {
      return ex.getMessage();
    }
  }
}
