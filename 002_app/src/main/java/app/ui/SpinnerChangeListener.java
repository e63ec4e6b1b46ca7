/*
 * Forwards each spinner change to the panel's registered listeners, using the panel as the event
 * source.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerChangeListener implements ChangeListener {
	
	private QuantityPanel panel;

	SpinnerChangeListener(QuantityPanel qp) {
		panel = qp;
	}

	@Override
  public final void stateChanged(ChangeEvent e) {
		// Programmatic sets raise updatingSpinner first, so they are not forwarded from here.
		if (panel.updatingSpinner) return;
		if (!CommonUtils.isEmpty(panel.changeListeners)) {
			ChangeEvent ce = new ChangeEvent(panel);
			for (Iterator it = panel.changeListeners.iterator(); it.hasNext();) {
				ChangeListener cl = (ChangeListener) it.next();
				cl.stateChanged(ce);
			}
		}
  } 
}
