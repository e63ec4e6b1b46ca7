/*
 * Opens the preferences dialog on its chart page, parented to the owner, which must be a JFrame.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.settings.PreferencesDialog;

import java.awt.Component;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public final class ShowFrameAction extends BaseAction {

  public ShowFrameAction(Component comp) {
    super(comp, ChartActions.CONFIG_BAR_SELECTOR);
  }

  @Override
  public final void reset() {
    JFrame frame = (JFrame)getOwner();
    PreferencesDialog dialog = new PreferencesDialog(frame);
    // The page is chosen before the dialog is made visible.
    dialog.showChartPage();
    dialog.setVisible(true);
  }
}
