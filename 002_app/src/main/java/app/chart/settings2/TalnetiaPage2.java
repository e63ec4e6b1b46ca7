package app.chart.settings2;

import belviren.TalnetiaDrawer;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

/** Settings page for the TalnetiaDrawer */
public final class TalnetiaPage2 extends ComponentPropertiesDialog {

	public TalnetiaPage2(TalnetiaDrawer drw) {
		super(drw);
	}

	@Override
	protected void showSelectedPage() {
		// Without the TALNETIA feature no tab is created and mainTab is left unassigned.
		if (!Entitlements.hasFeature(Feature.TALNETIA)) return;
		mainTab = new TalnetiaGeneralTab(this, this);
	}
}
