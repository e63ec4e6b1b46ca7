package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.quameto.GannComponent;

/**
 * Properties dialog for a Gann component.
 */
public final class GannGeneralTab extends ComponentPropertiesDialog {
  /*
   * Constructor 
   */
  public GannGeneralTab(GannComponent c) {
    super(c);
  }

  @Override
  protected final void showSelectedPage() {
    // Builds the page only with the GANN feature; otherwise mainTab stays unassigned.
    if(!Entitlements.hasFeature(Feature.GANN)) return;
    mainTab=new GannGeneralFxPage(this, this);
  }
}
