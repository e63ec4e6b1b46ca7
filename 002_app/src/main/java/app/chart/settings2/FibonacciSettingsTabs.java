/*
 * Settings dialog for a Fibonacci expansion component. Its main tab is a FibonacciGeneralTab,
 * created only when ADV_FIBONACCI or BASIC_COMPONENTS is available.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

/** Settings for fib expansion. */
public final class FibonacciSettingsTabs extends ComponentPropertiesDialog {

  public FibonacciSettingsTabs(ExpansionComponent component) {
    super(component);
  }

  @Override
  protected void showSelectedPage() {
    if (!com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.ADV_FIBONACCI)
        && !com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.BASIC_COMPONENTS))
      return;

    mainTab = new FibonacciGeneralTab(this, this);
  }
}
