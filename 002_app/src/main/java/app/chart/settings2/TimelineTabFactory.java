/*
 * Dialog for a timeline drawing. Its showSelectedPage creates the general tab, passing itself as
 * owner and descriptor, only when GENERAL_COMPONENTS or ADV_FIBONACCI is granted.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import drawings.TimelineDrawing;

public final class TimelineTabFactory extends ComponentPropertiesDialog {

    public TimelineTabFactory(TimelineDrawing timeline) {
        super(timeline);
    }

    @Override
    protected final void showSelectedPage() {
        if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;
        mainTab = new TimelineGeneralTab(this, this);
    }
}
