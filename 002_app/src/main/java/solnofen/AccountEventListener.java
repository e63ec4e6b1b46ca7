/*
 * Casts each incoming event to an account event, logs and skips those without a transaction, and
 * otherwise hands the transaction on before refreshing the platform account. Every setter has its
 * own try block, so one failing field is logged and the remaining fields are still copied. The
 * SOLNOFEN account and service are fixed at construction, so one listener only ever updates the
 * one account it was built with.
 */
package solnofen;

import com.melsanex.common.CommonUtils;
import com.solnofen.fxtrade.api.Account;
import com.solnofen.fxtrade.api.FXAccountEvent;
import com.solnofen.fxtrade.api.FXAccountEventInfo;
import com.solnofen.fxtrade.api.FXEventInfo;
import com.solnofen.fxtrade.api.FXEventManager;

/**
 * For each account event that carries a transaction, this passes the transaction to the service.
 * It then copies the SOLNOFEN account's fields onto the platform account with the same id.
 */
public final class AccountEventListener extends FXAccountEvent {
  private SolnofenService2 service;
  /**
   * Source of every copied value; events are never consulted for account data, only for their
   * transaction.
   */
  private Account account;

  //================================================================
  // Public Methods
  //================================================================

  public AccountEventListener(Account account1, SolnofenService2 service1) {
    service = service1;
    account = account1;
  }

  public final void handle(FXEventInfo event, FXEventManager fxeventmanager) {
    // The cast sits outside the try block, so an event that is not an FXAccountEventInfo throws
    // ClassCastException to the caller.
    var accountInfo = (FXAccountEventInfo)event;
    // A missing transaction stops here, before the service or any platform account is touched.
    if (accountInfo.getTransaction() == null) {
      CommonUtils.log.warning((new StringBuilder(
          "AccountListener::handle() unhandled event: "))
          .append(accountInfo).toString());
      return;
    }

    try {
      // The service sees the transaction first, so fields are copied only after onTransaction2
      // returns; if it throws, the outer catch skips the copy entirely.
      service.onTransaction2(account, accountInfo.getTransaction());
      // Platform accounts are looked up by the string form of the SOLNOFEN account id.
      com.melsanex.platform.databean.Account account1 =
          service.getAccount((new StringBuilder()).append(account.getAccountId())
              .toString());
      // With no matching platform account the transaction has still been passed on; only the field
      // copy is skipped.
      if (account1 == null) {
        CommonUtils.log.warning((new StringBuilder(
            "AccountListener::handle() account not found: "))
            .append(account.getAccountId()).toString());
        return;
      }
      // A failing getter or setter inside any of these blocks is logged with its message and skips
      // just that one field.
      try {
        account1.setAccountName(account.getAccountName());
      } catch (Exception accountname) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting account name: "))
            .append(accountname.getMessage()).toString());
      }
      try {
        account1.setBaseCurrency(account.getHomeCurrency());
      } catch (Exception homecurr) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting currency: "))
            .append(homecurr.getMessage()).toString());
      }
      try {
        account1.setBalance(account.getBalance());
      } catch (Exception balance) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting balance: "))
            .append(balance.getMessage()).toString());
      }
      try {
        // Cash balance reuses getBalance, so after both setters succeed the two are equal, e.g. a
        // balance of 1000.0 becomes both balance and cash balance 1000.0.
        account1.setCashBalance(account.getBalance());
      } catch (Exception cashbalance) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting cash balance: "))
            .append(cashbalance.getMessage()).toString());
      }
      try {
        account1.setRealizedPL(account.getRealizedPL());
      } catch (Exception realizedpl) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting realized PL: "))
            .append(realizedpl.getMessage()).toString());
      }
      try {
        account1.setMarginAvailable(account.getMarginAvailable());
      } catch (Exception marginavailable) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting margin available: "))
            .append(marginavailable.getMessage()).toString());
      }
      try {
        account1.setMarginUsed(account.getMarginUsed());
      } catch (Exception marginused) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting margin used: "))
            .append(marginused.getMessage()).toString());
      }
      try {
        account1.setMarginRate(account.getMarginRate());
      } catch (Exception marginrate) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting margin rate: "))
            .append(marginrate.getMessage()).toString());
      }
      try {
        // Position value is copied last; after it, handle returns normally whether or not any
        // field failed.
        account1.setPositionValue(account.getPositionValue());
      } catch (Exception positionvalue) {
        CommonUtils.log.warning((new StringBuilder(
            "SOLNOFENService::updateAccount() error setting position value: "))
            .append(positionvalue.getMessage()).toString());
      }
    } catch (Exception exception) {
      // Any other failure is logged and printed to stderr, and never reaches the event manager.
      CommonUtils.log.warning((new StringBuilder(
          "AccountListener::handle() error handling account event: "))
          .append(exception).toString());
      exception.printStackTrace();
    }
  }

}
