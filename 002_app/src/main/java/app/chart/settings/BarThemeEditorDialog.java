/*
 * Edits a CustomBarTheme in place in a JavaFX dialog. The fields are a name, a dark flag, five bar
 * colors that each have an optional outline color, and top and bottom fill colors. The constructor
 * fills every control from the theme and wires the dark toggle, the OK action and the Enter key.
 * It then lays the controls out on the content grid. updateOkState runs after each change: it
 * enables each outline picker only while its checkbox is on, and it keeps OK disabled until the
 * name is nonblank and some value differs from the theme. OK writes the controls back into the
 * same theme object.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;

import java.util.ArrayList;
import java.util.List;

import app.ui.FXColorMenuButton;
import app.ui.ValidatedDialog;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

public final class BarThemeEditorDialog extends ValidatedDialog{
	
	private TextField nameField;
	private CheckBox darkCheckBox;
	private FXColorMenuButton barUpColor;
	private FXColorMenuButton barUpOutlineColor;
	private CheckBox barUpOutlineEnabled;
	private FXColorMenuButton barDownColor;
	private FXColorMenuButton barDownOutlineColor;
	private CheckBox barDownOutlineEnabled;
	private FXColorMenuButton barNeutralColor;
	private FXColorMenuButton barNeutralOutlineColor;
	private CheckBox barNeutralOutlineEnabled;
	private FXColorMenuButton barInsideColor;
	private FXColorMenuButton barInsideOutlineColor;
	private CheckBox barInsideOutlineEnabled;
	private FXColorMenuButton barOutsideColor;
	private FXColorMenuButton barOutsideOutlineColor;
	private CheckBox barOutsideOutlineEnabled;
	private FXColorMenuButton topFillColor;
	private FXColorMenuButton bottomFillColor;
	/**
	 * The object being edited. OK writes into it directly, and updateOkState compares the controls
	 * against it, so it holds the saved values until OK is pressed.
	 */
	private CustomBarTheme theme;

	public BarThemeEditorDialog(CustomBarTheme theme) {
		super(false);
		this.theme=theme;
		// A theme with an empty name counts as new. This one flag picks the title, icon and
		// message, leaves the name editable and focused, and makes OK register the theme.
		boolean newTheme=CommonUtils.isEmpty(theme.getName());
		setTitle(getString(newTheme?"TITLE_NEW_BAR_THEME":"TITLE_EDIT_BAR_THEME"));
		setIcon(newTheme?Icon.PLUS:Icon.PENCIL);
		setTopLabel(newTheme?"MSG_NEW_BAR_THEME":"MSG_EDIT_BAR_THEME",500);
		addButtons(createOkButton(),createCancelButton());
		nameField=new TextField();
		nameField.setText(this.theme.getName());
		nameField.setPromptText(getString("LBL_ENTER_NAME"));
		// Collects every registered theme name, then drops this theme's own name so that keeping
		// the current name does not fail the uniqueness check.
		List<String> names=new ArrayList<>();
		for(BarTheme barTheme:(List<BarTheme>)BarTheme.getThemes())
			names.add(barTheme.getName());
		names.remove(theme.getName());
		requireField(nameField);
		addUniqueValidation(nameField, names,"LBL_BAR_THEME_EXISTS");
		darkCheckBox=createCheckBox("LBL_DARK",this.theme.isDark());
		barUpColor=createColorPicker(this.theme.getBarUp());
		barUpOutlineColor=createColorPicker(this.theme.getBarUpOutline());
		// Each outline checkbox starts selected only when the theme's outline for that bar is not
		// the default one.
		barUpOutlineEnabled=createCheckBox("LBL_ENABLED",!this.theme.isDefaultBarUpOutline());
		barDownColor=createColorPicker(this.theme.getBarDown());
		barDownOutlineColor=createColorPicker(this.theme.getBarDownOutline());
		barDownOutlineEnabled=createCheckBox("LBL_ENABLED",!this.theme.isDefaultBarDownOutline());
		barNeutralColor=createColorPicker(this.theme.getBarNeutral());
		barNeutralOutlineColor=createColorPicker(this.theme.getBarNeutralOutline());
		barNeutralOutlineEnabled=createCheckBox("LBL_ENABLED",!this.theme.isDefaultBarNeutralOutline());
		barInsideColor=createColorPicker(this.theme.getBarInside());
		barInsideOutlineColor=createColorPicker(this.theme.getBarInsideOutline());
		barInsideOutlineEnabled=createCheckBox("LBL_ENABLED",!this.theme.isDefaultBarInsideOutline());
		barOutsideColor=createColorPicker(this.theme.getBarOutside());
		barOutsideOutlineColor=createColorPicker(this.theme.getBarOutsideOutline());
		barOutsideOutlineEnabled=createCheckBox("LBL_ENABLED",!this.theme.isDefaultBarOutsideOutline());
		topFillColor=createColorPicker(this.theme.getTopFill());
		bottomFillColor=createColorPicker(this.theme.getBottomFill());

		// Switch colors still at the other mode's defaults to this mode's defaults
		darkCheckBox.setOnAction((actionEvent)->{
			// Two fresh themes serve as references: one in the mode being left and one in the mode
			// just chosen. For example, when switching to dark, a bar-up color still equal to the
			// light default becomes the dark default, and its outline picker is reset with it. A
			// color the user changed is kept.
			CustomBarTheme oppositeDefaults=new CustomBarTheme();
			oppositeDefaults.setDark(!darkCheckBox.isSelected());
			CustomBarTheme defaults=new CustomBarTheme();
			defaults.setDark(darkCheckBox.isSelected());
			if(CommonUtils.areEqual(barUpColor.getAwtColor(),oppositeDefaults.getBarUp())) {
				barUpColor.setAwtColor(defaults.getBarUp());
				barUpOutlineColor.setAwtColor(defaults.getBarUpOutline());
			}
			if(CommonUtils.areEqual(barDownColor.getAwtColor(),oppositeDefaults.getBarDown())) {
				barDownColor.setAwtColor(defaults.getBarDown());
				barDownOutlineColor.setAwtColor(defaults.getBarDownOutline());
			}
			if(CommonUtils.areEqual(barNeutralColor.getAwtColor(),oppositeDefaults.getBarNeutral())) {
				barNeutralColor.setAwtColor(defaults.getBarNeutral());
				barNeutralOutlineColor.setAwtColor(defaults.getBarNeutralOutline());
			}
			if(CommonUtils.areEqual(barInsideColor.getAwtColor(),oppositeDefaults.getBarInside())) {
				barInsideColor.setAwtColor(defaults.getBarInside());
				barInsideOutlineColor.setAwtColor(defaults.getBarInsideOutline());
			}
			if(CommonUtils.areEqual(barOutsideColor.getAwtColor(),oppositeDefaults.getBarOutside())) {
				barOutsideColor.setAwtColor(defaults.getBarOutside());
				barOutsideOutlineColor.setAwtColor(defaults.getBarOutsideOutline());
			}
			if(CommonUtils.areEqual(topFillColor.getAwtColor(),oppositeDefaults.getTopFill()))
				topFillColor.setAwtColor(defaults.getTopFill());
			if(CommonUtils.areEqual(bottomFillColor.getAwtColor(),oppositeDefaults.getBottomFill()))
				bottomFillColor.setAwtColor(defaults.getBottomFill());
			// The colors may have just changed, so the OK state is recomputed.
			updateOkState();
		});
		// Every fill color and the dark flag are copied unconditionally, and the name is stored
		// trimmed.
		okButton.setOnAction((actionEvent)->{
			theme.setName(CommonUtils.trim(nameField.getText()));
			theme.setDark(darkCheckBox.isSelected());
			theme.setBarUp(barUpColor.getAwtColor());
			theme.setBarDown(barDownColor.getAwtColor());
			theme.setBarNeutral(barNeutralColor.getAwtColor());
			theme.setBarInside(barInsideColor.getAwtColor());
			theme.setBarOutside(barOutsideColor.getAwtColor());
			theme.setTopFill(topFillColor.getAwtColor());
			theme.setBottomFill(bottomFillColor.getAwtColor());
			// Outline colors are written only for rows whose checkbox is selected. An unchecked
			// outline leaves the theme's stored outline untouched.
			if(barUpOutlineEnabled.isSelected()) {
				theme.setBarUpColor(barUpColor.getAwtColor());
				theme.setBarUpOutline(barUpOutlineColor.getAwtColor());
			}
			if(barDownOutlineEnabled.isSelected()) {
				theme.setBarDownColor(barDownColor.getAwtColor());
				theme.setBarDownOutline(barDownOutlineColor.getAwtColor());
			}
			if(barNeutralOutlineEnabled.isSelected()) {
				theme.setBarNeutralColor(barNeutralColor.getAwtColor());
				theme.setBarNeutralOutline(barNeutralOutlineColor.getAwtColor());
			}
			if(barInsideOutlineEnabled.isSelected()) {
				theme.setBarInsideColor(barInsideColor.getAwtColor());
				theme.setBarInsideOutline(barInsideOutlineColor.getAwtColor());
			}
			if(barOutsideOutlineEnabled.isSelected()) {
				theme.setBarOutsideColor(barOutsideColor.getAwtColor());
				theme.setBarOutsideOutline(barOutsideOutlineColor.getAwtColor());
			}
			// Only a theme that had no name on entry is registered. An existing theme is already
			// in the list and is changed in place.
			if(newTheme)
				BarTheme.register(theme);
			setAccepted(true);
			close();
		});
		GridPane gridPane=getContentPanel();
		// Spanning five columns matches the five cells of each bar row: label, color, outline
		// label, outline color and checkbox.
		GridPane.setColumnSpan(nameField,5);
		gridPane.addRow(0,createLabel("LBL_NAME"),nameField);	
		// Column 1 puts the checkbox under the name field rather than under the labels column.
		gridPane.add(darkCheckBox,1,1);
		gridPane.addRow(2,createLabel("LBL_BAR_UP"),barUpColor,createLabel("LBL_OUTLINE"),barUpOutlineColor,barUpOutlineEnabled);
		gridPane.addRow(3,createLabel("LBL_BAR_DOWN"),barDownColor,createLabel("LBL_OUTLINE"),barDownOutlineColor,barDownOutlineEnabled);
		gridPane.addRow(4,createLabel("LBL_BAR_NEUTRAL"),barNeutralColor,createLabel("LBL_OUTLINE"),barNeutralOutlineColor,barNeutralOutlineEnabled);
		gridPane.addRow(5,createLabel("LBL_BAR_INSIDE"),barInsideColor,createLabel("LBL_OUTLINE"),barInsideOutlineColor,barInsideOutlineEnabled);
		gridPane.addRow(6,createLabel("LBL_BAR_OUTSIDE"),barOutsideColor,createLabel("LBL_OUTLINE"),barOutsideOutlineColor,barOutsideOutlineEnabled);
		gridPane.addRow(7,createLabel("LBL_TOP_FILL"),topFillColor);
		gridPane.addRow(8,createLabel("LBL_BOTTOM_FILL"),bottomFillColor);
		setContent(gridPane);
		// Enter fires OK, which acts only while OK is enabled. Every key release then refreshes
		// the OK state so it follows the typed name.
		nameField.setOnKeyReleased((keyEvent)->{
			if(keyEvent.getCode().equals(KeyCode.ENTER))
				okButton.fire();
			updateOkState();
		});
		
		// An existing theme's name is read-only, so editing can never rename it. A new theme gets
		// focus in the name field instead.
		if(CommonUtils.isEmpty(this.theme.getName())) {
			nameField.requestFocus();
		}else nameField.setEditable(false);
		// This first call disables the pickers of unchecked outlines and leaves OK disabled until
		// something differs from the theme.
		updateOkState();
	}

	@Override
	public void updateOkState() {
		barUpOutlineColor.setDisable(!barUpOutlineEnabled.isSelected());
		barDownOutlineColor.setDisable(!barDownOutlineEnabled.isSelected());
		barNeutralOutlineColor.setDisable(!barNeutralOutlineEnabled.isSelected());
		barInsideOutlineColor.setDisable(!barInsideOutlineEnabled.isSelected());
		barOutsideOutlineColor.setDisable(!barOutsideOutlineEnabled.isSelected());
		// OK stays disabled while the name is empty or nothing differs from the stored theme
		okButton.setDisable(CommonUtils.isEmpty(CommonUtils.trim(nameField.getText())) ||
				(CommonUtils.areEqual((Object)theme.getName(),(Object)CommonUtils.trim(nameField.getText())) &&
						darkCheckBox.isSelected()==theme.isDark() &&
						CommonUtils.areEqual(barUpColor.getAwtColor(),theme.getBarUp()) &&
						(!barUpOutlineEnabled.isSelected() || CommonUtils.areEqual(barUpOutlineColor.getAwtColor(),theme.getBarUpOutline())) &&
						CommonUtils.areEqual(barDownColor.getAwtColor(),theme.getBarDown()) &&
						(!barDownOutlineEnabled.isSelected() || CommonUtils.areEqual(barDownOutlineColor.getAwtColor(),theme.getBarDownOutline())) &&
						CommonUtils.areEqual(barNeutralColor.getAwtColor(),theme.getBarNeutral()) &&
						(!barNeutralOutlineEnabled.isSelected() || CommonUtils.areEqual(barNeutralOutlineColor.getAwtColor(),theme.getBarNeutralOutline())) &&
						CommonUtils.areEqual(barInsideColor.getAwtColor(),theme.getBarInside()) &&
						(!barInsideOutlineEnabled.isSelected() || CommonUtils.areEqual(barInsideOutlineColor.getAwtColor(),theme.getBarInsideOutline())) &&
						CommonUtils.areEqual(barOutsideColor.getAwtColor(),theme.getBarOutside()) &&
						(!barOutsideOutlineEnabled.isSelected() || CommonUtils.areEqual(barOutsideOutlineColor.getAwtColor(),theme.getBarOutsideOutline())) &&
						CommonUtils.areEqual(topFillColor.getAwtColor(),theme.getTopFill()) &&
						CommonUtils.areEqual(bottomFillColor.getAwtColor(),theme.getBottomFill())));
	}
}
