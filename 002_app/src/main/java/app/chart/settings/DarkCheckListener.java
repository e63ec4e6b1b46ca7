/*
 * Reacts to toggling the dark check box by moving untouched colors to the new mode's defaults. It
 * builds two fresh CustomChartTheme instances: one set to the mode being left, one to the mode
 * being entered. Their getters serve as default palettes. A picker whose color still equals the
 * old default is switched to the matching new default, and custom colors are kept. The OK state is
 * recomputed at the end.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DarkCheckListener implements ActionListener {

	private ChartThemeDialog settings;

	DarkCheckListener(ChartThemeDialog settings) {
		this.settings = settings;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// colors still matching the previous mode's defaults switch to the new mode's defaults
		CustomChartTheme t = new CustomChartTheme();
		// The check box already holds its new state when its action fires, so the negation gives
		// the mode being left.
		t.setDark(!settings.darkCheckBox.isSelected());
		// Defaults for the newly chosen mode, which may be light or dark.
		CustomChartTheme dark = new CustomChartTheme();
		dark.setDark(settings.darkCheckBox.isSelected());
		// For example, when switching to dark with the background still at the light default, it
		// becomes the dark default; a background the user picked stays as it is.
		if (CommonUtils.isEqual(settings.backgroundPicker.getColor(), t.getBackGround())) {
			settings.backgroundPicker.setColor(dark.getBackGround());
		}
		if (CommonUtils.isEqual(settings.gridLinePicker.getColor(), t.getGridLine())) {
			settings.gridLinePicker.setColor(dark.getGridLine());
		}
		if (CommonUtils.isEqual(settings.majorGridLinePicker.getColor(), t.getMajorGridLine())) {
			settings.majorGridLinePicker.setColor(dark.getMajorGridLine());
		}
		if (CommonUtils.isEqual(settings.axisLinePicker.getColor(), t.getAxisLine())) {
			settings.axisLinePicker.setColor(dark.getAxisLine());
		}
		if (CommonUtils.isEqual(settings.axisLine2Picker.getColor(), t.getAxisLine2())) {
			settings.axisLine2Picker.setColor(dark.getAxisLine2());
		}
		if (CommonUtils.isEqual(settings.axisTextPicker.getColor(), t.getAxisText())) {
			settings.axisTextPicker.setColor(dark.getAxisText());
		}
		if (CommonUtils.isEqual(settings.crossHairPicker.getColor(), t.getCrossHair())) {
			settings.crossHairPicker.setColor(dark.getCrossHair());
		}
		if (CommonUtils.isEqual(settings.zoomFillPicker.getColor(), t.getZoomFill())) {
			settings.zoomFillPicker.setColor(dark.getZoomFill());
		}
		if (CommonUtils.isEqual(settings.zoomLinePicker.getColor(), t.getZoomLine())) {
			settings.zoomLinePicker.setColor(dark.getZoomLine());
		}
		if (CommonUtils.isEqual(settings.textForegroundPicker.getColor(), t.getTextForeground())) {
			settings.textForegroundPicker.setColor(dark.getTextForeground());
		}
		if (CommonUtils.isEqual(settings.textBackgroundPicker.getColor(), t.getTextBackground())) {
			settings.textBackgroundPicker.setColor(dark.getTextBackground());
		}
		if (CommonUtils.isEqual(settings.textBorderPicker.getColor(), t.getTextBorder())) {
			settings.textBorderPicker.setColor(dark.getTextBorder());
		}
		if (CommonUtils.isEqual(settings.shapeFillPicker.getColor(), t.getShapeFill())) {
			settings.shapeFillPicker.setColor(dark.getShapeFill());
		}
		if (CommonUtils.isEqual(settings.domHistogramPicker.getColor(), t.getDOMHistogram())) {
			settings.domHistogramPicker.setColor(dark.getDOMHistogram());
		}
		// OK is recomputed once after all replacements; the changed dark flag by itself already
		// counts as a difference.
		settings.updateOkButton();
	}
}
