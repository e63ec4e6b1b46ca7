/*
 * Properties dialog for a GannFanTool that installs a GannFanGeneralTab as mainTab, itself as
 * parent and dialog, only when the GANN feature is entitled.
 */
package app.chart.settings2;

import app.quameto.GannFanTool;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

/** Settings page for the Gann Fan */
public final class GannFanPage extends ComponentPropertiesDialog {

	public GannFanPage(GannFanTool drw) {
		super(drw);
	}

	@Override
	protected void showSelectedPage() {
		if (!Entitlements.hasFeature(Feature.GANN)) return;
		mainTab = new GannFanGeneralTab(this, this);
	}
}
