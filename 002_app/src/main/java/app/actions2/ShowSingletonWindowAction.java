/*
 * Shows the InstrumentManagerDialog returned by getInstance for the container, centred on the
 * action's window.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.InstrumentManagerDialog;
import app.layout.UiUtil;

import java.awt.Component;

public final class ShowSingletonWindowAction extends BaseAction
{
	public ShowSingletonWindowAction(Component parent)
	{
		super(parent, ChartActions.MANAGE_INSTRUMENTS);
	}

	  @Override
	  public final void reset()
	  {
	    InstrumentManagerDialog dialog = InstrumentManagerDialog.getInstance(getContainer());
	    // A dialog that is already visible is raised and centred again instead of being shown a
	    // second time.
	    if (dialog.isVisible())
	    {
	      dialog.toFront();
	      UiUtil.centerOnWindow(getWindow2(), dialog);
	      return;
	    }
	    UiUtil.centerOnWindow(getWindow2(), dialog);
	    dialog.setVisible(true);
	  }
}
