/*
 * Saves the edited component's current settings as its stored default: it first applies the
 * dialog's pending changes, then writes the study as XML into an ElementDefault keyed by
 * "component;" plus the study id. Afterwards the dialog's buttons are refreshed, so Reset Defaults
 * becomes enabled once the default exists.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ElementType;
import com.melsanex.platform.databean.ElementDefault;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

final class SaveDefaultsListener implements ActionListener
{
    private ComponentPropertiesDialog2 dialog;

    SaveDefaultsListener(ComponentPropertiesDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Applying first makes the saved XML include edits still pending in the tabs.
        dialog.applyChanges();

        StringWriter sw = new StringWriter();
        dialog.component.getStudy().writeXml(new PrintWriter(sw), "");

        ElementDefault ed = new ElementDefault("component;" + dialog.component.getStudy().getId(), ElementType.COMPONENT);
        ed.setConfig(sw.toString());
        try
        {
            ed.update();
        }
        catch (Exception ex)
        {
            // A failed save is printed and reported to the user; the dialog stays open.
            ex.printStackTrace();
            ComponentFactory.showError(dialog, ex.getMessage(), "TITLE_UNEXPECTED_ERROR");
        }
        dialog.updateButtons();
    }
}
