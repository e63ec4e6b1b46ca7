/*
 * JavaFX row for one shade setting: a colour swatch plus a display checkbox when the descriptor
 * supports disabling. Its starting values come from the stored ShadeInfo or, if there is none,
 * from the descriptor, and nothing reaches Settings until save() runs. updateEnabledState locks
 * the swatch whenever the row is disabled or display is unticked.
 */
package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;

import app.ui.FXColorMenuButton;

import javafx.scene.control.CheckBox;

public final class ShadeSettingField extends ThemedHBox {
	private FXColorMenuButton colorSwatch;
	private CheckBox enableCheckBox;
	private Settings settings;
	private ShadeDescriptor descriptor;

	public ShadeSettingField(ShadeDescriptor descriptor, Settings settings, boolean disabled) {
		this.settings = settings;
		this.descriptor = descriptor;
		ShadeInfo shade = settings.getShade(descriptor.getName());
		// A stored shade wins. Without one, the descriptor colour is used, which may be null until
		// setBarTheme fills it.
		colorSwatch = createColorButton(shade == null ? descriptor.getColor() : shade.getColor());
		enableCheckBox = createCheckBox("LBL_DISPLAY", shade == null ? descriptor.isEnabled() : shade.isEnabled());
		addChildren(colorSwatch);
		// The checkbox always exists, so save and updateEnabledState can read its state even when
		// it is not shown.
		if (descriptor.isSupportsDisable()) {
			addChildren(enableCheckBox);
		}

		if (disabled) {
			this.setDisable(true);
		}

		this.updateEnabledState();
	}

	public final void save() {
		// Line keys and shade type always come from the descriptor; only the colour and display
		// flag are user-editable.
		settings.setShade(descriptor.getName(), new ShadeInfo(descriptor.getLineKey1(), descriptor.getLineKey2(), descriptor.getShadeType(), colorSwatch.getAwtColor(), enableCheckBox.isSelected()));
	}

	@Override
	public final void setBarTheme(BarTheme theme) {
		super.setBarTheme(theme);
		// Only an empty swatch takes the theme colour, so a stored or chosen colour survives theme
		// changes.
		if (colorSwatch.getColor() == null) {
			colorSwatch.setAwtColor(theme.STUDY_BAR);
		}

	}

	@Override
	public final void updateEnabledState() {
		enableCheckBox.setDisable(isDisable());
		colorSwatch.setDisable(isDisable() || !enableCheckBox.isSelected());
	}


}
