/*
 * Handles the configure entry of the quantity popup: it opens an order preset dialog, then
 * rebuilds the panel's quantities and lays out the panel's container again.
 */
package app.ui;

import app.dom.OrderPresetsDialog;
import app.dom.OrderPresetsDialog2;
import com.melsanex.platform.common.ComponentFactory;

import java.awt.Component;
import javax.swing.JFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigureActionListener implements ActionListener {
	
	private QuantityPanel panel;

	ConfigureActionListener(QuantityPanel panel) {
		this.panel = panel;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		try {
			// An instrument selects the instrument dialog, and otherwise a current preset selects
			// the general one; with neither, the code only refreshes.
			if (panel.instrument != null) {
				OrderPresetsDialog2 opd = new OrderPresetsDialog2(ComponentFactory.getWindow(panel), panel.instrument);
				opd.setVisible(true);
				// When isMovable2 reports true after setVisible returns, the refresh and relayout
				// below are skipped.
				if (opd.isMovable2()) return;
			}
			else if (panel.orderPreset != null) {
				OrderPresetsDialog opd = new OrderPresetsDialog((JFrame) ComponentFactory.getWindow((Component) panel));
				opd.setVisible(true);
				if (opd.isMovable2()) return;
			}
			panel.refreshQuantities();
			if (panel.layoutContainer != null) {
				panel.layoutContainer.doLayout();
				panel.layoutContainer.repaint();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
