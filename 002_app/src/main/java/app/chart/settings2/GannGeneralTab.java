/*
 * Dialog for a pyramid point that installs a GannGeneralFxPage as mainTab, with itself as owner
 * and parent. It does so only when the GANN feature is present.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.quameto.PyramidPoint;

public final class GannGeneralTab extends ComponentPropertiesDialog {
  /*
   * Constructor 
   */
  public GannGeneralTab(PyramidPoint c) {
    super(c);
  }

  @Override
  protected final void showSelectedPage() {
    if(!Entitlements.hasFeature(Feature.GANN)) return;
    mainTab=new GannGeneralFxPage(this, this);
  }
}
