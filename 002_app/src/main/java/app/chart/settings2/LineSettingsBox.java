package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.ChartTheme;

import app.io.LineStyle;
import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.Refreshable2;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/** UI component representing a set of components for configuring a line style (color, width, etc) */
public final class LineSettingsBox extends HBox implements Refreshable2 {
	/**
	 * styleBox holds the color and colorBox the dash pattern.
	 */
	private FXColorMenuButton styleBox;
	private LineWidthMenuButton widthBox;
	private LineDashMenuButton colorBox;
	private CheckBox enabledCheck;
	private LineStyle settings;
	private ChartTheme theme;

	public LineSettingsBox(LineStyle settings, ChartTheme theme, boolean includeEnabled) {
		setSpacing(getDefaultSpacing());
		setAlignment(Pos.CENTER_LEFT);
		this.theme = theme;
		this.settings = settings;

		// A null stored color is shown as theme.LINE.
		styleBox = createColorButton(this.settings.getColor() == null ? theme.LINE : this.settings.getColor());
		widthBox = createLineWidthButton(settings.getWidth());
		colorBox = createLineDashButton(settings.getDash());
		enabledCheck = createCheckBox("LBL_ENABLED", settings.isEnabled());

		getChildren().addAll(styleBox, widthBox, colorBox);
		// When the check box is left out, enabledCheck still mirrors settings.isEnabled(), so
		// applyChanges writes the stored value back.
		if (includeEnabled) getChildren().add(enabledCheck);
	}

	/** Returns the settings associate with this editor, with the controls' values written in first. */
	public LineStyle getSettings() {
		applyChanges();
		return settings;
	}

	/**
	 * Settings are written here, not as the controls change. The constructor attaches no
	 * listeners.
	 */
	public void applyChanges() {
		// A color equal to the theme's line color is stored as null
		settings.setColor(CommonUtils.isEqual(styleBox.getAwtColor(), theme.LINE) ? null : styleBox.getAwtColor());
		settings.setWidth(widthBox.getLineWidth());
		settings.setDash(colorBox.getDashPattern());
		settings.setEnabled(enabledCheck.isSelected());
	}
}
