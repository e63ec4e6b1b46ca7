/*
 * Creates the JavaFX marker settings page, with itself as both owner and dialog, only when the
 * commentary feature is present; otherwise mainTab is not assigned.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.markers.MarkerComponent;

public final class MarkerTabFactory extends ComponentPropertiesDialog {
   public MarkerTabFactory(MarkerComponent comp) {
      super(comp);
   }

   @Override
   protected final void showSelectedPage() {
      if (!Entitlements.hasFeature(Feature.COMMENTARY)) {
         return;
      }
      this.mainTab = new MarkerSettingsTab(this, this);
   }
}
