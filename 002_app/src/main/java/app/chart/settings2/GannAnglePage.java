/*
 * Properties dialog for a GannAngle drawing that installs a GannAngleGeneralTab as mainTab, itself
 * as parent and dialog, only when the GANN feature is entitled.
 */
package app.chart.settings2;

import app.quameto.GannAngle;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

/** Settings page for the Gann Angle */
public final class GannAnglePage extends ComponentPropertiesDialog {

	public GannAnglePage(GannAngle drw) {
		super(drw);
	}

	@Override
	protected void showSelectedPage() {
		if (!Entitlements.hasFeature(Feature.GANN)) return;
		mainTab = new GannAngleGeneralTab(this, this);
	}
}
