package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import belviren.HarmonicPattern;

/**
 * The settings dialog for a HarmonicPattern (Talnetia pattern)
 */
public final class TalnetiaTab extends ComponentPropertiesDialog
{

  public TalnetiaTab(HarmonicPattern component)
  {
    super(component);
  }

  @Override
  protected final void showSelectedPage()
  {
    // The general page is created only with the TALNETIA feature. Otherwise mainTab is left unset.
    if (Entitlements.hasFeature(Feature.TALNETIA))
      mainTab=new TalnetiaGeneralTab2(this, this);
  }

}
