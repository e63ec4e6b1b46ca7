/*
 * Opens the JavaFX settings for a time label and creates a single AlignTab as its main tab when
 * the GENERAL_COMPONENTS feature is granted.
 */
package app.chart.settings2;

import app.drawing.TimeLabel;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class AlignTabsFactory extends ComponentPropertiesDialog {

  public AlignTabsFactory(TimeLabel chart) {
    super(chart);
  }

  @Override
  protected final void showSelectedPage() {
    // Without the feature, mainTab is never assigned here.
    if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    mainTab = new AlignTab(this, this);
  }
}
