package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import belviren.AbcdTalnetia;

public final class TalnetiaPage extends ComponentPropertiesDialog {
  public TalnetiaPage(AbcdTalnetia lines) {
    super(lines);
  }

  @Override
  protected final void showSelectedPage() {
    // Without the TALNETIA feature no main tab is created here.
    if (!Entitlements.hasFeature(Feature.TALNETIA)) {
      return;
    }
    mainTab = new TalnetiaPatternTab(this, this);
  }
}
