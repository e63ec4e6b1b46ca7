/*
 * Settings dialog for a FibBars component. It sets a RatioSettingsTab as its main tab, but only
 * when GENERAL_COMPONENTS or full access is available.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums;

import drawings.FibBars;

/** Settings for fib bars. */
public final class GeneralComponentsSettingsTabs extends ComponentPropertiesDialog {

  public GeneralComponentsSettingsTabs(FibBars component) {
    super(component);
  }

  @Override
  protected void showSelectedPage() {
    if (!com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.GENERAL_COMPONENTS)
        && !com.melsanex.platform.common.Entitlements.isFullAccess())
      return;

    mainTab = new RatioSettingsTab(this, this);
  }
}
