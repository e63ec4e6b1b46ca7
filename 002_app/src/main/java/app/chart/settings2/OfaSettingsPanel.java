/*
 * Properties dialog for a VolumeProfileStudy that creates an OfaLinePanel and a ProfileTab,
 * passing itself as both owner and dialog, then adds them along with featureTab in addTabs.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import app.render.label.VolumeProfileStudy;

public final class OfaSettingsPanel extends ComponentPropertiesDialog {
    private ProfileTab linePanelHost;

    public OfaSettingsPanel(VolumeProfileStudy component) { super(component); }

    @Override
    protected final void showSelectedPage() {
        // Without the OFA feature entitlement the method returns before creating either page.
        if(!Entitlements.hasFeature(Enums.Feature.OFA)) return;
        mainTab = new OfaLinePanel(this, this);
        linePanelHost = new ProfileTab(this, this);
    }

    @Override
    protected final void addTabs() {
        addPage(mainTab);
        addPage(linePanelHost);
        addPage(featureTab);
    }
}
