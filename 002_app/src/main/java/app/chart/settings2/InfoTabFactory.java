/*
 * Creates the JavaFX settings page for a Polygon2 drawing, passing itself as both the page owner
 * and the settings dialog, but only when the commentary or general-components feature is present.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.drawing.Polygon2;

public final class InfoTabFactory extends ComponentPropertiesDialog {
   public InfoTabFactory(Polygon2 comp) {
      super(comp);
   }

   @Override
   protected final void showSelectedPage() {
      if (!Entitlements.hasFeature(Feature.COMMENTARY) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
         return;
      }
      this.mainTab = new InfoSettingsTab(this, this);
   }
}
