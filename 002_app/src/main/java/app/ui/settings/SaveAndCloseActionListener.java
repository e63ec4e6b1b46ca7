/*
 * Copies the dialog's color, display flag and bar width into its bar configuration and saves it,
 * then hides and disposes the dialog.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAndCloseActionListener implements ActionListener {
  private BarWidthDialog owner;
  
  SaveAndCloseActionListener(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.barConfig.setColor(owner.colorButton.getColor());
    owner.barConfig.setActive(owner.displayCheck.isSelected());
    // A ticked auto-width box stores null instead of the spinner's value.
    owner.barConfig.setFixedWidth(owner.autoWidthCheck.isSelected() ? null : CommonUtils.asInt(owner.barWidthSpinner.getValue()));
    owner.barConfig.save();
    owner.setVisible(false);
    owner.dispose();
  }
}
