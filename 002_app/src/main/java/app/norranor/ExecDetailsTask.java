/*
 * Records one broker execution report in the trade history and then releases its order. The
 * constructor captures the contract, execution, time and order side; execute resolves the
 * instrument from the contract, picks an account id, registers the fill with TradeHistoryDirectory
 * and finally calls listener.releaseOrderById.
 */
package app.norranor;

import com.ib.client.Contract;
import com.ib.client.Execution;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.ServiceHome;
import task.AbstractTask;

final class ExecDetailsTask extends AbstractTask {
  private TwsListener listener;
  private Contract contract;
  private Execution execution;
  private long timestamp;
  private Enums.OrderAction orderAction;

  ExecDetailsTask(TwsListener service, Contract contract, Execution execution, long timestamp, Enums.OrderAction orderAction) {
    listener = service;
    this.contract = contract;
    this.execution = execution;
    this.timestamp = timestamp;
    this.orderAction = orderAction;
  }

  @Override
  public void execute() {
	MWInstrument instrument;
	// If no instrument is found the fill is only logged: nothing is registered and the order is
	// not released.
	if ((instrument = listener.createInstrument(contract)) == null) {
		CommonUtils.AppLogger.info("TWSServiceListener::execDetails() unable to resolve instrument: " + contract.m_localSymbol);
		return;
	}
	String accountId;
	// An empty account number on the execution falls back to the default account for the
	// instrument.
	if (CommonUtils.isEmpty(accountId = execution.m_acctNumber))
		accountId = ServiceHome.getDefaultAccountIdFor(instrument);
	// An id that is still empty only produces a warning; the fill is registered anyway.
	if (CommonUtils.isEmpty(accountId))
		CommonUtils.AppLogger.warning("TWSListener::execDetails() Account Id is empty (1)!!!!");
	// Ids become strings by concatenation, the share count fills both quantity arguments and both
	// prices are narrowed to float.
	TradeHistoryDirectory.register(
			execution.m_execId, null,
			accountId, null, instrument,
			execution.m_orderId+"", 
			execution.m_permId + "",
			execution.m_clientId + "",
			timestamp, instrument.getExchange(), orderAction,
			execution.m_shares, execution.m_shares, 
			(float) execution.m_price, (float) execution.m_avgPrice, 0.0, true, 
	    0.0, this.listener.service.getType());
	// This runs after registration, so the order is released only once the fill has been recorded.
	listener.releaseOrderById(execution.m_orderId);
  }
}
