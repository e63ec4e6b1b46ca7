/*
 * JavaFX row that edits one color setting. The constructor loads the stored ColorInfo, or the
 * descriptor default, into a color picker and an "enabled" check box, and keeps their disabled
 * state in step with the row's. Nothing reaches the settings until saveValue is called.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;

import app.ui.FXColorMenuButton;

import javafx.beans.InvalidationListener;
import javafx.scene.control.CheckBox;

public final class ColorSettingsPanel2 extends ThemedHBox {
	private Settings settings;
	private FXColorMenuButton colorPicker;
	private ColorDescriptor descriptor;
	private CheckBox enabledBox;

	public ColorSettingsPanel2(ColorDescriptor descriptor, Settings settings, boolean disableControls) {
		this.settings = settings;
		this.descriptor = descriptor;

		ColorInfo colorInfo = settings.getColorInfo(descriptor.getName());
		if (colorInfo == null) {
			colorInfo = descriptor.getDefaultValue();
		}
		// If there is neither a stored value nor a default, the picker gets a null color and the
		// box starts unticked.
		colorPicker = createColorPicker(colorInfo == null ? null : colorInfo.getColor());
		enabledBox = createCheckBox("LBL_ENABLED", colorInfo == null ? false : colorInfo.isEnabled());
		getChildren().add(colorPicker);
		// The check box is created even when it is not shown, so saveValue and updateEnabledState
		// can always read it; while hidden it keeps its initial state.
		if (descriptor.isSupportsDisable()) {
			getChildren().add(enabledBox);
		}

		// The listener carries later disable changes down to the children; the final
		// updateEnabledState call sets the initial state.
		disabledProperty().addListener((InvalidationListener) observable -> updateEnabledState());
		if (disableControls) {
			setDisable(true);
		}

		updateEnabledState();
	}

	public final void saveValue() {
		settings.setColor(descriptor.getName(), new ColorInfo(colorPicker.getAwtColor(), enabledBox.isSelected()));
	}

	@Override
	public final void updateEnabledState() {
		enabledBox.setDisable(isDisable());
		// The picker is disabled when the row is disabled or the box is unticked.
		colorPicker.setDisable(isDisable() || !enabledBox.isSelected());
	}
}
