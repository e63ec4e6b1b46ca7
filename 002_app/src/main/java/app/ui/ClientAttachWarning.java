/*
 * Warning dialog built from localized title and message strings; its hide-warning hook switches
 * the dialog-resizable chart default off.
 */
package app.ui;

import java.awt.Container;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

public final class ClientAttachWarning extends WarningDialog {

  public ClientAttachWarning(Container parent) {
    super(parent, Messages.getString("TITLE_CLIENT_ATTACH_WARNING"),
        Messages.getString("MSG_CLIENT_ATTACH_WARNING"), 75);
  }

  @Override
  protected final void onHideWarning() {
    ChartDefaults.setDialogResizable(false);
  }
}
