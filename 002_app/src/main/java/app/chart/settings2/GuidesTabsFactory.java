/*
 * Opens the JavaFX settings for a TimeRange with a single GuidesTab as its main tab, created when
 * either GENERAL_COMPONENTS or ADV_FIBONACCI is granted.
 */
package app.chart.settings2;

import app.drawing.TimeRange;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class GuidesTabsFactory extends ComponentPropertiesDialog {

  public GuidesTabsFactory(TimeRange chart) {
    super(chart);
  }

  @Override
  protected final void showSelectedPage() {
    // The method returns only when both features are missing, leaving mainTab unassigned.
    if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;
    mainTab = new GuidesTab(this, this);
  }
}
