/*
 * Dialog for a regression drawing whose main tab is a GeneralSettingsPane, created only when the
 * user has the general-components feature or advanced Fibonacci; otherwise mainTab is not assigned
 * here.
 */
package app.chart.settings2;

import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class GeneralSettingsTab extends ComponentPropertiesDialog {
    public GeneralSettingsTab(RegressionDrawing component) { super(component); }

    @Override
    protected final void showSelectedPage() {
        if(!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasAdvFibonacci()) return;

        mainTab = new GeneralSettingsPane(this, this);
    }
}
