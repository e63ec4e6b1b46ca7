/*
 * Properties dialog for ratio-grid drawings: with the advanced Fibonacci feature it installs a
 * DisplayOptionsTab as the main tab, otherwise mainTab stays unset.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

public final class FibonacciTabFactory extends ComponentPropertiesDialog { 
  public FibonacciTabFactory(RatioGridDrawing component) {
    super(component);
  }
  
  @Override
  protected final void showSelectedPage() {
    if (!Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;
    mainTab = new DisplayOptionsTab(this, this);
  }
}
