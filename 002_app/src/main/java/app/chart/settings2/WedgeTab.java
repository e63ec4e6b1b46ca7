/*
 * Wedge settings dialog whose showSelectedPage installs a WedgeGeneralTab, passing this dialog as
 * both owner and parent.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.drawing.WedgeDrawing;

public final class WedgeTab extends ComponentPropertiesDialog
{

  public WedgeTab(WedgeDrawing component)
  {
    super(component);
  }

  @Override
  protected final void showSelectedPage()
  {
    // Without either entitlement, mainTab is left unset.
    if (Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) || Entitlements.hasAdvFibonacci())
      mainTab=new WedgeGeneralTab(this, this);
  }

}
