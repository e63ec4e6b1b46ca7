/*
 * Dialog for a RangeTool whose showSelectedPage creates a LabelSettingsTab as mainTab, but only
 * when GENERAL_COMPONENTS or ADV_FIBONACCI is present. Otherwise this method leaves mainTab
 * untouched.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import app.drawing.RangeTool;

public final class ComponentAlignTab extends ComponentPropertiesDialog {
  /*
   * Constructor 
   */
  public ComponentAlignTab(RangeTool c) {
    super(c);
  }

  @Override
  protected final void showSelectedPage() {
    if(!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS) && !Entitlements.hasFeature(Feature.ADV_FIBONACCI)) return;
    mainTab=new LabelSettingsTab(this, this);
  }
}
