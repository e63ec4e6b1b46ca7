/*
 * Read-only access to a client message. It can carry one each of logon, restore-session, logoff,
 * password-change, demo-credentials and session-state requests. It can also carry any number of
 * information, trade-subscription, order, market-data, user-attribute, time-and-sales and time-bar
 * requests. Each single part has a presence check, the message itself and a read-only view. Each
 * repeated part has its list, an element by index, a count, and list and element views.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$ClientMsgOrBuilder extends MessageOrBuilder {
    /**
     * hasLogon tells an absent logon from a present one; getLogon returns the message and
     * getLogonOrBuilder returns a read-only view of it.
     */
    boolean hasLogon();
    CQGWebAPI$Logon getLogon();
    CQGWebAPI$LogonOrBuilder getLogonOrBuilder();
    boolean hasRestoreSession();
    CQGWebAPI$RestoreSession getRestoreSession();
    CQGWebAPI$RestoreSessionOrBuilder getRestoreSessionOrBuilder();
    boolean hasLogoff();
    CQGWebAPI$Logoff getLogoff();
    CQGWebAPI$LogoffOrBuilder getLogoffOrBuilder();
    boolean hasPasswordChange();
    CQGWebAPI$PasswordChange getPasswordChange();
    CQGWebAPI$PasswordChangeOrBuilder getPasswordChangeOrBuilder();
    boolean hasObtainDemoCredentials();
    CQGWebAPI$ObtainDemoCredentials getObtainDemoCredentials();
    CQGWebAPI$ObtainDemoCredentialsOrBuilder getObtainDemoCredentialsOrBuilder();
    boolean hasUserSessionStateRequest();
    CQGWebAPI$UserSessionStateRequest getUserSessionStateRequest();
    CQGWebAPI$UserSessionStateRequestOrBuilder getUserSessionStateRequestOrBuilder();

    // Repeated fields
    List getInformationRequestList();
    /**
     * Valid indexes run from 0 to getInformationRequestCount() - 1.
     */
    CQGWebAPI$InformationRequest getInformationRequest(int index);
    int getInformationRequestCount();
    /**
     * The list is typed raw, so each element needs a cast to
     * CQGWebAPI$InformationRequestOrBuilder.
     */
    List getInformationRequestOrBuilderList();
    CQGWebAPI$InformationRequestOrBuilder getInformationRequestOrBuilder(int index);
    List getTradeSubscriptionList();
    CQGWebAPI$TradeSubscription getTradeSubscription(int index);
    int getTradeSubscriptionCount();
    List getTradeSubscriptionOrBuilderList();
    CQGWebAPI$TradeSubscriptionOrBuilder getTradeSubscriptionOrBuilder(int index);
    /**
     * One message can carry several order requests; walk them using the count and the indexed
     * getter.
     */
    List getOrderRequestList();
    CQGWebAPI$OrderRequest getOrderRequest(int index);
    int getOrderRequestCount();
    List getOrderRequestOrBuilderList();
    CQGWebAPI$OrderRequestOrBuilder getOrderRequestOrBuilder(int index);
    List getMarketDataSubscriptionList();
    CQGWebAPI$MarketDataSubscription getMarketDataSubscription(int index);
    int getMarketDataSubscriptionCount();
    List getMarketDataSubscriptionOrBuilderList();
    CQGWebAPI$MarketDataSubscriptionOrBuilder getMarketDataSubscriptionOrBuilder(int index);
    List getReadUserAttributeRequestList();
    CQGWebAPI$ReadUserAttributeRequest getReadUserAttributeRequest(int index);
    int getReadUserAttributeRequestCount();
    List getReadUserAttributeRequestOrBuilderList();
    CQGWebAPI$ReadUserAttributeRequestOrBuilder getReadUserAttributeRequestOrBuilder(int index);
    List getModifyUserAttributeRequestList();
    CQGWebAPI$ModifyUserAttributeRequest getModifyUserAttributeRequest(int index);
    int getModifyUserAttributeRequestCount();
    List getModifyUserAttributeRequestOrBuilderList();
    CQGWebAPI$ModifyUserAttributeRequestOrBuilder getModifyUserAttributeRequestOrBuilder(int index);
    List getTimeAndSalesRequestList();
    CQGWebAPI$TimeAndSalesRequest getTimeAndSalesRequest(int index);
    int getTimeAndSalesRequestCount();
    List getTimeAndSalesRequestOrBuilderList();
    CQGWebAPI$TimeAndSalesRequestOrBuilder getTimeAndSalesRequestOrBuilder(int index);
    List getTimeBarRequestList();
    CQGWebAPI$TimeBarRequest getTimeBarRequest(int index);
    int getTimeBarRequestCount();
    List getTimeBarRequestOrBuilderList();
    CQGWebAPI$TimeBarRequestOrBuilder getTimeBarRequestOrBuilder(int index);
}
