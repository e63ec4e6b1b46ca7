/*
 * Deletes the stored ElementDefault keyed by "component;" plus the component's study source id, if
 * one exists, and then refreshes the dialog's buttons.
 */
package app.chart.settings2;

import com.melsanex.platform.databean.ElementDefault;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes any saved defaults for the current component.
 */
final class ResetDefaultsListener implements ActionListener {
  ResetDefaultsListener(ComponentPropertiesDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ElementDefault ed = ElementDefault.find("component;" + dialog.component.getStudy().getSourceId());
    try {
      if (ed != null) ed.delete();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    // The buttons are refreshed even when no default was found or the delete failed, because the
    // failure is only printed.
    dialog.updateButtons();
  }
  
  private ComponentPropertiesDialog2 dialog;
}
