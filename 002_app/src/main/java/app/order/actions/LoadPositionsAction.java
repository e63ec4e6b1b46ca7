/*
 * Asks each service provider whose connections are all connected to reload positions over its
 * primary connection. A failure is printed and skipped, so one provider's error does not stop the
 * loop for the others.
 */
package app.order.actions;

import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.util.List;

public final class LoadPositionsAction extends BaseAction
{
	public LoadPositionsAction(Object owner)
	{
		super(owner, ChartActions.RELOAD_POSITIONS);
	}
	
	@Override
	public final void doAction()
	{
		List<ServiceInstance> providers = ServiceHome.getProviders();
		for (ServiceInstance provider : providers)
		{
			if (provider.isAllConnected())
			{
				try { provider.getPrimaryConnection().loadPositions(); }
				catch (Exception ex) { ex.printStackTrace(); }
			}
		}
	}

}
