/*
 * A JavaFX settings page that chooses ratio set, style and preset names for each RatioComponent.
 * initialize copies the three stored name maps into working maps, and the per-component controls
 * read from and write into those copies. Only onDeactivate writes the copies and the three option
 * boxes back to ChartDefaults, and checkChanges compares them against the stored values. A
 * component missing from the set or style map uses its default, while a component missing from the
 * preset map has no preset.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.RatioPreset;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public final class RatioDefaultsPage extends Page {
    private ComboBox<Object> componentCombo;
    private ComboBox<Object> setCombo;
    private ComboBox<Object> styleCombo;
    private ComboBox<Object> presetCombo;
    private CheckBox setDefaultCheck;
    private CheckBox styleDefaultCheck;
    private CheckBox presetCheck;
    private CheckBox showSourceLinesCheck;
    private CheckBox showRangeCheck;
    private CheckBox verticalResizeCheck;
    /**
     * A set or style key is absent when its use-default box is ticked, and a preset key is absent
     * when the preset box is unticked.
     */
    private Map<RatioComponent, String> setDefaults;
    private Map<RatioComponent, String> styleDefaults;
    private Map<RatioComponent, String> presetDefaults;
    // Set while the controls are loaded for a component so their handlers do not store values
    private boolean updatingFlag= false;

    public RatioDefaultsPage(SettingsDialog dialog) {
        super(dialog, "TITLE_RATIO_DEFAULTS", "MSG_RATIO_DEFAULTS");
    }

    @Override
    protected final void initialize() {
        this.setDefaults= new LinkedHashMap<>(ChartDefaults.getRatioSetNames());
        this.styleDefaults= new LinkedHashMap<>(ChartDefaults.getRatioStyleNames());
        this.presetDefaults= new LinkedHashMap<>(ChartDefaults.getRatioPresetNames());
        this.componentCombo= createComboBox(RatioComponent.values(), getString("LBL_CHOOSE_COMPONENT"));
        // When the component changes, the controls are refilled from the working maps with
        // updatingFlag set. The combo handlers fired by these setValue calls therefore store
        // nothing.
        this.componentCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
        	this.updatingFlag= true;
        	try {
        		RatioComponent oldComponent= oldValue instanceof RatioComponent ? (RatioComponent)oldValue : null;
				RatioComponent newComponent= selectedComponent();
				storeComponentSelection(oldComponent);
				// With no component chosen, all three boxes are cleared, and updateEnabledState
				// then disables everything except the component combo.
				if (newComponent == null) {
					setDefaultCheck.setSelected(false);
					styleDefaultCheck.setSelected(false);
					presetCheck.setSelected(false);
				}
				else {
					// With no preset name, the preset box is unticked and the combo shows the
					// component's current ChartDefaults preset, if there is one. A stored name
					// ticks the box and selects that name.
					String presetName= presetDefaults.get(newComponent);
					if (CommonUtils.isBlank(presetName)) {
						presetCheck.setSelected(false);
						RatioPreset preset= ChartDefaults.getRatioPreset(newComponent);
						if (preset != null) presetCombo.setValue(preset.getName());
					}
					else {
						presetCheck.setSelected(true);
						presetCombo.setValue(presetName);
					}
					// A blank set name means use the default: the box is ticked and the combo
					// shows the default set's name. Otherwise the stored name is shown. Styles
					// follow the same rule.
					String setName= setDefaults.get(newComponent);
					if (CommonUtils.isBlank(setName)) {
						setDefaultCheck.setSelected(true);
						setCombo.setValue(ChartDefaults.getRatioSet(newComponent).getName());
					}
					else {
						setDefaultCheck.setSelected(false);
						setCombo.setValue(setName);
					}
					String styleName= styleDefaults.get(newComponent);
					if (CommonUtils.isBlank(styleName)) {
						styleDefaultCheck.setSelected(true);
						styleCombo.setValue(ChartDefaults.getRatioStyle(newComponent).getName());
					}
					else {
						styleDefaultCheck.setSelected(false);
						styleCombo.setValue(styleName);
					}
				}
        	}
        	finally {
        		this.updatingFlag= false;
        	}
        	// This runs after the flag is cleared, so the enabled states reflect the boxes that
        	// were just loaded.
        	updateEnabledState();
        });

        this.setCombo= createComboBox(ChartDefaults.getRatioSets().keySet().toArray());
        // Each combo or box change records the current component's choice into the working maps at
        // once.
        this.setCombo.setOnAction(e -> storeComponentSelection(selectedComponent()));
        this.setDefaultCheck= createCheckBox("LBL_USE_DEFAULT", false, (EventHandler<ActionEvent>)e -> {
			storeComponentSelection(selectedComponent());
			refresh();
		});

        this.styleCombo= createComboBox(ChartDefaults.getRatioStyles().keySet().toArray());
        this.styleCombo.setOnAction(e -> storeComponentSelection(selectedComponent()));
        this.styleDefaultCheck= createCheckBox("LBL_USE_DEFAULT", false, (EventHandler<ActionEvent>)e -> {
			storeComponentSelection(selectedComponent());
			refresh();
		});

        this.presetCombo= createComboBox(ChartDefaults.getRatioPresets().keySet().toArray());
        this.presetCombo.setOnAction(e -> storeComponentSelection(selectedComponent()));
        this.presetCheck= createCheckBox("LBL_USE_PRESET", false, (EventHandler<ActionEvent>)e -> {
			storeComponentSelection(selectedComponent());
			refresh();
		});

        this.showSourceLinesCheck= createOptionCheckBox("LBL_RATIO_TOOL_SHOW_SOURCE_LINES", ChartDefaults.isShowPriceLabels());
        this.showRangeCheck= createOptionCheckBox("LBL_RATIO_TOOL_SHOW_RANGE", ChartDefaults.isShowTimeLabels());
        this.verticalResizeCheck= createOptionCheckBox("LBL_RATIO_VERTICAL_RESIZE", ChartDefaults.isShowDates());

		addLabeledRow("", this.componentCombo);

		addLabeledRow("LBL_SET", createRow(setCombo, setDefaultCheck));
		addLabeledRow("LBL_STYLE", createRow(styleCombo, styleDefaultCheck));
		// The preset row is added only when ChartDefaults has presets. presetCheck still exists
		// and is read by storeComponentSelection.
		if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
			addLabeledRow("LBL_PRESET", createRow(presetCombo, presetCheck));
		}

		addWideNode(createHeader("MSG_RATIO_TOOL_DEFAULTS"), 2);

		addWideNode(this.showSourceLinesCheck, 2);
		
		addWideNode(this.showRangeCheck, 2);
		
		addWideNode(this.verticalResizeCheck, 2);
	}

	@Override
	protected final void onDeactivate() {
		// The current component is stored first, so its last edits reach the maps before they are
		// written back.
		storeComponentSelection(selectedComponent());
		ChartDefaults.setRatioSetNames(this.setDefaults);
		ChartDefaults.setRatioStyleNames(this.styleDefaults);
		ChartDefaults.setRatioPresetNames(this.presetDefaults);
		ChartDefaults.setShowPriceLabels(this.showSourceLinesCheck.isSelected());
		ChartDefaults.setShowTimeLabels(this.showRangeCheck.isSelected());
		ChartDefaults.setShowDates(this.verticalResizeCheck.isSelected());
	}

	@Override
	protected final boolean checkChanges() {
		// Map equals compares entries regardless of insertion order, so any added, removed or
		// renamed entry counts as a change.
		return !ChartDefaults.getRatioSetNames().equals(this.setDefaults) ||
			   !ChartDefaults.getRatioStyleNames().equals(this.styleDefaults) ||
			   !ChartDefaults.getRatioPresetNames().equals(this.presetDefaults) ||
			   this.showSourceLinesCheck.isSelected() != ChartDefaults.isShowPriceLabels() ||
			   this.showRangeCheck.isSelected() != ChartDefaults.isShowTimeLabels() ||
			   this.verticalResizeCheck.isSelected() != ChartDefaults.isShowDates();
	}

	@Override
	public final void updateEnabledState() {
		componentCombo.setDisable(false);
		// With no component chosen, everything except the component combo is disabled. Otherwise a
		// ticked preset box locks the set and style rows, so only the preset box and its combo
		// stay editable. With the preset box off, a ticked default box disables only its own
		// combo.
		if (selectedComponent() == null) {
			setCombo.setDisable(true);
			styleCombo.setDisable(true);
			presetCombo.setDisable(true);
			setDefaultCheck.setDisable(true);
			styleDefaultCheck.setDisable(true);
			presetCheck.setDisable(true);
		}
		else {
			presetCheck.setDisable(false);
			presetCombo.setDisable(!presetCheck.isSelected());
			setCombo.setDisable(presetCheck.isSelected() || setDefaultCheck.isSelected());
			styleCombo.setDisable(presetCheck.isSelected() || styleDefaultCheck.isSelected());
			setDefaultCheck.setDisable(presetCheck.isSelected());
			styleDefaultCheck.setDisable(presetCheck.isSelected());
		}
	}

	private RatioComponent selectedComponent() {
		Object component= componentCombo.getValue();
		// Any value that is not a RatioComponent, including null, yields null.
		return component instanceof RatioComponent ? (RatioComponent)component : null;
	}

	private void storeComponentSelection(RatioComponent component) {
		// Nothing is stored while controls are being loaded or when no component is chosen.
		if (this.updatingFlag) return;
		if (component == null) return;
		// An unticked preset box removes the entry, and a ticked one stores the preset combo's
		// value. For set and style the rule is inverted: a ticked default box removes the entry,
		// and otherwise the combo's value is stored.
		if (!presetCheck.isSelected()) {
			presetDefaults.remove(component);
		}
		else {
			presetDefaults.put(component, (String)presetCombo.getValue());
		}
		if (setDefaultCheck.isSelected()) {
			setDefaults.remove(component);
		}
		else {
			setDefaults.put(component, (String)setCombo.getValue());
		}
		if (styleDefaultCheck.isSelected()) {
			styleDefaults.remove(component);
		}
		else {
			styleDefaults.put(component, (String)styleCombo.getValue());
		}
	}
}
