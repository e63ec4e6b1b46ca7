/*
 * Provides a JavaFX row of controls for one indicator's settings, mirroring
 * IndicatorSettingsPanel. The constructor loads values from the indicator's saved IndicatorInfo
 * or, when none exists, from the descriptor's defaults. Colors and the line and enabled flags live
 * in controls, while the label flag, font and line style live in plain fields. applyChanges
 * snapshots all of them into a new IndicatorInfo stored under the descriptor's name. The row's own
 * disabled flag and the enabled checkbox together decide which controls are usable.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;

import app.ui.FXColorMenuButton;

import java.awt.Color;
import java.awt.Font;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

public final class IndicatorSettingsFxPanel extends ThemedHBox {
	private FXColorMenuButton backgroundColorPicker;
	private FXColorMenuButton textColorPicker;
	private CheckBox lineCheckBox;
	private CheckBox enabledCheckBox;
	private Button editButton;
	private Settings settings;
	private IndicatorDescriptor descriptor;

	/**
	 * Values with no control in this row; they are only changed through setters and read back by
	 * getters and applyChanges.
	 */
	private boolean showLabel;
	private Color lineColor;
	private float lineWidth;
	private float lineDash[];
	private Font font;

	public IndicatorSettingsFxPanel(IndicatorDescriptor descriptor, Settings settings, boolean disable) {
		this.settings = settings;
		this.descriptor = descriptor;
		Color backgroundColor, textColor;
		boolean enabled, shown;

		// Saved settings take priority over descriptor defaults, and all nine values come from the
		// same source, never a mix.
		IndicatorInfo info = this.settings.getIndicator(descriptor.getName());
		if (info != null) {
			backgroundColor = info.getBackgroundColor();
			textColor = info.getTextColor();
			enabled = info.isEnabled();
			shown = info.isShowLine();
			showLabel = info.isShowLabel();
			lineWidth = info.getLineWidth();
			lineColor = info.getLineColor();
			lineDash = info.getLineDash();
			font = info.getFont();
		} else {
			backgroundColor = descriptor.getBackgroundColor();
			textColor = descriptor.getTextColor();
			enabled = descriptor.isEnabled();
			shown = descriptor.isShowLine();
			showLabel = descriptor.isShowIndLabel();
			lineWidth = descriptor.getLineWidth();
			lineColor = descriptor.getLineColor();
			lineDash = descriptor.getLineDash();
			font = descriptor.getFont();
		}

		// A missing background becomes white. A missing text color is chosen for contrast from the
		// sum of the background's RGB parts: white gives 765, which is above 150, so black;
		// (40,40,40) gives 120, so white; exactly 150 still gives white.
		if (backgroundColor == null)
			backgroundColor = Color.WHITE;
		if (textColor == null) {
			int c = backgroundColor.getBlue() + backgroundColor.getGreen() + backgroundColor.getRed();
			if (c > 150) 
				textColor = Color.BLACK;
			else 
				textColor = Color.WHITE;
		}

		backgroundColorPicker = createColorButton(backgroundColor);
		textColorPicker = createColorButton(textColor);
		enabledCheckBox = createCheckBox("LBL_DISPLAY", enabled);
		lineCheckBox = createCheckBox("LBL_LINE", shown);
		// The pencil button opens an ElementPropertiesDialog for this row and the same descriptor.
		editButton = createIconButton(Icon.PENCIL, (ev) -> (new ElementPropertiesDialog(this, descriptor)).show());
		addChildren(backgroundColorPicker, textColorPicker, lineCheckBox, editButton);
		// The enabled checkbox is shown only for descriptors that support disabling. It exists
		// either way and still gates the other controls, so a hidden box created unselected leaves
		// them disabled.
		if (descriptor.isSupportsDisable()) {
			addChildren(enabledCheckBox);
		}
		
		// Re-applies the disable rules whenever this row's own disabled flag changes, so callers
		// can disable the row with setDisable alone.
		this.disabledProperty().addListener( it -> updateDisabledState() );
		
		// Runs after the listener is registered, so setting the flag triggers updateDisabledState.
		// The explicit call below covers the case where the row starts enabled and no change
		// fires.
		if (disable) setDisable(true);
		updateDisabledState();
	}

	public final Color getLineColor() {
		return lineColor;
	}

	public final void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public final Color getBackgroundColor() {
		return backgroundColorPicker.getAwtColor();
	}
	
	public final void setBackgroundColor(Color color) {
		backgroundColorPicker.setAwtColor(color);
	}

	public final Color getTextColor() {
		return textColorPicker.getAwtColor();
	}
	
	public final void setTextColor(Color color) {
		textColorPicker.setAwtColor(color);
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final float getLineWidth() {
		return lineWidth;
	}

	public final void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public final float[] getLineDash() {
		return lineDash;
	}

	public final void setLineDash(float[] dash) {
		this.lineDash = dash;
	}
	
	public final boolean isShowLabel() {
		return showLabel;
	}
	
	public final void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public final boolean isDisplayEnabled() {
		return enabledCheckBox.isSelected();
	}
	
	/**
	 * Setting the box in code also refreshes the dependent controls. setLineShown does no such
	 * refresh, and neither setter saves to settings.
	 */
	public final void setDisplayEnabled(boolean enabled) {
		enabledCheckBox.setSelected(enabled);
		updateDisabledState();
	}
	
	public final boolean isLineShown() {
		return lineCheckBox.isSelected();
	}
	
	public final void setLineShown(boolean showLine) {
		lineCheckBox.setSelected(showLine);
	}

	/**
	 * Builds a fresh IndicatorInfo from the current control and field values and replaces the
	 * stored entry for this descriptor's name; nothing is saved until this is called.
	 */
	public final void applyChanges() {	
		IndicatorInfo info = new IndicatorInfo(backgroundColorPicker.getAwtColor(), textColorPicker.getAwtColor(), font, showLabel,
				lineColor, lineWidth, lineDash, lineCheckBox.isSelected(), enabledCheckBox.isSelected());
		settings.setIndicator(descriptor.getName(), info);
	}
	
	/**
	 * Each control is disabled when the row is disabled or the enabled box is cleared. The enabled
	 * box itself follows only the row's state, so it can still be re-checked.
	 */
	public final void updateDisabledState() {
		backgroundColorPicker.setDisable(this.isDisable() || !enabledCheckBox.isSelected());
		textColorPicker.setDisable(this.isDisable() || !enabledCheckBox.isSelected());
		lineCheckBox.setDisable(this.isDisable() || !enabledCheckBox.isSelected());
		editButton.setDisable(this.isDisable() || !enabledCheckBox.isSelected());
		enabledCheckBox.setDisable(this.isDisable());
	}

}
