/*
 * Groups three ratio pages for one drawing component under a single tab: ratio types, ratio
 * settings and preset preferences, all sharing the parent dialog. The types page is added only
 * when it supports ratio types or the user has advanced ratios. initialize builds a save-preset
 * button, picks the starting page and sets the button's enabled state, while onDeactivate forwards
 * deactivation to each of the three pages.
 */
package app.chart.settings2;

import app.analysis.ui.RatioPreferencesTab;
import app.analysis.ui.RatioSettingsTab;
import app.analysis.ui.RatioTypeTab;
import app.analysis.ui.StudyDialogs;
import app.dialog.TabGroup;
import app.layout.UiUtil;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;

public final class RatiosTab extends TabGroup {
    private DrawingComponent settings;

    private RatioTypeTab ratiosState;
    private RatioSettingsTab ratiosEditor;
    private RatioPreferencesTab presetEditor;

    private Button savePresetButton;

    public RatiosTab(final ComponentPropertiesDialog dialog, final DrawingComponent settings) {
        super(dialog, "TAB_RATIOS");

        this.settings = settings;

        ratiosState = new RatioTypeTab(this.dialog, this.settings);
        ratiosEditor = new RatioSettingsTab(this.dialog, this.settings);
        presetEditor = new RatioPreferencesTab(this.dialog, this.settings);

        if(ratiosState.supportsRatioTypes() || Entitlements.hasAdvRatios()) { addPage(ratiosState); }

        addPage(ratiosEditor);
        addPage(presetEditor);
    }

    @Override
    protected final void initialize() {
        // The preset is filled from the preferences page and then the ratios page at click time,
        // and StudyDialogs is opened with it.
        savePresetButton = createButton(
                "BTN_SAVE_PRESET",
                event -> {
                    RatioPreset bean = new RatioPreset();

                    presetEditor.copyToPreset(bean);
                    ratiosEditor.applyToPreset(bean);

                    new StudyDialogs(bean).show();
                });
        BorderPane.setAlignment(savePresetButton, Pos.CENTER);
        BorderPane.setMargin(savePresetButton, setGridMargin(5, 0, 0, 0));

        // Do NOT add if user doesn't have advanced ratios
        if(Entitlements.hasAdvRatios()) { setBottom(savePresetButton); }

        // The starting page and enabled state are set only after the button exists, since
        // updateEnabledState reads savePresetButton.
        activate2();
        updateEnabledState();
    }

    @Override
    protected final void onDeactivate() {
        ratiosState.deactivate();
        ratiosEditor.deactivate();
        presetEditor.deactivate();
    }

    public final void activate2() {
        // Without enabled ratios, open the ratio type page instead of the ratios page
        if(!ratiosState.hasEnabledRatios()) UiUtil.selectTabOf(tabPane, ratiosState);
        else selectPage("TAB_RATIOS");
    }

    @Override
    public final void updateEnabledState() {
        // Disabled while the group itself is disabled or the type page reports no enabled ratios.
        savePresetButton.setDisable(isDisable() || !ratiosState.hasEnabledRatios());
    }
}
