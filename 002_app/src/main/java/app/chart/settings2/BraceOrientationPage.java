/*
 * Properties dialog for a brace component. It creates its BraceOrientationTab only when the
 * COMMENTARY feature is entitled; otherwise it does not set mainTab.
 */
package app.chart.settings2;

import app.draw.BraceComponent;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class BraceOrientationPage extends ComponentPropertiesDialog {

  public BraceOrientationPage(BraceComponent comp) {
    super(comp);
  }
  
  @Override
  protected final void showSelectedPage() {
    if (!Entitlements.hasFeature(Feature.COMMENTARY)) return;
    mainTab = new BraceOrientationTab(this, this);
  }
}
