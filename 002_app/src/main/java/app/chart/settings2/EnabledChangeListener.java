/*
 * Reacts to changes on the editor's enabled check box by copying all four control values into the
 * shared LineStyle, then notifying the update listener if one is set.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnabledChangeListener implements ChangeListener {
	private LineSettingsEditor editor;

	EnabledChangeListener(LineSettingsEditor editor) {
		this.editor = editor;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A color equal to the theme's line color is stored as null
		editor.settings.setColor(CommonUtils.isEqual(editor.lineStyleCombo.getColor(), editor.theme.LINE) ? null : editor.lineStyleCombo.getColor());
		editor.settings.setWidth(editor.lineWidthCombo.getLineWidth());
		editor.settings.setDash(editor.lineColorPicker.getDashPattern());
		// There is no deselection filter here: a button's change event fires on model changes such
		// as press or rollover, and each one repeats the full copy and notification.
		editor.settings.setEnabled(editor.enabledBox.isSelected());
		if (editor.updateListener != null) editor.updateListener.updated();
	}
}
