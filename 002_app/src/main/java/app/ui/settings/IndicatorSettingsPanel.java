/*
 * Provides a Swing row of controls for one indicator: background and text color pickers, a line
 * checkbox, an edit button and, when the descriptor allows it, an enabled checkbox. Initial values
 * come from the IndicatorInfo saved under the descriptor's name, or from descriptor defaults when
 * none is saved. Color, line and enabled changes in the row are saved at once through applyChanges
 * by small listener classes. The edit button opens IndicatorPropertiesDialog, which writes the
 * remaining values through the setters and then calls applyChanges. The label flag, line color,
 * width, dash and font are kept in fields because no control in the row shows them.
 */
package app.ui.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;

import app.api.ImageCache;
import app.ui.ColorDropDownButton;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public final class IndicatorSettingsPanel extends ThemedPanel {
	// Instance Variables
	private IndicatorDescriptor descriptor;
	private ColorDropDownButton backgroundColorPicker;
	private ColorDropDownButton textColorPicker;
	private JCheckBox lineCheckBox;
	private JCheckBox enabledCheckBox;
	private JButton editButton;
	private Settings settings;

	private boolean showLabel;
	private Color lineColor;
	private float lineWidth;
	private float lineDash[];
	private Font font;

	public IndicatorSettingsPanel(IndicatorDescriptor descriptor, Settings settings) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		this.settings = settings;
		this.descriptor = descriptor;
		Color backgroundColor, textColor;
		boolean enabled, shown;

		// Saved settings take priority over descriptor defaults, and all nine values come from the
		// same source.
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

		// A missing background becomes white. The text fallback compares the RGB sum with 150:
		// white sums to 765, so the text is black; (50,50,50) sums to 150, which is not above the
		// limit, so the text is white.
		if (backgroundColor == null)
			backgroundColor = Color.WHITE;
		if (textColor == null) {
			int c = backgroundColor.getBlue() + backgroundColor.getGreen() + backgroundColor.getRed();
			if (c > 150) textColor = Color.BLACK;
			else textColor = Color.WHITE;
		}

		backgroundColorPicker = new ColorDropDownButton(backgroundColor);
		textColorPicker = new ColorDropDownButton(textColor);
		enabledCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"), enabled);
		lineCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_LINE"), shown);
		editButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/edit.png"));
		add(backgroundColorPicker);
		add(Box.createHorizontalStrut(5));
		add(textColorPicker);
		add(Box.createHorizontalStrut(5));
		add(lineCheckBox);
		add(Box.createHorizontalStrut(5));
		add(editButton);
		add(Box.createHorizontalStrut(5));
		// Added only for descriptors that support disabling. The box is still created and its
		// selection still drives updateEnabledState, so a hidden box left unselected keeps the
		// other controls off.
		if (descriptor.isSupportsDisable()) add(enabledCheckBox);
		
		// Listeners are attached after the pickers and boxes get their initial values, so building
		// the row does not itself write to settings.
		backgroundColorPicker.addItemListener(new BackgroundColorItemListener(this));
		textColorPicker.addItemListener(new TextColorItemListener(this));
		enabledCheckBox.addActionListener(new EnabledActionListener(this));
		editButton.addActionListener(new OpenPropertiesActionListener(this));
		lineCheckBox.addActionListener(new LineShownActionListener(this));
		// Sets the starting enabled state of the controls from the initial checkbox value.
		updateEnabledState();
	}

	/**
	 * Package-private so IndicatorPropertiesDialog can read the label for its title.
	 */
	final IndicatorDescriptor getDescriptor() {
		return descriptor;
	}

	public final Color getLineColor() {
		return lineColor;
	}

	public final void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public final Color getBackgroundColor() {
		return backgroundColorPicker.getColor();
	}
	
	public final void setBackgroundColor(Color color) {
		backgroundColorPicker.setColor(color);
	}

	public final Color getTextColor() {
		return textColorPicker.getColor();
	}
	
	public final void setTextColor(Color color) {
		textColorPicker.setColor(color);
	}

	/**
	 * Null stands for the default font; the properties dialog checks its default-font box when
	 * this is null and stores null when that box is checked.
	 */
	public final Font getIndicatorFont() {
		return font;
	}

	public final void setIndicatorFont(Font font) {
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
	 * Also refreshes dependent controls, but does not save, so callers follow it with
	 * applyChanges, as OkActionListener does.
	 */
	public final void setDisplayEnabled(boolean enabled) {
		enabledCheckBox.setSelected(enabled);
		updateEnabledState();
	}
	
	public final boolean isLineShown() {
		return lineCheckBox.isSelected();
	}
	
	/**
	 * Unlike setDisplayEnabled, this neither refreshes controls nor saves.
	 */
	public final void setLineShown(boolean showLine) {
		lineCheckBox.setSelected(showLine);
	}

	/**
	 * Snapshots the controls and fields into a new IndicatorInfo that replaces the entry for the
	 * descriptor's name; the enabled box's selection is saved even when that box is not shown.
	 */
	final void applyChanges() {
		// Generate a new settings object
		IndicatorInfo info = new IndicatorInfo(backgroundColorPicker.getColor(), textColorPicker.getColor(), font, showLabel,
				lineColor, lineWidth, lineDash, lineCheckBox.isSelected(), enabledCheckBox.isSelected());
		settings.setIndicator(descriptor.getName(), info);
	}
	
	/**
	 * Only the enabled box decides here; setEnabled below also takes the panel's own state into
	 * account.
	 */
	final void updateEnabledState() {
		backgroundColorPicker.setEnabled(enabledCheckBox.isSelected());
		textColorPicker.setEnabled(enabledCheckBox.isSelected());
		lineCheckBox.setEnabled(enabledCheckBox.isSelected());
		editButton.setEnabled(enabledCheckBox.isSelected());
	}
	
	/**
	 * Disabling the panel turns off every child, including the enabled box. Re-enabling restores
	 * that box and lets its selection decide the rest, as updateEnabledState does.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			enabledCheckBox.setEnabled(enabled);
			backgroundColorPicker.setEnabled(enabledCheckBox.isSelected());
			textColorPicker.setEnabled(enabledCheckBox.isSelected());
			lineCheckBox.setEnabled(enabledCheckBox.isSelected());
			editButton.setEnabled(enabledCheckBox.isSelected());
		} else {
			enabledCheckBox.setEnabled(false);
			lineCheckBox.setEnabled(false);
			backgroundColorPicker.setEnabled(false);
			textColorPicker.setEnabled(false);
			editButton.setEnabled(false);
		}
	}

}
