/*
 * OK handler. It copies the trimmed name, the dark flag and all fourteen picker colors into the
 * dialog's theme object, registers that theme with ChartTheme, and then hides and disposes the
 * dialog. The theme is changed in place, so the object passed to the dialog carries the new
 * values.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveThemeListener2 implements ActionListener {

	private ChartThemeDialog dialog;
	
	SaveThemeListener2(ChartThemeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The name is stored trimmed, matching how updateOkButton compares names.
		dialog.theme.setName(CommonUtils.trim(dialog.nameField.getText()));
		dialog.theme.setDark(dialog.darkCheckBox.isSelected());
		dialog.theme.setBackground(dialog.backgroundPicker.getColor());
		dialog.theme.setGridLine(dialog.gridLinePicker.getColor());
		dialog.theme.setMajorGridLine(dialog.majorGridLinePicker.getColor());
		dialog.theme.setAxisLine(dialog.axisLinePicker.getColor());
		dialog.theme.setAxisLine2(dialog.axisLine2Picker.getColor());
		dialog.theme.setAxisText(dialog.axisTextPicker.getColor());
		dialog.theme.setCrossHair(dialog.crossHairPicker.getColor());
		dialog.theme.setZoomFill(dialog.zoomFillPicker.getColor());
		dialog.theme.setZoomLine(dialog.zoomLinePicker.getColor());
		dialog.theme.setTextForeground(dialog.textForegroundPicker.getColor());
		dialog.theme.setTextBackground(dialog.textBackgroundPicker.getColor());
		dialog.theme.setTextBorder(dialog.textBorderPicker.getColor());
		dialog.theme.setShapeFill(dialog.shapeFillPicker.getColor());
		dialog.theme.setDOMHistogram(dialog.domHistogramPicker.getColor());

		// Registration comes after every field is set, so it receives the complete edit.
		ChartTheme.register(dialog.theme);

		dialog.setVisible(false);
		dialog.dispose();
	}
}
