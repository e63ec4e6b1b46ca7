/*
 * Properties dialog for an arrow drawing whose page setup creates the general arrow tab only when
 * the commentary or general-components feature is granted.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.draw.ArrowDrawing;

public final class SettingsPage extends ComponentPropertiesDialog {
  public SettingsPage(ArrowDrawing arrowDrawing) {
    super(arrowDrawing);
  }

  @Override protected final void showSelectedPage() {
    if (!Entitlements.hasFeature(Feature.COMMENTARY) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;

    mainTab = new ArrowGeneralTab(this, this);
  }
}
