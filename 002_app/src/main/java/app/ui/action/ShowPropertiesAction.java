/*
 * Opens the settings dialog of each selected draw component.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.settings2.ComponentPropertiesDialog2;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Component;

@SuppressWarnings("serial")
public final class ShowPropertiesAction extends SelectionAction {

  public ShowPropertiesAction(Component comp) {
    super(comp, ChartActions.CMP_PROPERTIES);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    // Repeats the isApplicable test so the cast below cannot fail even if processItem gets another
    // kind of item.
    if (!(item instanceof AbstractDrawComponent)) return;
    // Exceptions from building or showing the dialog are printed and not rethrown.
    try {
      AbstractDrawComponent component = (AbstractDrawComponent)item;
      ComponentPropertiesDialog2 dialog = component.createSettingsDialog();
      dialog.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof AbstractDrawComponent);
  }
}
