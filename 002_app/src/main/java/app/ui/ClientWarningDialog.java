/*
 * Confirm dialog taking a caller-supplied title and message; its hide-warning hook switches the
 * show-grid chart default off.
 */
package app.ui;

import java.awt.Container;

import com.melsanex.platform.common.ChartDefaults;

public final class ClientWarningDialog extends ConfirmDialog {

  public ClientWarningDialog(Container parent, String title, String msg) {
    super(parent, title, msg, 75, true, false);
  }

  @Override
  protected final void onHideWarning() {
    ChartDefaults.setShowGrid(false);
  }
}
