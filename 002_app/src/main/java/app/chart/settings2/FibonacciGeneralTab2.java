/*
 * Dialog for a PriceRange whose showSelectedPage installs a FibonacciGeneralFxPage, passing itself
 * as both owner and parent dialog. It does so only when ADV_FIBONACCI or GENERAL_COMPONENTS is
 * present.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.drawing.PriceRange;

public final class FibonacciGeneralTab2 extends ComponentPropertiesDialog {
  /*
   * Constructor 
   */
  public FibonacciGeneralTab2(PriceRange c) {
    super(c);
  }

  @Override
  protected final void showSelectedPage() {
    if(!Entitlements.hasFeature(Feature.ADV_FIBONACCI) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    mainTab=new FibonacciGeneralFxPage(this, this);
  }
}
