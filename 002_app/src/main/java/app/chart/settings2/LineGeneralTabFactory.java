/*
 * Dialog for a trend line whose showSelectedPage creates a LineGeneralTab, passing itself as both
 * the owner and the settings descriptor.
 */
package app.chart.settings2;

import app.drawing.TrendLine;

public final class LineGeneralTabFactory extends ComponentPropertiesDialog {

    public LineGeneralTabFactory(TrendLine component) {
        super(component);
    }

    @Override
    protected final void showSelectedPage() {
        mainTab = new LineGeneralTab(this, this);
    }
}
