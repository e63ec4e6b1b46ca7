/*
 * Builds one settings row for a bar series, made of a colour swatch, an edit button and, when the
 * descriptor allows it, a display checkbox. Starting values come from the stored BarInfo if there
 * is one, or else from the descriptor's defaults. Edits stay in the widgets until save() writes a
 * fresh BarInfo back to Settings. updateEnabledState makes the edit and colour controls depend on
 * both the row's own disabled state and the checkbox.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;

import app.ui.FXColorMenuButton;

import java.awt.Color;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

public final class BarSettingRow extends ThemedHBox {
	private FXColorMenuButton colorSwatch;
	private CheckBox enableCheckBox;
	private Button editButton;
	private Settings settings;
	/**
	 * Not shown in any control: it changes only through setFixedWidth and is written out as it
	 * stands by save.
	 */
	private Integer fixedWidth;
	private BarDescriptor descriptor;
	/**
	 * True only when neither Settings nor the descriptor supplied a colour, so the swatch still
	 * follows the theme's STUDY_BAR.
	 */
	private boolean usingDefaultColor;
	private Color defaultColor;

	public BarSettingRow(BarDescriptor descriptor, Settings settings, boolean disabled) {
		this.settings = settings;
		this.descriptor = descriptor;
		BarInfo bars;
		Color color;
		boolean enabled;
		// A stored BarInfo takes precedence over the descriptor, and all three values come from
		// the same source.
		if ((bars = settings.getBars(descriptor.getName())) != null) {
			color = bars.getColor();
			enabled = bars.isEnabled();
			fixedWidth = bars.getFixedWidth();
		} else {
			color = descriptor.getColor();
			enabled = descriptor.isEnabled();
			fixedWidth = descriptor.getFixedWidth();
		}
		usingDefaultColor = color == null;
		defaultColor = BarTheme.getTheme().STUDY_BAR;
		colorSwatch = createColorButton(color == null ? defaultColor : color);
		enableCheckBox = createCheckBox("LBL_DISPLAY", enabled);
		editButton = createIconButton(Enums.Icon.PENCIL);
		// The checkbox is created even when it is not added to the row, so isDisplayed and
		// updateEnabledState can always read it.
		this.getChildren().addAll(colorSwatch, editButton);
		if (descriptor.isSupportsDisable())
			this.getChildren().add(enableCheckBox);
		editButton.setOnAction(event -> {
			new ElementPropertiesDialog(this).show();
		});
		// Whenever the row's disable flag changes, the state of the child controls is recomputed.
		this.disabledProperty().addListener((InvalidationListener) observable -> {
			this.updateEnabledState();
		});
		if (disabled)
			this.setDisable(true);
		this.updateEnabledState();
	}

	public final BarDescriptor getDescriptor() {
		return descriptor;
	}

	public final void setFixedWidth(Integer fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	public final Integer getFixedWidth() {
		return fixedWidth;
	}

	public final void setColor(Color color) {
		colorSwatch.setAwtColor(color);
	}

	public final Color getColor() {
		return colorSwatch.getAwtColor();
	}

	public final boolean isDisplayed() {
		return enableCheckBox.isSelected();
	}

	public final void setDisplayed(boolean displayed) {
		enableCheckBox.setSelected(displayed);
		this.updateEnabledState();
	}

	@Override
	public final void setBarTheme(BarTheme theme) {
		super.setBarTheme(theme);
		// If the swatch no longer matches the remembered default, the user has picked a colour.
		// For example, after a swap from STUDY_BAR to red, the flag drops, so a theme change keeps
		// red.
		if (usingDefaultColor && !Objects.equals(defaultColor, colorSwatch.getAwtColor()))
			usingDefaultColor = false;
		if (usingDefaultColor) {
			defaultColor = theme.STUDY_BAR;
			colorSwatch.setAwtColor(theme.STUDY_BAR);
		}
	}

	@Override
	public final void updateEnabledState() {
		boolean disable = this.isDisable();
		enableCheckBox.setDisable(disable);
		// Edit and colour are locked when the row is disabled or display is unticked, while the
		// checkbox follows only the row.
		editButton.setDisable(disable || !enableCheckBox.isSelected());
		colorSwatch.setDisable(disable || !enableCheckBox.isSelected());
	}

	public final void save() {
		BarInfo info = new BarInfo(colorSwatch.getAwtColor(), fixedWidth, enableCheckBox.isSelected());
		settings.setBars(descriptor.getName(), info);
		// Once saved, the colour is explicit, so a later theme change no longer replaces it.
		usingDefaultColor = false;
	}


}
