package app.chart.settings2;

import app.drawing.TimeRange;

import com.melsanex.platform.common.Ent;
import com.melsanex.platform.common.Enums.Feature;

public final class GuidesTabsFactory extends ComponentPropertiesDialog {

  public GuidesTabsFactory(TimeRange chart) {
    super(chart);
  }

  @Override
  protected final void showSelectedPage() {
    // Same feature pair as GuidesSettingsPanel, checked in the opposite order; either one
    // suffices.
    if (!Ent.hasFeature(Feature.GENERAL_COMPONENTS) && !Ent.hasFeature(Feature.ADV_FIBONACCI)) return;
    mainTab = new GuidesTab(this, this);
  }
}
