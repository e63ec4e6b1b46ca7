/*
 * Creates the JavaFX price label settings page, with itself as owner and dialog, when any one of
 * GENERAL_COMPONENTS, TSU_CHARTS_COMPONENTS, BASIC_COMPONENTS or ASPEN_PL is present. With none of
 * them, mainTab is not assigned.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.drawing.PriceLabel;

public final class PriceLabelTabFactory extends ComponentPropertiesDialog {
   public PriceLabelTabFactory(PriceLabel comp) {
      super(comp);
   }

   @Override
   protected final void showSelectedPage() {
      if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.TSU_CHARTS_COMPONENTS) && !Entitlements.hasFeature(Feature.BASIC_COMPONENTS) && !Entitlements.hasFeature(Feature.ASPEN_PL)) {
         return;
      }
      this.mainTab = new PriceLabelSettingsTab(this, this);
   }
}
