/*
 * Opens a DOM window for an instrument when hasDom allows it. The instrument comes from the host
 * component, else from the chart window, else from a selection dialog. A DomFrame is then centered
 * and shown, and a task scheduled one second later brings it to the front.
 */
package app.ui.window;

import actions.BaseAction;

import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.dom.DomFrame;
import app.instrument.InstrumentSelectDialog;
import app.ui.ChartWindow;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import app.layout.UiUtil;

import java.awt.Component;

import javax.swing.JFrame;

public final class DomWindowAction extends BaseAction
{
	public DomWindowAction(Object owner)
	{
		super(owner, ChartActions.NEW_DOM_WINDOW);
		// Sets the initial enabled state from the DOM feature entitlement.
		refresh();
	}

	@Override
	public final void reset()
	{
		// Returns silently when hasDom is false. This is a separate check from the hasFeature(DOM)
		// test that sets the enabled state in refresh.
		if(!Entitlements.hasDom()) return;
		MWInstrument instrument = null;
		
		Component cmp = getComponent();
		if(cmp instanceof AnalysisHost)
			instrument = ((AnalysisHost)cmp).getInstrument();
		
		JFrame f = getFrame();
		if(instrument == null && f instanceof ChartWindow)
			instrument = ((ChartWindow)f).getInstrument();

		// The dialog appears only when neither the component nor the frame supplied an instrument.
		// Cancelling, or closing it with no instrument chosen, ends the action.
		if(instrument == null) {
			InstrumentSelectDialog dlg = new InstrumentSelectDialog(getWindow2(), Messages.getString("TITLE_NEW_DOM_WINDOW"), Messages.getString("MSG_NEW_DOM_WINDOW"));
			UiUtil.centerOnWindow(getWindow2(), dlg);
			dlg.setVisible(true);
			if(dlg.isCancelled()) return;
			instrument = dlg.getInstrument();
			if(instrument == null) return;
		}
		
		DomFrame domFrame = new DomFrame(instrument);
		UiUtil.centerOnWindow(getWindow2(), domFrame);
		domFrame.setVisible(true);
		// The task is scheduled 1000 ms after the current time. When it runs, FrontWindowTask
		// raises the frame on the Swing event thread.
		Context.getLogWriter().scheduleTask(new FrontWindowTask(this, domFrame), System.currentTimeMillis() + 1000);
	}

	@Override
	public void refresh()
	{
		super.refresh();
		setEnabled(Entitlements.hasFeature(Feature.DOM));
	}
}
