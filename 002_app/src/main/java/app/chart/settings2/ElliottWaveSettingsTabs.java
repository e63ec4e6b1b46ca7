/*
 * Settings dialog for an Elliott wave figure. When the ELLIOTT_WAVE feature is available it builds
 * three tabs of its own, general, ratios and format, and adds them along with the inherited
 * featureTab.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums;

import app.wave.ElliottWaveFigure;

public final class ElliottWaveSettingsTabs extends ComponentPropertiesDialog {
    private ElliottRatiosTab ratiosTab2;

    /**
     * Create the dialog.
     */
    public ElliottWaveSettingsTabs(ElliottWaveFigure component) {
        super(component);
    }

    @Override
    protected void showSelectedPage() {
        // Without the feature, no tab is created here.
        if (!com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.ELLIOTT_WAVE)) return;

        mainTab = new ElliottGeneralTab(this, this);
        ratiosTab2 = new ElliottRatiosTab(this, this);
        optionsTab = new ElliottFormatTab(this, this);
    }

    @Override
    protected void addTabs() {
        addPage(mainTab);
        addPage(ratiosTab2);
        addPage(optionsTab);
        addPage(featureTab);
    }

    @Override
    protected boolean supportsRatiosTab() {
        // Returns false, while addTabs adds its own ElliottRatiosTab as the second page.
        return false;
    }

}
