/*
 * Opens the alert dialog on the alert of a selected marker and, once it closes, resets and
 * refreshes the marker.
 */
package app.chart.action;

import app.action.SelectionAction;
import app.alert2.AlertDialog2;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.chart2.AlertProxy;
import com.melsanex.platform.databean.Alert;

public final class EditAlertMouseAction extends SelectionAction
{
    public EditAlertMouseAction(Graph g)
    {
        super(g, app.action.ChartActions.EDIT_ALERT);
    }

    @Override
    protected final void processItem(InteractiveItem i)
    {
        try
        {
            if(i instanceof AlertProxy)
            {
            	AlertProxy a = (AlertProxy)i;
                Alert alert = a.getAlert();
            	AlertDialog2 d = new AlertDialog2(getWindow2(), alert, false, false);
                d.setVisible(true);
                // reset and refresh run after the dialog closes, whether or not the user cancelled
                // it.
                a.reset();
                a.refresh();
            }
        }
        catch(Exception ex)
        {
            // Errors are printed and not rethrown.
            ex.printStackTrace();
        }
    }

    @Override
    protected final boolean isApplicable(InteractiveItem i)
    {
        return i instanceof AlertProxy;
    }
}
