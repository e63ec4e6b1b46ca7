/*
 * Opens the JavaFX settings for a QuadLine. When GENERAL_COMPONENTS is granted, it creates a
 * ShowInfoTab as the main tab and a LineSourceTab as the options tab; otherwise it creates
 * neither.
 */
package app.chart.settings2;

import app.drawing.QuadLine;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class GeneralTabsFactory extends ComponentPropertiesDialog {

  public GeneralTabsFactory(QuadLine quad) {
    super(quad);
  }

  @Override
  protected final void showSelectedPage() {
    if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    mainTab = new ShowInfoTab(this, this);
    // LineSourceTab receives the QuadLine itself, cast from getComponent, rather than this dialog.
    optionsTab = new LineSourceTab(this, (QuadLine) getComponent());
  }
}
