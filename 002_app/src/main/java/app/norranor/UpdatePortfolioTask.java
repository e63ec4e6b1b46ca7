/*
 * Carries one portfolio line as a task: contract, position, market price and value, average cost,
 * unrealized and realized PnL, and account. Its execute step resolves the contract to an
 * instrument through the listener and passes the figures on unchanged to applyPortfolio.
 */
package app.norranor;

import com.ib.client.Contract;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import task.AbstractTask;

final class UpdatePortfolioTask extends AbstractTask {
	private TwsListener listener;
	private Contract contract;
	private int position;
	private double marketPrice;
	private double marketValue;
	private double averageCost;
	private double unrealizedPnl;
	private double realizedPnl;
	private String accountName;
	
	UpdatePortfolioTask(TwsListener listener, Contract contract, int position, double marketPrice, double marketValue, 
			double averageCost, double unrealizedPnl, double realizedPnl, String accountName) {
		this.listener = listener;
		this.contract = contract;
		this.position = position;
		this.marketPrice = marketPrice;
		this.marketValue = marketValue;
		this.averageCost = averageCost;
		this.unrealizedPnl = unrealizedPnl;
		this.realizedPnl = realizedPnl;
		this.accountName = accountName;
	}
	
	@Override
	public final void execute() {
		MWInstrument inst = listener.createInstrument(contract);
		// A contract with no instrument is logged by its local symbol and skipped, so none of its
		// portfolio figures are applied.
		if(inst == null) {
			CommonUtils.AppLogger.warning("updatePortfolio() unable to resolve instrument: "+ contract.m_localSymbol);
			return;
		}
		// The arguments keep the constructor's order, following the resolved instrument.
		listener.applyPortfolio(inst, position, marketPrice, marketValue, averageCost, unrealizedPnl, realizedPnl, accountName);
	}
}
