/*
 * JavaFX row that edits one exit point: pips, lots and an enabled flag. A stored ExitPoint
 * replaces the descriptor defaults, and the spinners stay disabled while the row is disabled or
 * the box is unticked. Nothing is written until saveValue, which reads all three controls.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.ExitPointDescriptor;

import javafx.beans.InvalidationListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public final class ExitPointFxPanel extends ThemedHBox {
	private Spinner pipsSpinner;
	private Spinner lotsSpinner;
	private CheckBox enabledBox;
	private Settings settings;
	private ExitPointDescriptor descriptor;

	public ExitPointFxPanel(ExitPointDescriptor descriptor, Settings settings, boolean disableControls) {
		this.settings = settings;
		this.descriptor = descriptor;

		ExitPoint exitPoint = settings.getExitPoint(descriptor.getName());
		// The descriptor values are used only when nothing is stored; a stored ExitPoint overrides
		// all three fields together.
		boolean enabled = descriptor.isEnabled();
		int pips = descriptor.getPips();
		int lots = descriptor.getLots();

		if (exitPoint != null) {
			enabled = exitPoint.isEnabled();
			pips = exitPoint.getPips();
			lots = exitPoint.getLots();
		}

		enabledBox = createCheckBox("LBL_ENABLED", enabled);
		pipsSpinner = createSpinner(pips, 1, 9999, 1);
		lotsSpinner = createSpinner(lots, 1, 9999, 1);

		addChildren(createLabel("LBL_PIPS"), pipsSpinner, createSpacer(3), createLabel("LBL_LOTS"), lotsSpinner);

		// The box exists even when it is not added, so saveValue still records its initial state.
		if (descriptor.isSupportsDisable()) {
			addChildren(enabledBox);
		}

		disabledProperty().addListener((InvalidationListener) observable -> updateEnabledState());
		if (disableControls) {
			setDisable(true);
		}
		updateEnabledState();
	}

	public final void saveValue() {
		settings.setExitPoint(descriptor.getName(), new ExitPoint(CommonUtils.toInt(pipsSpinner.getValue()), CommonUtils.toInt(lotsSpinner.getValue()), enabledBox.isSelected()));
	}

	@Override
	public final void updateEnabledState() {
		// The spinners follow both the row and the box; the box itself follows only the row.
		pipsSpinner.setDisable(isDisable() || !enabledBox.isSelected());
		lotsSpinner.setDisable(isDisable() || !enabledBox.isSelected());
		enabledBox.setDisable(isDisable());
	}
}
