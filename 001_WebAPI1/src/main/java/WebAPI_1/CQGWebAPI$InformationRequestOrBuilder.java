/*
 * Read-only view of the information request's fields. It is implemented by the message class
 * above, so reading code can accept any implementation. Each has method reports whether its field
 * was set, and each get method returns the value or default. For every sub-request, an extra
 * OrBuilder getter returns a read view of that nested request.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$InformationRequestOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasId();

  /**
   * An unsigned 32-bit id held in an int, so large ids come back negative.
   */
  public abstract int getId();

  public abstract boolean hasSubscribe();

  public abstract boolean getSubscribe();

  public abstract boolean hasAccountsRequest();

  /**
   * The value is meaningful only when hasAccountsRequest is true; otherwise the implementation
   * above returns an empty default.
   */
  public abstract CQGWebAPI$AccountsRequest getAccountsRequest();

  public abstract CQGWebAPI$AccountsRequestOrBuilder getAccountsRequestOrBuilder();

  public abstract boolean hasSymbolResolutionRequest();

  public abstract CQGWebAPI$SymbolResolutionRequest getSymbolResolutionRequest();

  public abstract CQGWebAPI$SymbolResolutionRequestOrBuilder getSymbolResolutionRequestOrBuilder();

  public abstract boolean hasLastStatementBalancesRequest();

  public abstract CQGWebAPI$LastStatementBalancesRequest getLastStatementBalancesRequest();

  public abstract CQGWebAPI$LastStatementBalancesRequestOrBuilder getLastStatementBalancesRequestOrBuilder();

  public abstract boolean hasCurrencyRatesRequest();

  public abstract CQGWebAPI$CurrencyRatesRequest getCurrencyRatesRequest();

  public abstract CQGWebAPI$CurrencyRatesRequestOrBuilder getCurrencyRatesRequestOrBuilder();

  public abstract boolean hasSessionInformationRequest();

  public abstract CQGWebAPI$SessionInformationRequest getSessionInformationRequest();

  public abstract CQGWebAPI$SessionInformationRequestOrBuilder getSessionInformationRequestOrBuilder();
}
