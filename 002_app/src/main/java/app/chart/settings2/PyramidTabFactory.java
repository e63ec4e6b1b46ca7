/*
 * Dialog for a cross-square tool whose only page is a PyramidTab. The page is created only when
 * the GANN feature is enabled, and otherwise mainTab is not assigned.
 */
package app.chart.settings2;

import app.quameto.CrossSquareTool;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

public final class PyramidTabFactory extends ComponentPropertiesDialog
{
	public PyramidTabFactory(CrossSquareTool component)
	{
		super(component);
	}

	@Override
	protected final void showSelectedPage()
	{
		if (!Entitlements.hasFeature(Feature.GANN)) return;
		mainTab = new PyramidTab(this, this);
	}
}
