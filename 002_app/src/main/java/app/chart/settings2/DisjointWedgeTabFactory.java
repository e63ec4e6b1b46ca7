/*
 * Dialog for a disjoint wedge whose only page is a DisjointWedgeTab. The page is created only when
 * the general-components feature is enabled.
 */
package app.chart.settings2;

import app.drawing.DisjointWedge;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class DisjointWedgeTabFactory extends ComponentPropertiesDialog
{
	public DisjointWedgeTabFactory(DisjointWedge component)
	{
		super(component);
	}

	@Override
	protected final void showSelectedPage()
	{
		if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
		mainTab = new DisjointWedgeTab(this, this);
	}
}
