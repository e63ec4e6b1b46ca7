/*
 * Swing row that edits one guide line. It has a value spinner, an edit button and a "display"
 * check box, and keeps the style (colors, width, dash, indicator and line flags) in fields. The
 * constructor loads a stored GuideInfo or the descriptor defaults, clamps the value, and ends by
 * calling updateGuide. updateGuide writes a complete GuideInfo built from the controls and the
 * style fields back to the settings. The style setters change only the fields; the settings see a
 * new style only when updateGuide runs again.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;

import app.api.ImageCache;

import java.awt.Color;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class GuideSettingsPanel extends ThemedPanel {
	private GuideDescriptor descriptor;
	private JSpinner valueSpinner;
	private JButton editButton;
	private JCheckBox displayBox;
	private Settings settings;
	private Color lineColor;
	private Color labelColor;
	private Color textColor;
	private float width;
	private float[] dash;
	private boolean showIndicator;
	private boolean showLine;

	public GuideSettingsPanel(GuideDescriptor descriptor, Settings settings) {
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setOpaque(false);
		this.settings = settings;
		this.descriptor = descriptor;
		this.showIndicator = true;
		this.showLine = true;
		double value;
		boolean enabled;

		GuideInfo guideInfo;
		if ((guideInfo = this.settings.getGuide(descriptor.getName())) != null) {
			value = guideInfo.getValue();
			this.lineColor = guideInfo.getLineColor();
			this.labelColor = guideInfo.getLabelColor();
			this.textColor = guideInfo.getTextColor();
			this.width = guideInfo.getWidth();
			this.dash = guideInfo.getDash();
			this.showIndicator = guideInfo.isShowIndicator();
			this.showLine = guideInfo.isShowLine();
			enabled = guideInfo.isEnabled();
		}
		else {
			// With nothing stored, the value and the indicator and line flags come from the
			// descriptor's default GuideInfo, while the colors, width and dash come from the
			// descriptor itself.
			value = descriptor.getDefaultValue().getValue();
			this.lineColor = descriptor.getLineColor();
			this.labelColor = descriptor.getLabelColor();
			this.textColor = descriptor.getTextColor();
			this.width = descriptor.getWidth();
			this.dash = descriptor.getDash();
			this.showIndicator = descriptor.getDefaultValue().isShowIndicator();
			this.showLine = descriptor.getDefaultValue().isShowLine();
			enabled = descriptor.isEnabled();
		}

		// A missing label color becomes white and a missing text color black; the line color
		// itself is filled in later from the theme.
		if (this.labelColor == null) {
			this.labelColor = Color.WHITE;
		}
		if (this.textColor == null) {
			this.textColor = Color.BLACK;
		}

		// The value is clamped into the descriptor's range because SpinnerNumberModel rejects a
		// start value outside its bounds; for example, with min 0 and max 100 a stored 150 becomes
		// 100.
		if (value < descriptor.getMinValue()) {
			value = descriptor.getMinValue();
		}
		if (value > descriptor.getMaxValue()) {
			value = descriptor.getMaxValue();
		}

		valueSpinner = new JSpinner(new SpinnerNumberModel(value, descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep()));
		editButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/edit.png"));
		// The box's state is set from the loaded enabled flag before listeners are attached, so
		// this setup triggers no save.
		displayBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISPLAY"));
		displayBox.setSelected(enabled);
		add(valueSpinner);
		add(Box.createHorizontalStrut(5));
		add(editButton);
		add(Box.createHorizontalStrut(5));
		// The display box is always created and read by updateGuide, even when it is not added to
		// the row.
		if (descriptor.isSupportsDisable()) {
			add(displayBox);
		}

		editButton.addActionListener(new OpenDialogListener(this));
		displayBox.addActionListener(new ApplyActionListener(this));
		valueSpinner.addChangeListener(new ChangeRefreshListener(this));
		// The constructor ends with this call, so merely building the panel writes the loaded,
		// clamped guide back to the settings.
		updateGuide();
	}

	@Override
	public final void setTheme(ChartTheme theme) {
		super.setTheme(theme);
		// Only a missing line color is filled in, so a stored or chosen color survives theme
		// changes; a dark theme gives white and a light one black.
		if (this.lineColor == null) {
			this.lineColor = theme.isDark() ? Color.WHITE : Color.BLACK;
		}
	}

	@Override
	public final void setEnabled(boolean enable) {
		// Enabling the panel makes the spinner and button follow the display box; disabling it
		// turns off all three controls.
		super.setEnabled(enable);
		if (enable) {
			this.displayBox.setEnabled(enable);
			this.valueSpinner.setEnabled(this.displayBox.isSelected());
			this.editButton.setEnabled(this.displayBox.isSelected());
		}
		else {
			this.displayBox.setEnabled(false);
			this.valueSpinner.setEnabled(false);
			this.editButton.setEnabled(false);
		}

	}

	public final Color getLineColor() {
		return this.lineColor;
	}

	/**
	 * Like the other style setters, this only changes the field; the settings change at the next
	 * updateGuide call.
	 */
	public final void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public final Color getLabelColor() {
		return this.labelColor;
	}

	public final void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	public final Color getTextColor() {
		return this.textColor;
	}

	public final void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public final float getLineWidth() {
		return this.width;
	}

	public final void setLineWidth(float width) {
		this.width = width;
	}

	public final float[] getDash() {
		// The array itself is returned, so any change a caller makes to it also changes this
		// panel's dash.
		return this.dash;
	}

	public final void setDash(float[] dash) {
		this.dash = dash;
	}

	public final boolean isShowIndicator() {
		return this.showIndicator;
	}

	public final void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	public final boolean isShowLine() {
		return this.showLine;
	}

	public final void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public final String getLabel() {
		return this.descriptor.getLabel();
	}

	public final void updateGuide() {
		GuideInfo guide = new GuideInfo(
			CommonUtils.toDouble(this.valueSpinner.getValue()),
			this.lineColor,
			this.labelColor,
			this.textColor,
			this.width,
			this.dash,
			this.showLine,
			this.showIndicator,
			this.displayBox.isSelected());
		this.settings.setGuide(this.descriptor.getName(), guide);
		// The value spinner and edit button are usable only while the display box is ticked.
		this.valueSpinner.setEnabled(this.displayBox.isSelected());
		this.editButton.setEnabled(this.displayBox.isSelected());
	}
}
