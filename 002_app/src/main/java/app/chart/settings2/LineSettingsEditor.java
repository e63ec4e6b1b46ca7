/*
 * Swing row of controls for one LineStyle: a color button, a width drop-down, a dash button and an
 * optional enabled box. The fields are package-private so the four listener classes can read the
 * controls and write the shared settings directly. Each listener copies every control value into
 * settings and then calls updateListener if it is set.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.UpdateListener;

import app.io.LineStyle;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Various line styling configuration controls and methods for editing */
public final class LineSettingsEditor extends JPanel {
	ColorDropDownButton lineStyleCombo;
	LineWidthDropDown lineWidthCombo;
	LineDashButton lineColorPicker;
	JCheckBox enabledBox;
	LineStyle settings;
	ChartTheme theme;
	/**
	 * Null until setUpdateListener is called; the listeners skip notification while it is null.
	 */
	UpdateListener updateListener = null;

	/** Creates a new line settings editor */
	public LineSettingsEditor(LineStyle settings, ChartTheme theme, boolean includeEnabled) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		this.theme = theme;
		this.settings = settings;

		// A null stored color is shown as the theme's LINE color, and the listeners turn that
		// color back into null, so an unchanged default stays null.
		lineStyleCombo = new ColorDropDownButton(this.settings.getColor() == null ? theme.LINE : this.settings.getColor());
		lineWidthCombo = new LineWidthDropDown(settings.getWidth());
		lineColorPicker = new LineDashButton(settings.getDash());
		enabledBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED")); //$NON-NLS-1$
		enabledBox.setSelected(settings.isEnabled());

		lineStyleCombo.addItemListener(new StyleItemListener(this));
		lineWidthCombo.addItemListener(new WidthItemListener(this));
		lineColorPicker.addItemListener(new ColorItemListener(this));
		enabledBox.addChangeListener(new EnabledChangeListener(this));

		add(lineStyleCombo);
		add(Box.createHorizontalStrut(5));
		add(lineWidthCombo);
		add(Box.createHorizontalStrut(5));
		add(lineColorPicker);
		add(Box.createHorizontalStrut(5));
		// The enabled box is created and wired even when not added, so its initial state is still
		// written into settings on every update.
		if (includeEnabled) add(enabledBox);
	}

	/** Returns the settings associate with this editor */
	public LineStyle getSettings() {
		return settings;
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}
}
