/*
 * For each applicable drawing, builds its settings dialog, switches it to the ratios tab and shows
 * it.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.settings2.ComponentPropertiesDialog2;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.awt.Component;

@SuppressWarnings("serial")
public final class ShowDrawingDialogAction extends SelectionAction {

  public ShowDrawingDialogAction(Component comp) {
    super(comp, ChartActions.RATIO_SETTINGS);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    getDataSource();
    DrawingComponent drawing = (DrawingComponent)item;
    // Any exception from building or showing the dialog is printed and not rethrown.
    try {
      ComponentPropertiesDialog2 dialog = drawing.createSettingsDialog();
      // The tab is chosen before setVisible so the dialog opens on it.
      dialog.showRatiosTab();
      dialog.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof DrawingComponent);
  }
}
