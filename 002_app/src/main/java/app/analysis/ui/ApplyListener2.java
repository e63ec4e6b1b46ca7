/*
 * Writes the values of a RatioSettingsDialog's controls back into its DrawingStyle when OK fires,
 * then hides and disposes the dialog. A value that matches the default shown for its control is
 * stored as null, so the style keeps following that default.
 */
package app.analysis.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OutlineStyle;
import app.io.TextStyle;

final class ApplyListener2 implements ActionListener {
	private RatioSettingsDialog dialog;
	
	ApplyListener2(RatioSettingsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The percent text becomes a ratio, for example "12.5" gives 0.125.
		this.dialog.settings.setValue(RatioSettingsDialog.parsePercent(dialog.ratioField.getText()));
		this.dialog.settings.setUseDefaults(this.dialog.useDefaultsCheck.isSelected());
		this.dialog.settings.setDefaultFont(this.dialog.fontDefaultCheck.isSelected());
		this.dialog.settings.setDefaultLine(this.dialog.lineDefaultCheck.isSelected());
		Color c = this.dialog.lineColor.getColor();
		// A default line, or a colour equal to the ratio style's own line colour, is saved as
		// null.
		if (this.dialog.settings.isDefaultLine() || CommonUtils.isEqual(c, this.dialog.style.getLineColor())) c = null;
		this.dialog.settings.setLineColor(c);
		c = this.dialog.fillColor.getColor();
		if (CommonUtils.isEqual(c, TextStyle.defaultTextBgColor)) c = null;
		this.dialog.settings.setFillColor(c);
		c = this.dialog.textColor.getColor();
		if (CommonUtils.isEqual(c, TextStyle.defaultTextColor)) c = null;
		this.dialog.settings.setTextColor(c);
		this.dialog.settings.setLineWidth(this.dialog.lineWidth.getLineWidth());
		float[] dash = this.dialog.lineDash.getDashPattern();
		// With the default line chosen, the ratio style's dash replaces the picked pattern instead
		// of being stored as null.
		if (this.dialog.settings.isDefaultLine()) dash = this.dialog.style.getLineDash();
		this.dialog.settings.setLineStyle(dash);
		Font f = this.dialog.font.getSelectedFont();
		if (this.dialog.settings.isDefaultFont() || CommonUtils.isEqual(f, ChartDefaults.getTooltipFont())) f = null;
		this.dialog.settings.setFont(f);
		this.dialog.settings.setOutlineStyle((OutlineStyle)this.dialog.outlineStyle.getSelectedItem());
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}
