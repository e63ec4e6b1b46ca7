/*
 * JavaFX form of the ratio settings dialog, working on the same DrawingStyle and RatioStyle. The
 * constructor builds the controls from the stored values, lays them out in a grid and wires an OK
 * handler that writes them back. updateOkState enables OK when anything differs and disables the
 * controls covered by a default flag. The controls are private, so no outside listeners reach
 * them.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.databean.RatioStyle;

import java.awt.Font;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import app.ui.ValidatedDialog;
import app.drawing2.DrawingStyle;
import app.io.TextStyle;
import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.FontPickerBox;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

public final class RatioSettingsFxDialog extends ValidatedDialog {
	private CheckBox useDefaultsCheck, fontDefaultCheck, lineDefaultCheck;
	private FXColorMenuButton lineColor, fillColor, textColor;
	private LineWidthMenuButton lineWidth;
	private LineDashMenuButton lineDash;
	private FontPickerBox font;
	private ComboBox outlineStyle;
	private TextField ratioField;
	private DrawingStyle settings;
	private RatioStyle style;

	public RatioSettingsFxDialog(DrawingStyle settings, RatioStyle style) {
		super(false);
		this.settings = settings;
		this.style = style;
		setIcon(Icon.PENCIL);
		setTitle(getMessage("TITLE_RATIO_SETTINGS"));
		setTopLabel("MSG_RATIO_SETTINGS", 400);

		// On OK, a value equal to its displayed default is stored as null, as in the Swing dialog,
		// before the dialog closes.
		addButtons(createOkButton(e-> {
			// e.g. the text "12.5" is stored as 0.125.
			settings.setValue(parsePercent(ratioField.getText()));
			settings.setUseDefaults(useDefaultsCheck.isSelected());
			settings.setDefaultFont(fontDefaultCheck.isSelected());
			settings.setDefaultLine(lineDefaultCheck.isSelected());
			java.awt.Color c = lineColor.getAwtColor();
			// A default line, or the ratio style's own line colour, is saved as null.
			if (settings.isDefaultLine() || CommonUtils.isEqual(c, style.getLineColor())) c = null;
			settings.setLineColor(c);
			c = fillColor.getAwtColor();
			if (CommonUtils.isEqual(c, TextStyle.defaultTextBgColor)) c = null;
			settings.setFillColor(c);
			c = textColor.getAwtColor();
			if (CommonUtils.isEqual(c, TextStyle.defaultTextColor)) c = null;
			settings.setTextColor(c);
			settings.setLineWidth(lineWidth.getLineWidth());
			float[] dash = lineDash.getDashPattern();
			// With the default line chosen, the ratio style's dash is stored instead of the picked
			// one.
			if (settings.isDefaultLine()) dash = style.getLineDash();
			settings.setLineStyle(dash);
			Font f = font.getAwtFont();
			// The default font flag or the tooltip font saves null.
			if (settings.isDefaultFont() || CommonUtils.isEqual(f, ChartDefaults.getTooltipFont())) f = null;
			settings.setFont(f);
			settings.setOutlineStyle((OutlineStyle)outlineStyle.getValue());
			closeDialog(false);
		}), createCancelButton());

		useDefaultsCheck = createCheckBox("", settings.isUseDefaults());
		// Null stored colours and font show the defaults that the OK handler would store as null.
		lineColor = createColorButton(settings.getLineColor() == null ? style.getLineColor() : settings.getLineColor());
		fillColor = createColorButton(settings.getFillColor() == null ? TextStyle.defaultTextBgColor : settings.getFillColor());
		textColor = createColorButton(settings.getTextColor() == null ? TextStyle.defaultTextColor : settings.getTextColor());
		lineWidth = createLineWidthButton(settings.getLineWidth());
		lineDash	 = createLineDashButton(settings.getLineStyle());
		lineDefaultCheck = createCheckBox("LBL_USE_DEFAULT", settings.isDefaultLine());
		font = createFontPicker(settings.getFont() == null ? ChartDefaults.getTooltipFont() : settings.getFont());
		fontDefaultCheck = createCheckBox("LBL_USE_DEFAULT", settings.isDefaultFont());
		// The stored outline, possibly null, is passed straight to the combo box.
		outlineStyle = createComboBox(OutlineStyle.values(), settings.getOutlineStyle());

		double val = settings.getValue();
		// Shown as a percent: 0.125 appears as 12.5.
		ratioField = createTextField(CommonUtils.round(100*val, 5) + "", false);
		
		GridPane gp = createGridPane();
		setContent(gp);

		// Each row pairs a label with its controls; the line and font rows put their default
		// checkbox beside them.
		gp.addRow(0, createLabel("LBL_RATIO"), createHBox(ratioField, createLabel("%")));
		gp.addRow(1, createLabel("LBL_USE_DEFAULTS"), useDefaultsCheck);
		gp.addRow(2, createLabel("LBL_OUTLINE"), outlineStyle);
		gp.addRow(3, createLabel("LBL_LINE"), createHBox(lineColor, lineWidth, lineDash, lineDefaultCheck));
		gp.addRow(4, createLabel("LBL_TEXT_COLOR"), textColor);
		gp.addRow(5, createLabel("LBL_FILL_COLOR"), fillColor);
		gp.addRow(6, createLabel("LBL_FONT"), createHBox(font, fontDefaultCheck));
	}

	/**
	 * Unlike the Swing version, the outline is compared with the stored value as it is, without
	 * substituting the first item.
	 */
	@Override
	public final void updateOkState(){
		// | evaluates every comparison; stored nulls map to the same defaults used to build the
		// controls.
		boolean changed = useDefaultsCheck.isSelected()!=settings.isUseDefaults()
				| !CommonUtils.isEqual(lineColor.getAwtColor(), settings.getLineColor() == null ? style.getLineColor() : settings.getLineColor())
				| !CommonUtils.isEqual(fillColor.getAwtColor(), settings.getFillColor() == null ? TextStyle.defaultTextBgColor : settings.getFillColor())
				| !CommonUtils.isEqual(textColor.getAwtColor(), settings.getTextColor() == null ? TextStyle.defaultTextColor : settings.getTextColor())
				| lineWidth.getLineWidth()!=settings.getLineWidth()
				| !CommonUtils.isEqual(lineDash.getDashPattern(), settings.getLineStyle())
				| !CommonUtils.isEqual(outlineStyle.getValue(), (Object) settings.getOutlineStyle())
				| !CommonUtils.isEqual(font.getAwtFont(), settings.getFont() == null ? ChartDefaults.getTooltipFont() : settings.getFont())
				| lineDefaultCheck.isSelected() != settings.isDefaultLine()
				| fontDefaultCheck.isSelected() != settings.isDefaultFont();

		// The ratio text is rounded as on apply before it is compared.
		changed |= parsePercent(ratioField.getText()) != settings.getValue();
		
		okButton.setDisable(!changed);
		// Each disable state is set once: the line controls follow use defaults or the line
		// default flag, and the font follows use defaults or the font default flag.
		lineColor.setDisable(useDefaultsCheck.isSelected() || lineDefaultCheck.isSelected() );
		lineWidth.setDisable(useDefaultsCheck.isSelected() || lineDefaultCheck.isSelected() );
		lineDash.setDisable(useDefaultsCheck.isSelected() || lineDefaultCheck.isSelected());
		textColor.setDisable(useDefaultsCheck.isSelected());
		fillColor.setDisable(useDefaultsCheck.isSelected());
		font.setDisable(useDefaultsCheck.isSelected() || fontDefaultCheck.isSelected());
		outlineStyle.setDisable(useDefaultsCheck.isSelected());
		fontDefaultCheck.setDisable(useDefaultsCheck.isSelected());
		lineDefaultCheck.setDisable(useDefaultsCheck.isSelected());
	}

	// Converts a percentage text into a ratio rounded to 5 decimals
	private static double parsePercent(String txt) {
		// 0.0 is passed as the fallback value; e.g. "50" gives 0.5.
		double v = CommonUtils.parseDouble(txt, 0.0);
		v = CommonUtils.round(v/100, 5);
		return v;
	}
}
