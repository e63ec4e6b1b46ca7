/*
 * Declares read accessors that a server message or its builder can implement, so reading code can
 * work with either one. Six fields are singular, and each has a presence check, a getter and an
 * OrBuilder getter. Fourteen fields are repeated, and each has a list getter, an indexed getter, a
 * count and two OrBuilder forms. The interface declares no way to change a value.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$ServerMsgOrBuilder extends
    MessageOrBuilder {
  
  /**
   * Call hasLogonResult before getLogonResult, because a singular message field may be unset. The
   * same has, get and getOrBuilder trio repeats for the other singular results.
   */
  boolean hasLogonResult();
  CQGWebAPI$LogonResult getLogonResult();
  /**
   * The OrBuilder form lets a caller read the nested value without needing a built message, so the
   * same code works on either kind of implementation.
   */
  CQGWebAPI$LogonResultOrBuilder getLogonResultOrBuilder();
  
  boolean hasRestoreSessionResult();
  CQGWebAPI$RestoreSessionResult getRestoreSessionResult();
  CQGWebAPI$RestoreSessionResultOrBuilder getRestoreSessionResultOrBuilder();
  
  boolean hasLoggedOff();
  CQGWebAPI$LoggedOff getLoggedOff();
  CQGWebAPI$LoggedOffOrBuilder getLoggedOffOrBuilder();
  
  boolean hasPasswordChangeResult();
  CQGWebAPI$PasswordChangeResult getPasswordChangeResult();
  CQGWebAPI$PasswordChangeResultOrBuilder getPasswordChangeResultOrBuilder();
  
  /**
   * Repeated fields have no presence check. Callers tell whether any entries arrived from the
   * list's size or from getUserMessageCount.
   */
  List<CQGWebAPI$UserMessage> 
      getUserMessageList();
  /**
   * Indexed getters pair with the matching count: loop over indices from 0 to
   * getUserMessageCount() - 1.
   */
  CQGWebAPI$UserMessage getUserMessage(int index);
  int getUserMessageCount();
  /**
   * The wildcard element type allows an implementation to return a list of messages or of
   * builders, while callers read every entry through the OrBuilder view.
   */
  List<? extends CQGWebAPI$UserMessageOrBuilder> 
      getUserMessageOrBuilderList();
  CQGWebAPI$UserMessageOrBuilder getUserMessageOrBuilder(
      int index);
  
  /**
   * Another singular result, read with the same check-then-get pattern as LogonResult.
   */
  boolean hasObtainDemoCredentialsResult();
  CQGWebAPI$ObtainDemoCredentialsResult getObtainDemoCredentialsResult();
  CQGWebAPI$ObtainDemoCredentialsResultOrBuilder getObtainDemoCredentialsResultOrBuilder();
  
  boolean hasUserSessionStateResult();
  CQGWebAPI$UserSessionStateResult getUserSessionStateResult();
  CQGWebAPI$UserSessionStateResultOrBuilder getUserSessionStateResultOrBuilder();
  
  /**
   * InformationReport entries use the standard five repeated-field accessors: list, indexed
   * getter, count, OrBuilder list and indexed OrBuilder.
   */
  List<CQGWebAPI$InformationReport> 
      getInformationReportList();
  CQGWebAPI$InformationReport getInformationReport(int index);
  int getInformationReportCount();
  List<? extends CQGWebAPI$InformationReportOrBuilder> 
      getInformationReportOrBuilderList();
  CQGWebAPI$InformationReportOrBuilder getInformationReportOrBuilder(
      int index);
  
  List<CQGWebAPI$OrderRequestReject> 
      getOrderRequestRejectList();
  CQGWebAPI$OrderRequestReject getOrderRequestReject(int index);
  int getOrderRequestRejectCount();
  List<? extends CQGWebAPI$OrderRequestRejectOrBuilder> 
      getOrderRequestRejectOrBuilderList();
  CQGWebAPI$OrderRequestRejectOrBuilder getOrderRequestRejectOrBuilder(
      int index);
  
  List<CQGWebAPI$TradeSubscriptionStatus> 
      getTradeSubscriptionStatusList();
  CQGWebAPI$TradeSubscriptionStatus getTradeSubscriptionStatus(int index);
  int getTradeSubscriptionStatusCount();
  List<? extends CQGWebAPI$TradeSubscriptionStatusOrBuilder> 
      getTradeSubscriptionStatusOrBuilderList();
  CQGWebAPI$TradeSubscriptionStatusOrBuilder getTradeSubscriptionStatusOrBuilder(
      int index);
  
  List<CQGWebAPI$TradeSnapshotCompletion> 
      getTradeSnapshotCompletionList();
  CQGWebAPI$TradeSnapshotCompletion getTradeSnapshotCompletion(int index);
  int getTradeSnapshotCompletionCount();
  List<? extends CQGWebAPI$TradeSnapshotCompletionOrBuilder> 
      getTradeSnapshotCompletionOrBuilderList();
  CQGWebAPI$TradeSnapshotCompletionOrBuilder getTradeSnapshotCompletionOrBuilder(
      int index);
  
  /**
   * OrderStatus, PositionStatus and CollateralStatus share the same five-method shape, so loops
   * written for one work for the others once the type is changed.
   */
  List<CQGWebAPI$OrderStatus> 
      getOrderStatusList();
  CQGWebAPI$OrderStatus getOrderStatus(int index);
  int getOrderStatusCount();
  List<? extends CQGWebAPI$OrderStatusOrBuilder> 
      getOrderStatusOrBuilderList();
  CQGWebAPI$OrderStatusOrBuilder getOrderStatusOrBuilder(
      int index);
  
  List<CQGWebAPI$PositionStatus> 
      getPositionStatusList();
  CQGWebAPI$PositionStatus getPositionStatus(int index);
  int getPositionStatusCount();
  List<? extends CQGWebAPI$PositionStatusOrBuilder> 
      getPositionStatusOrBuilderList();
  CQGWebAPI$PositionStatusOrBuilder getPositionStatusOrBuilder(
      int index);
  
  List<CQGWebAPI$CollateralStatus> 
      getCollateralStatusList();
  CQGWebAPI$CollateralStatus getCollateralStatus(int index);
  int getCollateralStatusCount();
  List<? extends CQGWebAPI$CollateralStatusOrBuilder> 
      getCollateralStatusOrBuilderList();
  CQGWebAPI$CollateralStatusOrBuilder getCollateralStatusOrBuilder(
      int index);
  
  List<CQGWebAPI$MarketDataSubscriptionStatus> 
      getMarketDataSubscriptionStatusList();
  CQGWebAPI$MarketDataSubscriptionStatus getMarketDataSubscriptionStatus(int index);
  int getMarketDataSubscriptionStatusCount();
  List<? extends CQGWebAPI$MarketDataSubscriptionStatusOrBuilder> 
      getMarketDataSubscriptionStatusOrBuilderList();
  CQGWebAPI$MarketDataSubscriptionStatusOrBuilder getMarketDataSubscriptionStatusOrBuilder(
      int index);
  
  /**
   * RealTimeMarketData is read like the other repeated fields: take the count first, then fetch by
   * index or walk the list.
   */
  List<CQGWebAPI$RealTimeMarketData> 
      getRealTimeMarketDataList();
  CQGWebAPI$RealTimeMarketData getRealTimeMarketData(int index);
  int getRealTimeMarketDataCount();
  List<? extends CQGWebAPI$RealTimeMarketDataOrBuilder> 
      getRealTimeMarketDataOrBuilderList();
  CQGWebAPI$RealTimeMarketDataOrBuilder getRealTimeMarketDataOrBuilder(
      int index);
  
  List<CQGWebAPI$ReadUserAttributeResult> 
      getReadUserAttributeResultList();
  CQGWebAPI$ReadUserAttributeResult getReadUserAttributeResult(int index);
  int getReadUserAttributeResultCount();
  List<? extends CQGWebAPI$ReadUserAttributeResultOrBuilder> 
      getReadUserAttributeResultOrBuilderList();
  CQGWebAPI$ReadUserAttributeResultOrBuilder getReadUserAttributeResultOrBuilder(
      int index);
  
  List<CQGWebAPI$ModifyUserAttributeResult> 
      getModifyUserAttributeResultList();
  CQGWebAPI$ModifyUserAttributeResult getModifyUserAttributeResult(int index);
  int getModifyUserAttributeResultCount();
  List<? extends CQGWebAPI$ModifyUserAttributeResultOrBuilder> 
      getModifyUserAttributeResultOrBuilderList();
  CQGWebAPI$ModifyUserAttributeResultOrBuilder getModifyUserAttributeResultOrBuilder(
      int index);
  
  List<CQGWebAPI$TimeAndSalesReport> 
      getTimeAndSalesReportList();
  CQGWebAPI$TimeAndSalesReport getTimeAndSalesReport(int index);
  int getTimeAndSalesReportCount();
  List<? extends CQGWebAPI$TimeAndSalesReportOrBuilder> 
      getTimeAndSalesReportOrBuilderList();
  CQGWebAPI$TimeAndSalesReportOrBuilder getTimeAndSalesReportOrBuilder(
      int index);
  
  /**
   * Like the earlier repeated fields, TimeBarReport needs all five accessors. Any repeated field
   * added here must appear as all five methods, and every implementing class must supply each of
   * them or it will not compile.
   */
  List<CQGWebAPI$TimeBarReport> 
      getTimeBarReportList();
  CQGWebAPI$TimeBarReport getTimeBarReport(int index);
  int getTimeBarReportCount();
  List<? extends CQGWebAPI$TimeBarReportOrBuilder> 
      getTimeBarReportOrBuilderList();
  CQGWebAPI$TimeBarReportOrBuilder getTimeBarReportOrBuilder(
      int index);
}
