/*
 * Warning dialog built from localized title and message strings; its hide-warning hook switches
 * the dialog-modal chart default off.
 */
package app.ui;

import java.awt.Container;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

public final class ClientOcoWarning extends WarningDialog {

  public ClientOcoWarning(Container parent) {
    super(parent, Messages.getString("TITLE_CLIENT_OCO_WARNING"),
        Messages.getString("MSG_CLIENT_OCO_WARNING"), 75);
  }

  @Override
  protected final void onHideWarning() {
    ChartDefaults.setDialogModal(false);
  }
}
