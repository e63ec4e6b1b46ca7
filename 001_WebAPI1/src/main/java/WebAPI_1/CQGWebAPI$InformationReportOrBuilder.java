/*
 * Read-only view of an information report shared by the message class and its builder, so code can
 * read either one without copying. Each field has a has* method for presence and getters for its
 * value. In the message class, a getter of an absent field returns the default that initFields
 * sets.
 */
package WebAPI_1;

public interface CQGWebAPI$InformationReportOrBuilder
    extends com.google.protobuf.MessageOrBuilder {
  
  // required uint32 id = 1;
  boolean hasId();
  int getId();
  
  // optional bool is_report_complete = 2;
  boolean hasIsReportComplete();
  boolean getIsReportComplete();
  
  // required uint32 status_code = 3;
  boolean hasStatusCode();
  int getStatusCode();
  
  // optional string text_message = 4;
  boolean hasTextMessage();
  /**
   * Both text accessors return the same content, either decoded to a String or as the raw UTF-8
   * bytes used on the wire.
   */
  String getTextMessage();
  com.google.protobuf.ByteString
      getTextMessageBytes();
  
  // optional .WebAPI_1.AccountsReport accounts_report = 5;
  boolean hasAccountsReport();
  CQGWebAPI$AccountsReport getAccountsReport();
  /**
   * Returns a view that may be a live builder when called on a builder, or the message itself when
   * called on a message.
   */
  CQGWebAPI$AccountsReportOrBuilder getAccountsReportOrBuilder();
  
  // optional .WebAPI_1.SymbolResolutionReport symbol_resolution_report = 6;
  boolean hasSymbolResolutionReport();
  CQGWebAPI$SymbolResolutionReport getSymbolResolutionReport();
  CQGWebAPI$SymbolResolutionReportOrBuilder getSymbolResolutionReportOrBuilder();
  
  // optional .WebAPI_1.LastStatementBalancesReport last_statement_balances_report = 7;
  boolean hasLastStatementBalancesReport();
  CQGWebAPI$LastStatementBalancesReport getLastStatementBalancesReport();
  CQGWebAPI$LastStatementBalancesReportOrBuilder getLastStatementBalancesReportOrBuilder();
  
  // optional .WebAPI_1.CurrencyRatesReport currency_rates_report = 8;
  boolean hasCurrencyRatesReport();
  CQGWebAPI$CurrencyRatesReport getCurrencyRatesReport();
  CQGWebAPI$CurrencyRatesReportOrBuilder getCurrencyRatesReportOrBuilder();
  
  // optional .WebAPI_1.SessionInformationReport session_information_report = 9;
  boolean hasSessionInformationReport();
  CQGWebAPI$SessionInformationReport getSessionInformationReport();
  CQGWebAPI$SessionInformationReportOrBuilder getSessionInformationReportOrBuilder();
}
