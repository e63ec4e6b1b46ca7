/*
 * Dialog for a rotatable square that sets a cross-lines settings panel as its main tab, but only
 * when the Gann feature is entitled.
 */
package app.chart.settings2;

import app.quameto.RotatableSquare;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class GannTab extends ComponentPropertiesDialog {
    public GannTab(RotatableSquare component) { super(component); }

    @Override
    protected final void showSelectedPage() {
        if(!Entitlements.hasFeature(Feature.GANN)) return;

        mainTab = new CrossLinesSettingsPanel(this, this);
    }
}
