/*
 * Reacts to item events from the editor's lineColorPicker by copying all four control values into
 * the editor's shared LineStyle, then notifying the editor's update listener if one is set.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ColorItemListener implements ItemListener {
	private LineSettingsEditor editor;

	ColorItemListener(LineSettingsEditor editor) {
		this.editor = editor;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// A deselection returns early, so a switch that reports both a deselect and a select
		// writes and notifies once.
		if(e.getStateChange() == ItemEvent.DESELECTED) return;
		// A color equal to the theme's line color is stored as null
		editor.settings.setColor(CommonUtils.isEqual(editor.lineStyleCombo.getColor(), editor.theme.LINE) ? null : editor.lineStyleCombo.getColor());
		editor.settings.setWidth(editor.lineWidthCombo.getLineWidth());
		editor.settings.setDash(editor.lineColorPicker.getDashPattern());
		editor.settings.setEnabled(editor.enabledBox.isSelected());
		if (editor.updateListener != null) editor.updateListener.updated();
	}
}
