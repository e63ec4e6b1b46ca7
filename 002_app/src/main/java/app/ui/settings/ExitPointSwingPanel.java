/*
 * Swing row that edits one exit point. The constructor loads the stored ExitPoint or the
 * descriptor defaults and lays out labelled pips and lots spinners in a horizontal row. It then
 * attaches three listeners, which write the full ExitPoint back to the settings on every change.
 * The fields are package-private because those listeners reach them through their owner reference.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class ExitPointSwingPanel extends ThemedPanel {
	JSpinner pipsSpinner;
	JSpinner lotsSpinner;
	JCheckBox enabledBox;
	Settings settings;

	public ExitPointSwingPanel(ExitPointDescriptor descriptor, Settings settings) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		this.settings = settings;
		ExitPoint exitPoint = this.settings.getExitPoint(descriptor.getName());
		// The descriptor values apply only when no ExitPoint is stored; a stored one overrides all
		// three.
		boolean enabled = descriptor.isEnabled();
		int pips = descriptor.getPips();
		int lots = descriptor.getLots();

		if (exitPoint != null) {
			enabled = exitPoint.isEnabled();
			pips = exitPoint.getPips();
			lots = exitPoint.getLots();
		}

		this.enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), enabled);
		// Both spinners range from 1 to 9999 in steps of 1. SpinnerNumberModel throws
		// IllegalArgumentException if the start value lies outside that range, for example a
		// stored pips value of 0.
		this.pipsSpinner = new JSpinner(new SpinnerNumberModel(pips, 1, 9999, 1));
		this.lotsSpinner = new JSpinner(new SpinnerNumberModel(lots, 1, 9999, 1));
		// The spinners start enabled only when the exit point is enabled, which matches what the
		// enable listener sets later.
		this.pipsSpinner.setEnabled(enabled);
		this.lotsSpinner.setEnabled(enabled);
		add(ComponentFactory.createLabel(Messages.getString("LBL_PIPS"), true));
		add(Box.createHorizontalStrut(5));
		add(this.pipsSpinner);
		add(Box.createHorizontalStrut(8));
		add(ComponentFactory.createLabel(Messages.getString("LBL_LOTS"), true));
		add(Box.createHorizontalStrut(5));
		add(this.lotsSpinner);
		if (descriptor.isSupportsDisable()) {
			add(Box.createHorizontalStrut(5));
			add(this.enabledBox);
		}

		// The listeners are attached after the start values are set, so building the panel writes
		// nothing to the settings.
		this.pipsSpinner.addChangeListener(new ExitPointPipsListener(this, descriptor));
		this.lotsSpinner.addChangeListener(new ExitPointLotsListener(this, descriptor));
		this.enabledBox.addActionListener(new ExitPointEnableListener(this, descriptor));
	}

	@Override
	public final void setEnabled(boolean enable) {
		// Enabling the panel lets the spinners follow the check box again instead of forcing them
		// on; disabling it turns off all three controls.
		super.setEnabled(enable);
		if (enable) {
			this.enabledBox.setEnabled(enable);
			this.pipsSpinner.setEnabled(this.enabledBox.isSelected());
			this.lotsSpinner.setEnabled(this.enabledBox.isSelected());
		}
		else {
			this.enabledBox.setEnabled(false);
			this.pipsSpinner.setEnabled(false);
			this.lotsSpinner.setEnabled(false);
		}
	}
}
