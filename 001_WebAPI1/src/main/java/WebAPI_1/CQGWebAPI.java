/*
 * Builds the protobuf FileDescriptor for the WebAPI_1 message schema once, when the class loads,
 * and keeps reflection metadata for each message type. The static block hands the serialized
 * schema strings to the protobuf runtime. The runtime calls back into DescriptorAssigner, which
 * stores the finished descriptor in the shared descriptor field. Only after that can getDescriptor
 * supply the message-type list. Each type is then fetched by its position in that list and paired
 * with a FieldAccessorTable built from the camel-case names of its fields, in field order. The
 * descriptor and table fields are package-private, so only code in the WebAPI_1 package can reach
 * them.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * Has only static state, is final and has a private constructor, so it is never instantiated or
 * subclassed. All of its work happens during class initialization.
 */
public final class CQGWebAPI
{
    /**
     * Blocks instantiation, since every member is static.
     */
    private CQGWebAPI()
    {}

    /**
     * The body is empty, so the registry comes back unchanged whatever it already holds. Because
     * the parameter is never read, passing null does not throw.
     */
    public static void registerAllExtensions( ExtensionRegistry registry )
    {}
    
    /**
     * Returns the FileDescriptor that DescriptorAssigner stored during class initialization. Java
     * finishes the static block before any outside caller can run this method, so outside callers
     * get the built descriptor. Inside the static block it returns null until the build call has
     * run, which is why every message-type lookup there comes after that call.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Position 0 in the file's message list, and its paired table names 14 fields. It is assigned
     * exactly once in the static block, as Java requires of a blank static final field.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ClientMsg_descriptor;
    /**
     * Reflection table for position 0. Unlike the descriptor it is not final, so the language does
     * not stop code in the package from reassigning it.
     */
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ClientMsg_fieldAccessorTable;

    /**
     * Position 1; its table names 20 fields, the most after positions 44 and 51.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ServerMsg_descriptor;
    /**
     * Reflection table for position 1. It binds its names to that type's fields by position, first
     * name to first field.
     */
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ServerMsg_fieldAccessorTable;

    /**
     * Position 2; its table has no names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_RealTimeCollapsing_descriptor;
    /**
     * Zero-entry table, matching a type whose descriptor declares no fields.
     */
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_RealTimeCollapsing_fieldAccessorTable;

    /**
     * Position 3; its table names 10 fields.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Logon_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Logon_fieldAccessorTable;

    /**
     * Position 4; 8 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_LogonResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_LogonResult_fieldAccessorTable;

    /**
     * Position 5; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_RestoreSession_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_RestoreSession_fieldAccessorTable;

    /**
     * Position 6; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_RestoreSessionResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_RestoreSessionResult_fieldAccessorTable;

    /**
     * Position 7; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Logoff_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Logoff_fieldAccessorTable;

    /**
     * Position 8; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_LoggedOff_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_LoggedOff_fieldAccessorTable;

    /**
     * Position 9; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_PasswordChange_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_PasswordChange_fieldAccessorTable;

    /**
     * Position 10; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_PasswordChangeResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_PasswordChangeResult_fieldAccessorTable;

    /**
     * Position 11; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ObtainDemoCredentials_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ObtainDemoCredentials_fieldAccessorTable;

    /**
     * Position 12; 4 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ObtainDemoCredentialsResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ObtainDemoCredentialsResult_fieldAccessorTable;

    /**
     * Position 13; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_UserMessage_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_UserMessage_fieldAccessorTable;

    /**
     * Position 14; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_UserSessionStateRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_UserSessionStateRequest_fieldAccessorTable;

    /**
     * Position 15; 4 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_UserSessionStateResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_UserSessionStateResult_fieldAccessorTable;

    /**
     * Position 16; 17 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ContractMetadata_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ContractMetadata_fieldAccessorTable;

    /**
     * Position 17; 7 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_InformationRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_InformationRequest_fieldAccessorTable;

    /**
     * Position 18; 9 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_InformationReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_InformationReport_fieldAccessorTable;

    /**
     * Position 19; no field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_AccountsRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_AccountsRequest_fieldAccessorTable;

    /**
     * Position 20; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_AccountsReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_AccountsReport_fieldAccessorTable;

    /**
     * Position 21; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Brokerage_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Brokerage_fieldAccessorTable;

    /**
     * Position 22; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SalesSeries_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SalesSeries_fieldAccessorTable;

    /**
     * Position 23; 6 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Account_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Account_fieldAccessorTable;

    /**
     * Position 24; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SymbolResolutionRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SymbolResolutionRequest_fieldAccessorTable;

    /**
     * Position 25; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SymbolResolutionReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SymbolResolutionReport_fieldAccessorTable;

    /**
     * Position 26; no field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_LastStatementBalancesRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_LastStatementBalancesRequest_fieldAccessorTable;

    /**
     * Position 27; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_LastStatementBalancesReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_LastStatementBalancesReport_fieldAccessorTable;

    /**
     * Position 28; 12 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Balance_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Balance_fieldAccessorTable;

    /**
     * Position 29; no field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_CurrencyRatesRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_CurrencyRatesRequest_fieldAccessorTable;

    /**
     * Position 30; a single field name.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_CurrencyRatesReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_CurrencyRatesReport_fieldAccessorTable;

    /**
     * Position 31; 4 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_BrokerageCurrencyRates_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_BrokerageCurrencyRates_fieldAccessorTable;

    /**
     * Position 32; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_CurrencyRate_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_CurrencyRate_fieldAccessorTable;

    /**
     * Position 33; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SessionInformationRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SessionInformationRequest_fieldAccessorTable;

    /**
     * Position 34; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SessionInformationReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SessionInformationReport_fieldAccessorTable;

    /**
     * Position 35; 7 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SessionInfo_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SessionInfo_fieldAccessorTable;

    /**
     * Position 36; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SessionDay_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SessionDay_fieldAccessorTable;

    /**
     * Position 37; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_SessionHoliday_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_SessionHoliday_fieldAccessorTable;

    /**
     * Position 38; 9 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TradeSubscription_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TradeSubscription_fieldAccessorTable;

    /**
     * Position 39; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TradeSubscriptionStatus_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TradeSubscriptionStatus_fieldAccessorTable;

    /**
     * Position 40; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TradeSnapshotCompletion_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TradeSnapshotCompletion_fieldAccessorTable;

    /**
     * Position 41; 7 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_OrderRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_OrderRequest_fieldAccessorTable;

    /**
     * Position 42; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_OrderRequestReject_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_OrderRequestReject_fieldAccessorTable;

    /**
     * Position 43; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_NewOrder_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_NewOrder_fieldAccessorTable;

    /**
     * Position 44; 24 field names, second only to position 51.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Order_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Order_fieldAccessorTable;

    /**
     * Position 45; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_UserAttribute_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_UserAttribute_fieldAccessorTable;

    /**
     * Position 46; 17 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ModifyOrder_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ModifyOrder_fieldAccessorTable;

    /**
     * Position 47; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_CancelOrder_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_CancelOrder_fieldAccessorTable;

    /**
     * Position 48; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ActivateOrder_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ActivateOrder_fieldAccessorTable;

    /**
     * Position 49; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ModifyUserAttributes_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ModifyUserAttributes_fieldAccessorTable;

    /**
     * Position 50; 20 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_OrderStatus_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_OrderStatus_fieldAccessorTable;

    /**
     * Position 51; 35 field names, the longest list in the file.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TransactionStatus_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TransactionStatus_fieldAccessorTable;

    /**
     * Position 52; 10 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Trade_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Trade_fieldAccessorTable;

    /**
     * Position 53; 8 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_PositionStatus_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_PositionStatus_fieldAccessorTable;

    /**
     * Position 54; 6 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_OpenPosition_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_OpenPosition_fieldAccessorTable;

    /**
     * Position 55; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_PurchaseAndSalesGroup_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_PurchaseAndSalesGroup_fieldAccessorTable;

    /**
     * Position 56; 6 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_MatchedTrade_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_MatchedTrade_fieldAccessorTable;

    /**
     * Position 57; 6 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_CollateralStatus_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_CollateralStatus_fieldAccessorTable;

    /**
     * Position 58; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_MarketDataSubscription_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_MarketDataSubscription_fieldAccessorTable;

    /**
     * Position 59; 4 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_MarketDataSubscriptionStatus_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_MarketDataSubscriptionStatus_fieldAccessorTable;

    /**
     * Position 60; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_RealTimeMarketData_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_RealTimeMarketData_fieldAccessorTable;

    /**
     * Position 61; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_Quote_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_Quote_fieldAccessorTable;

    /**
     * Position 62; 7 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_MarketSnapshotValues_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_MarketSnapshotValues_fieldAccessorTable;

    /**
     * Position 63; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ReadUserAttributeRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ReadUserAttributeRequest_fieldAccessorTable;

    /**
     * Position 64; 4 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ReadUserAttributeResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ReadUserAttributeResult_fieldAccessorTable;

    /**
     * Position 65; 2 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ModifyUserAttributeRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ModifyUserAttributeRequest_fieldAccessorTable;

    /**
     * Position 66; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_ModifyUserAttributeResult_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_ModifyUserAttributeResult_fieldAccessorTable;

    /**
     * Position 67; 4 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeAndSalesParameters_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeAndSalesParameters_fieldAccessorTable;

    /**
     * Position 68; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeAndSalesRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeAndSalesRequest_fieldAccessorTable;

    /**
     * Position 69; 6 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeAndSalesReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeAndSalesReport_fieldAccessorTable;

    /**
     * Position 70; 5 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeBarParameters_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeBarParameters_fieldAccessorTable;

    /**
     * Position 71; 3 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeBarRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeBarRequest_fieldAccessorTable;

    /**
     * Position 72; 10 field names.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeBar_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeBar_fieldAccessorTable;

    /**
     * Position 73, the last of the 74 message types looked up.
     */
    static final Descriptors.Descriptor internal_static_WebAPI_1_TimeBarReport_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_WebAPI_1_TimeBarReport_fieldAccessorTable;
    /**
     * Set from DescriptorAssigner instead of directly. It is left non-final because Java lets a
     * blank static final be assigned only in its own class's initializer, not from a nested
     * class's method. Until the build call in the static block runs, it holds its default of null.
     */
    static Descriptors.FileDescriptor descriptor;

    static
    {
        // Serialized form of CQGWebAPI.proto
        String[] descriptorData = {
                "\n\017CQGWebAPI.proto\022\bWebAPI_1\"\254\006\n\tClientMsg"
                + "\022\036\n\005logon\030d \001(\0132\017.WebAPI_1.Logon\0221\n\017rest"
                + "ore_session\030e \001(\0132\030.WebAPI_1.RestoreSess"
                + "ion\022 \n\006logoff\030f \001(\0132\020.WebAPI_1.Logoff\0221\n"
                + "\017password_change\030g \001(\0132\030.WebAPI_1.Passw"
                + "ordChange\022@\n\027obtain_demo_credentials\030h \001"
                + "(\0132\037.WebAPI_1.ObtainDemoCredentials\022E\n\032u"
                + "ser_session_state_request\030i \001(\0132!.WebAPI"
                + "_1.UserSessionStateRequest\0229\n\023informatio"
                + "n_request\030\001 \003(\0132\034.WebAPI_1.InformationRe"
                + "quest\0227\n\022trade_subscription\030\002 \003(\0132\033.WebA"
                + "PI_1.TradeSubscription\022-\n\rorder_request\030"
                + "\003 \003(\0132\026.WebAPI_1.OrderRequest\022B\n\030market_"
                + "data_subscription\030\004 \003(\0132 .WebAPI_1.Marke"
                + "tDataSubscription\022G\n\033read_user_attribute"
                + "_request\030\005 \003(\0132\".WebAPI_1.ReadUserAttrib"
                + "uteRequest\022K\n\035modify_user_attribute_reque"
                + "st\030\006 \003(\0132$.WebAPI_1.ModifyUserAttributeRe"
                + "quest\022=\n\026time_and_sales_request\030\007 \003(\0132\035."
                + "WebAPI_1.TimeAndSalesRequest\0222\n\020time_bar_"
                + "request\030\010 \003(\0132\030.WebAPI_1.TimeBarRequest\""
                + "\311\t\n\tServerMsg\022+\n\014logon_result\030d \001(\0132\025.Web"
                + "API_1.LogonResult\022>\n\026restore_session_resu"
                + "lt\030e \001(\0132\036.WebAPI_1.RestoreSessionResult"
                + "\022\'\n\nlogged_off\030f \001(\0132\023.WebAPI_1.LoggedOf"
                + "f\022>\n\026password_change_result\030g \001(\0132\036.WebAP"
                + "I_1.PasswordChangeResult\022+\n\014user_message\030"
                + "h \003(\0132\025.WebAPI_1.UserMessage\022M\n\036obtain_d"
                + "emo_credentials_result\030i \001(\0132%.WebAPI_1.O"
                + "btainDemoCredentialsResult\022C\n\031user_sessio"
                + "n_state_result\030j \001(\0132 .WebAPI_1.UserSessi"
                + "onStateResult\0227\n\022information_report\030\001 \003("
                + "\0132\033.WebAPI_1.InformationReport\022:\n\024order_r"
                + "equest_reject\030\002 \003(\0132\034.WebAPI_1.OrderRequ"
                + "estReject\022D\n\031trade_subscription_status\030\003 "
                + "\003(\0132!.WebAPI_1.TradeSubscriptionStatus\022D\n"
                + "\031trade_snapshot_completion\030\004 \003(\0132!.WebAPI"
                + "_1.TradeSnapshotCompletion\022+\n\forder_statu"
                + "s\030\005 \003(\0132\025.WebAPI_1.OrderStatus\0221\n\017positio"
                + "n_status\030\006 \003(\0132\030.WebAPI_1.PositionStatus"
                + "\0225\n\021collateral_status\030\007 \003(\0132\032.WebAPI_1.Co"
                + "llateralStatus\022O\n\037market_data_subscripti"
                + "on_status\030\b \003(\0132&.WebAPI_1.MarketDataSubs"
                + "criptionStatus\022;\n\025real_time_market_data\030\t"
                + " \003(\0132\034.WebAPI_1.RealTimeMarketData\022E\n\032rea"
                + "d_user_attribute_result\030\n \003(\0132!.WebAPI_1"
                + ".ReadUserAttributeResult\022I\n\034modify_user_a"
                + "ttribute_result\030\013 \003(\0132#.WebAPI_1.ModifyU"
                + "serAttributeResult\022;\n\025time_and_sales_repo"
                + "rt\030\f \003(\0132\034.WebAPI_1.TimeAndSalesReport\0220\n"
                + "\017time_bar_report\030\r \003(\0132\027.WebAPI_1.TimeBa"
                + "rReport\"Q\n\022RealTimeCollapsing\";\n\005Level\022\b"
                + "\n\004NONE\020\000\022\007\n\003DOM\020\001\022\013\n\007DOM_BBA\020\002\022\022\n\016DOM_B"
                + "BA_TRADES\020\003\"\204\002\n\005Logon\022\021\n\tuser_name\030\001 \002(\t"
                + "\022\020\n\bpassword\030\002 \002(\t\022\031\n\021one_time_password\030\003"
                + " \001(\t\022\025\n\rprivate_label\030\004 \001(\t\022\021\n\tclient_id\030"
                + "\005 \002(\t\022\026\n\016client_version\030\006 \002(\t\022\037\n\027drop_co"
                + "ncurrent_session\030\007 \001(\b\022\030\n\020collapsing_lev"
                + "el\030\b \001(\r\022\036\n\026protocol_version_minor\030\t \001(\r\022"
                + "\036\n\026protocol_version_major\030\n \001(\r\"\310\002\n\013Logo"
                + "nResult\022\023\n\013result_code\030\001 \002(\r\022\021\n\tbase_tim"
                + "e\030\002 \002(\t\022\025\n\rsession_token\030\003 \001(\t\022\024\n\ftext_m"
                + "essage\030\004 \001(\t\022\024\n\fredirect_url\030\005 \001(\t\022\036\n\026pro"
                + "tocol_version_minor\030\006 \002(\r\022\036\n\026protocol_ver"
                + "sion_major\030\007 \002(\r\022\017\n\007user_id\030\b \001(\021\"}\n\nRes"
                + "ultCode\022\013\n\007SUCCESS\020\000\022\013\n\007FAILURE\020e\022\027\n\023NO_"
                + "ONETIME_PASSWORD\020g\022\024\n\020PASSWORD_EXPIRED\020h"
                + "\022\026\n\022CONCURRENT_SESSION\020i\022\016\n\nREDIRECTED\020j"
                + "\"\'\n\016RestoreSession\022\025\n\rsession_token\030\001 \002("
                + "\t\"n\n\024RestoreSessionResult\022\023\n\013result_code"
                + "\030\001 \002(\r\022\021\n\tbase_time\030\002 \002(\t\".\n\nResultCode"
                + "\022\013\n\007SUCCESS\020\000\022\023\n\017UNKNOWN_SESSION\020e\"\036\n\006Lo"
                + "goff\022\024\n\ftext_message\030\001 \001(\t\"\232\001\n\tLoggedOff"
                + "\022\025\n\rlogoff_reason\030\001 \002(\r\022\024\n\ftext_message\030"
                + "\002 \001(\t\022\024\n\fredirect_url\030\003 \001(\t\"J\n\014LogoffReas"
                + "on\022\016\n\nBY_REQUEST\020\001\022\016\n\nREDIRECTED\020\002\022\n\n\006FO"
                + "RCED\020\003\022\016\n\nREASSIGNED\020\004\"<\n\016PasswordChange"
                + "\022\024\n\fold_password\030\001 \002(\t\022\024\n\fnew_password\030\002 "
                + "\002(\t\"i\n\024PasswordChangeResult\022\023\n\013result_co"
                + "de\030\001 \002(\r\022\024\n\ftext_message\030\002 \001(\t\"&\n\nResultC"
                + "ode\022\013\n\007SUCCESS\020\000\022\013\n\007FAILURE\020e\"z\n\025ObtainDe"
                + "moCredentials\022\021\n\tclient_id\030\001 \002(\t\022\022\n\nfirs"
                + "t_name\030\002 \002(\t\022\023\n\013second_name\030\003 \002(\t\022\016\n\006e_ma"
                + "il\030\004 \002(\t\022\025\n\rprivate_label\030\005 \001(\t\"\225\001\n\033Obtai"
                + "nDemoCredentialsResult\022\023\n\013result_code\030\001 \002"
                + "(\r\022\021\n\tuser_name\030\002 \001(\t\022\020\n\bpassword\030\003 \001(\t\022\024"
                + "\n\ftext_message\030\004 \001(\t\"&\n\nResultCode\022\013\n\007SU"
                + "CCESS\020\000\022\013\n\007FAILURE\020e\"\262\001\n\013UserMessage\022\024\n\f"
                + "message_type\030\001 \002(\r\022\016\n\006source\030\002 \002(\t\022\017\n\007sub"
                + "ject\030\003 \001(\t\022\f\n\004text\030\004 \002(\t\022\033\n\023expiration_ut"
                + "c_time\030\005 \001(\022\"A\n\013MessageType\022\022\n\016CRITICAL_E"
                + "RROR\020\001\022\013\n\007WARNING\020\002\022\b\n\004INFO\020\003\022\007\n\003LOG\020\004\"0"
                + "\n\027UserSessionStateRequest\022\025\n\rsession_toke"
                + "n\030\001 \002(\t\"\267\001\n\026UserSessionStateResult\022\025\n\rses"
                + "sion_token\030\001 \002(\t\022\023\n\013result_code\030\002 \002(\r\022\017\n"
                + "\007user_id\030\003 \001(\021\022\020\n\busername\030\004 \001(\t\"N\n\nResu"
                + "ltCode\022\013\n\007SUCCESS\020\000\022\013\n\007FAILURE\020e\022\023\n\017UNKN"
                + "OWN_SESSION\020f\022\021\n\rACCESS_DENIED\020g\"\322\003\n\020Con"
                + "tractMetadata\022\023\n\013contract_id\030\001 \002(\r\022\027\n\017co"
                + "ntract_symbol\030\002 \002(\t\022\033\n\023correct_price_sca"
                + "le\030\003 \002(\001\022\033\n\023display_price_scale\030\004 \002(\r\022\023\n"
                + "\013description\030\005 \002(\t\022\r\n\005title\030\006 \002(\t\022\021\n\ttick"
                + "_size\030\007 \002(\001\022\020\n\bcurrency\030\b \002(\t\022\022\n\ntick_va"
                + "lue\030\t \002(\001\022\020\n\bcfi_code\030\n \002(\t\022\026\n\016is_most_a"
                + "ctive\030\013 \001(\b\022\031\n\021last_trading_date\030\f \001(\022\022\031"
                + "\n\021first_notice_date\030\r \001(\022\022\"\n\032underlying_"
                + "contract_symbol\030\016 \001(\t\022\024\n\fmargin_style\030\017 "
                + "\001(\r\022\035\n\025instrument_group_name\030\020 \002(\t\022\030\n\020se"
                + "ssion_group_id\030\021 \002(\021\"&\n\013MarginStyle\022\n\n\006F"
                + "UTURE\020\001\022\013\n\007PREMIUM\020\002\"\211\003\n\022InformationReq"
                + "uest\022\n\n\002id\030\001 \002(\r\022\021\n\tsubscribe\030\002 \001(\b\0223\n\020a"
                + "ccounts_request\030\003 \001(\0132\031.WebAPI_1.Account"
                + "sRequest\022D\n\031symbol_resolution_request\030\004 "
                + "\001(\0132!.WebAPI_1.SymbolResolutionRequest\022O\n"
                + "\037last_statement_balances_request\030\005 \001(\0132&."
                + "WebAPI_1.LastStatementBalancesRequest\022>\n\026"
                + "currency_rates_request\030\006 \001(\0132\036.WebAPI_1."
                + "CurrencyRatesRequest\022H\n\033session_informati"
                + "on_request\030\007 \001(\0132#.WebAPI_1.SessionInform"
                + "ationRequest\"\252\004\n\021InformationReport\022\n\n\002id\030"
                + "\001 \002(\r\022 \n\022is_report_complete\030\002 \001(\b:\004true\022\023"
                + "\n\013status_code\030\003 \002(\r\022\024\n\ftext_message\030\004 \001(\t"
                + "\0221\n\017accounts_report\030\005 \001(\0132\030.WebAPI_1.Acc"
                + "ountsReport\022B\n\030symbol_resolution_report\030\006"
                + " \001(\0132 .WebAPI_1.SymbolResolutionReport\022M\n"
                + "\036last_statement_balances_report\030\007 \001(\0132%.W"
                + "ebAPI_1.LastStatementBalancesReport\022<\n\025cu"
                + "rrency_rates_report\030\b \001(\0132\035.WebAPI_1.Curr"
                + "encyRatesReport\022F\n\032session_information_re"
                + "port\030\t \001(\0132\".WebAPI_1.SessionInformationR"
                + "eport\"p\n\nStatusCode\022\013\n\007SUCCESS\020\000\022\016\n\nSUBSC"
                + "RIBED\020\001\022\013\n\007DROPPED\020\002\022\n\n\006UPDATE\020\003\022\020\n\014DISC"
                + "ONNECTED\020\004\022\013\n\007FAILURE\020e\022\r\n\tNOT_FOUND\020h\"\021"
                + "\n\017AccountsRequest\"8\n\016AccountsReport\022&\n\tb"
                + "rokerage\030\001 \003(\0132\023.WebAPI_1.Brokerage\"R\n\tBr"
                + "okerage\022\n\n\002id\030\001 \002(\r\022\f\n\004name\030\002 \002(\t\022+\n\014sale"
                + "s_series\030\003 \003(\0132\025.WebAPI_1.SalesSeries\"O\n\013"
                + "SalesSeries\022\016\n\006number\030\001 \002(\t\022\f\n\004name\030\002 \002(\t"
                + "\022\"\n\007account\030\003 \003(\0132\021.WebAPI_1.Account\"\225\001\n\007"
                + "Account\022\022\n\naccount_id\030\001 \002(\021\022\034\n\024brokerage"
                + "_account_id\030\002 \002(\t\022\f\n\004name\030\003 \002(\t\022\033\n\023last_s"
                + "tatement_date\030\004 \002(\022\022\024\n\fis_view_only\030\005 \001(\b"
                + "\022\027\n\017is_unauthorized\030\006 \001(\b\")\n\027SymbolResolu"
                + "tionRequest\022\016\n\006symbol\030\001 \002(\t\"O\n\026SymbolRes"
                + "olutionReport\0225\n\021contract_metadata\030\001 \002(\013"
                + "2\032.WebAPI_1.ContractMetadata\"\036\n\034LastState"
                + "mentBalancesRequest\"A\n\033LastStatementBalan"
                + "cesReport\022\"\n\007balance\030\001 \003(\0132\021.WebAPI_1.Ba"
                + "lance\"\341\001\n\007Balance\022\n\n\002id\030\001 \002(\021\022\022\n\naccount_"
                + "id\030\002 \002(\021\022\026\n\016statement_date\030\003 \002(\022\022\020\n\bcurre"
                + "ncy\030\004 \002(\t\022\017\n\007balance\030\005 \002(\001\022\023\n\013total_value"
                + "\030\006 \002(\001\022\013\n\003ote\030\007 \002(\001\022\013\n\003upl\030\b \002(\001\022\013\n\003mvo\030\t"
                + " \002(\001\022\023\n\013cash_excess\030\n \002(\001\022\022\n\ncollateral\030"
                + "\013 \002(\001\022\026\n\016initial_margin\030\f \002(\001\"\026\n\024Currency"
                + "RatesRequest\"Y\n\023CurrencyRatesReport\022B\n\030b"
                + "rokerage_currency_rates\030\001 \003(\0132 .WebAPI_1"
                + ".BrokerageCurrencyRates\"\216\001\n\026BrokerageCurr"
                + "encyRates\022\024\n\fbrokerage_id\030\001 \002(\r\022\027\n\017maste"
                + "r_currency\030\002 \002(\t\022\026\n\016statement_date\030\003 \002(\022\022"
                + "-\n\rcurrency_rate\030\004 \003(\0132\026.WebAPI_1.Curren"
                + "cyRate\".\n\014CurrencyRate\022\020\n\bcurrency\030\002 \002(\t"
                + "\022\f\n\004rate\030\003 \002(\001\"a\n\031SessionInformationReque"
                + "st\022\030\n\020session_group_id\030\001 \002(\021\022\025\n\rfrom_utc"
                + "_time\030\002 \001(\022\022\023\n\013to_utc_time\030\003 \001(\022\"a\n\030Sessi"
                + "onInformationReport\022\030\n\020session_group_id\030"
                + "\001 \002(\021\022+\n\014session_info\030\002 \003(\0132\025.WebAPI_1.S"
                + "essionInfo\"\315\001\n\013SessionInfo\022\022\n\nsession_id"
                + "\030\001 \002(\r\022\025\n\rfrom_utc_time\030\002 \001(\022\022\023\n\013to_utc_t"
                + "ime\030\003 \001(\022\022\f\n\004name\030\004 \002(\t\022)\n\013session_day\030\005 "
                + "\003(\0132\024.WebAPI_1.SessionDay\0221\n\017session_holi"
                + "day\030\006 \003(\0132\030.WebAPI_1.SessionHoliday\022\022\n\nis"
                + "_primary\030\007 \001(\b\"\225\001\n\nSessionDay\022(\n\013day_of_w"
                + "eek\030\001 \003(\0162\023.WebAPI_1.DayOfWeek\022\027\n\017pre_ope"
                + "n_offset\030\002 \001(\022\022\023\n\013open_offset\030\003 \001(\022\022\024\n\fcl"
                + "ose_offset\030\004 \001(\022\022\031\n\021post_close_offset\030\005 \001"
                + "(\022\"<\n\016SessionHoliday\022\024\n\fholiday_date\030\001 \002("
                + "\022\022\024\n\fholiday_name\030\002 \002(\t\"\206\003\n\021TradeSubscrip"
                + "tion\022\n\n\002id\030\001 \002(\r\022\032\n\022subscription_scope\030\002 "
                + "\003(\r\022\030\n\020publication_type\030\003 \001(\r\022\022\n\naccount_"
                + "id\030\004 \001(\r\022\033\n\023sales_series_number\030\005 \001(\t\022\024\n"
                + "\fbrokerage_id\030\006 \001(\r\022\021\n\tsubscribe\030\007 \002(\b\022\""
                + "\n\032last_order_update_utc_time\030\b \001(\022\022\034\n\024ski"
                + "p_orders_snapshot\030\t \001(\b\">\n\021SubscriptionS"
                + "cope\022\n\n\006ORDERS\020\001\022\r\n\tPOSITIONS\020\002\022\016\n\nCOLLA"
                + "TERAL\020\003\"S\n\017PublicationType\022\013\n\007ACCOUNT\020\001\022"
                + "\020\n\fSALES_SERIES\020\002\022\r\n\tBROKERAGE\020\003\022\022\n\016ALL_"
                + "AUTHORIZED\020\004\"\212\001\n\027TradeSubscriptionStatus"
                + "\022\n\n\002id\030\001 \002(\r\022\023\n\013status_code\030\002 \002(\r\022\024\n\ftext"
                + "_message\030\003 \001(\t\"8\n\nStatusCode\022\013\n\007SUCCESS\020"
                + "\000\022\020\n\fDISCONNECTED\020\001\022\013\n\007FAILURE\020e\"N\n\027Trade"
                + "SnapshotCompletion\022\027\n\017subscription_id\030\001 "
                + "\002(\r\022\032\n\022subscription_scope\030\002 \003(\r\"\257\002\n\014Orde"
                + "rRequest\022\022\n\nrequest_id\030\001 \002(\r\022%\n\tnew_orde"
                + "r\030\002 \001(\0132\022.WebAPI_1.NewOrder\022+\n\fmodify_or"
                + "der\030\003 \001(\0132\025.WebAPI_1.ModifyOrder\022+\n\fcance"
                + "l_order\030\004 \001(\0132\025.WebAPI_1.CancelOrder\022/\n\016"
                + "activate_order\030\005 \001(\0132\027.WebAPI_1.Activate"
                + "Order\022>\n\026modify_user_attributes\030\006 \001(\0132\036.W"
                + "ebAPI_1.ModifyUserAttributes\022\031\n\021on_behal"
                + "f_of_user\030\007 \001(\t\"S\n\022OrderRequestReject\022\022\n\n"
                + "request_id\030\001 \002(\r\022\023\n\013reject_code\030\002 \002(\r\022\024\n"
                + "\ftext_message\030\003 \001(\t\";\n\bNewOrder\022\036\n\005order"
                + "\030\001 \002(\0132\017.WebAPI_1.Order\022\017\n\007suspend\030\002 \001(\b\""
                + "\334\006\n\005Order\022\022\n\naccount_id\030\001 \002(\021\022\025\n\rwhen_utc"
                + "_time\030\002 \002(\022\022\023\n\013contract_id\030\003 \002(\r\022\023\n\013cl_or"
                + "der_id\030\004 \002(\t\022\022\n\norder_type\030\005 \002(\r\022\030\n\020exec_"
                + "instruction\030\006 \003(\r\022\020\n\bduration\030\007 \002(\r\022\026\n\016go"
                + "od_thru_date\030\b \001(\022\022\f\n\004side\030\t \002(\r\022\023\n\013limit"
                + "_price\030\n \001(\021\022\022\n\nstop_price\030\013 \001(\021\022\013\n\003qty\030\f"
                + " \002(\r\022\023\n\013visible_qty\030\r \001(\r\022\027\n\017min_visible"
                + "_qty\030\016 \001(\r\022\021\n\tis_manual\030\017 \002(\b\022\020\n\bis_close"
                + "\030\020 \001(\b\022\025\n\ris_aggressive\030\021 \001(\b\022\024\n\ftrail_o"
                + "ffset\030\022 \001(\021\022\024\n\ftrailing_peg\030\023 \001(\r\022\023\n\013trig"
                + "ger_qty\030\024 \001(\r\022\033\n\023activation_utc_time\030\025 \001("
                + "\022\022\033\n\023suspension_utc_time\030\026 \001(\022\022/\n\016user_at"
                + "tribute\030\027 \003(\0132\027.WebAPI_1.UserAttribute\022\032\n"
                + "\022good_thru_utc_time\030\030 \001(\022\"\031\n\004Side\022\007\n\003BUY\020"
                + "\001\022\b\n\004SELL\020\002\"/\n\tOrderType\022\007\n\003MKT\020\001\022\007\n\003LMT\020"
                + "\002\022\007\n\003STP\020\003\022\007\n\003STL\020\004\"X\n\017ExecInstruction\022\007"
                + "\n\003AON\020\001\022\013\n\007ICEBERG\020\002\022\006\n\002QT\020\003\022\t\n\005TRAIL\020\004\022"
                + "\n\n\006FUNARI\020\005\022\007\n\003MIT\020\006\022\007\n\003MLM\020\007\"R\n\010Durati"
                + "on\022\007\n\003DAY\020\001\022\007\n\003GTC\020\002\022\007\n\003GTD\020\003\022\007\n\003GTT\020\004\022"
                + "\007\n\003FAK\020\005\022\007\n\003FOK\020\006\022\007\n\003ATO\020\007\022\007\n\003ATC\020\b\"6\n\013Tr"
                + "ailingPeg\022\013\n\007BESTBID\020\001\022\013\n\007BESTASK\020\002\022\r\n\t"
                + "LASTTRADE\020\003\"<\n\rUserAttribute\022\f\n\004name\030\001 "
                + "\002(\t\022\r\n\005value\030\002 \001(\t\022\016\n\006delete\030\003 \001(\b\"\241\003\n\013M"
                + "odifyOrder\022\020\n\border_id\030\001 \002(\t\022\022\n\naccount_"
                + "id\030\002 \002(\021\022\030\n\020orig_cl_order_id\030\003 \002(\t\022\023\n\013cl_"
                + "order_id\030\004 \002(\t\022\025\n\rwhen_utc_time\030\005 \002(\022\022\013\n"
                + "\003qty\030\006 \001(\r\022\023\n\013visible_qty\030\007 \001(\r\022\027\n\017min_vi"
                + "sible_qty\030\b \001(\r\022\023\n\013limit_price\030\t \001(\021\022\022\n\ns"
                + "top_price\030\n \001(\021\022\033\n\023activation_utc_time\030\013 "
                + "\001(\022\022\036\n\026remove_activation_time\030\f \001(\b\022\033\n\023su"
                + "spension_utc_time\030\r \001(\022\022\"\n\032remove_suspens"
                + "ion_utc_time\030\016 \001(\b\022\020\n\bduration\030\017 \001(\r\022\026\n\016g"
                + "ood_thru_date\030\020 \001(\022\022\032\n\022good_thru_utc_time"
                + "\030\021 \001(\022\"y\n\013CancelOrder\022\020\n\border_id\030\001 \002(\t\022\022"
                + "\n\naccount_id\030\002 \002(\021\022\030\n\020orig_cl_order_id\030\003 "
                + "\002(\t\022\023\n\013cl_order_id\030\004 \002(\t\022\025\n\rwhen_utc_time"
                + "\030\005 \002(\022\"{\n\rActivateOrder\022\020\n\border_id\030\001 \002(\t"
                + "\022\022\n\naccount_id\030\002 \002(\021\022\030\n\020orig_cl_order_id"
                + "\030\003 \002(\t\022\023\n\013cl_order_id\030\004 \002(\t\022\025\n\rwhen_utc_t"
                + "ime\030\005 \002(\022\"s\n\024ModifyUserAttributes\022\026\n\016chai"
                + "n_order_id\030\001 \002(\t\022\022\n\naccount_id\030\002 \002(\021\022/\n\016u"
                + "ser_attribute\030\003 \003(\0132\027.WebAPI_1.UserAttri"
                + "bute\"\324\005\n\013OrderStatus\022\027\n\017subscription_id\030"
                + "\001 \003(\r\022\023\n\013is_snapshot\030\002 \001(\b\022\016\n\006status\030\003 \002("
                + "\r\022\020\n\border_id\030\004 \002(\t\022\026\n\016chain_order_id\030\005 \002"
                + "(\t\022\025\n\rexec_order_id\030\006 \001(\t\022\027\n\017status_utc_t"
                + "ime\030\007 \002(\022\022\033\n\023submission_utc_time\030\b \002(\022\022\020\n"
                + "\bfill_qty\030\t \002(\r\022\020\n\bfill_cnt\030\n \002(\r\022\026\n\016avg"
                + "_fill_price\030\013 \002(\021\022\032\n\022active_at_utc_time\030\f"
                + " \001(\022\022\025\n\rremaining_qty\030\r \002(\r\022\036\n\005order\030\016 \001"
                + "(\0132\017.WebAPI_1.Order\0227\n\022transaction_status"
                + "\030\017 \003(\0132\033.WebAPI_1.TransactionStatus\022\027\n\017en"
                + "tered_by_user\030\020 \002(\t\022\034\n\024first_statement_da"
                + "te\030\021 \002(\022\022\033\n\023last_statement_date\030\022 \001(\022\0225\n\021"
                + "contract_metadata\030\023 \003(\0132\032.WebAPI_1.Contr"
                + "actMetadata\022\022\n\naccount_id\030\024 \002(\021\"\250\001\n\006Statu"
                + "s\022\016\n\nIN_TRANSIT\020\001\022\f\n\bREJECTED\020\002\022\013\n\007WORKIN"
                + "G\020\003\022\013\n\007EXPIRED\020\004\022\r\n\tIN_CANCEL\020\005\022\r\n\tIN_MO"
                + "DIFY\020\006\022\r\n\tCANCELLED\020\007\022\n\n\006FILLED\020\b\022\r\n\tSU"
                + "SPENDED\020\t\022\020\n\fDISCONNECTED\020\n\022\f\n\bACTIVEAT\020"
                + "\013\"\214\t\n\021TransactionStatus\022\016\n\006status\030\001 \002(\r\022\020"
                + "\n\btrans_id\030\002 \002(\004\022\026\n\016trans_utc_time\030\003 \002(\022\022"
                + "\024\n\fref_trans_id\030\004 \001(\004\022\030\n\020orig_cl_order_id"
                + "\030\005 \001(\t\022\023\n\013cl_order_id\030\006 \002(\t\022\020\n\bfill_qty\030\007"
                + " \001(\r\022\022\n\nfill_price\030\b \001(\021\022\036\n\005trade\030\t \003(\0132"
                + "\017.WebAPI_1.Trade\022\026\n\016prev_order_qty\030\n \001(\r\022"
                + "\021\n\torder_qty\030\013 \001(\r\022\030\n\020prev_limit_price\030\f "
                + "\001(\021\022\023\n\013limit_price\030\r \001(\021\022\027\n\017prev_stop_pri"
                + "ce\030\016 \001(\021\022\022\n\nstop_price\030\017 \001(\021\022\030\n\020prev_visib"
                + "le_qty\030\020 \001(\r\022\023\n\013visible_qty\030\021 \001(\r\022\034\n\024prev"
                + "_min_visible_qty\030\022 \001(\r\022\027\n\017min_visible_qt"
                + "y\030\023 \001(\r\022\025\n\rprev_fill_qty\030\024 \001(\r\022\027\n\017prev_f"
                + "ill_price\030\025 \001(\021\022\027\n\017prev_order_type\030\026 \001(\r"
                + "\022\022\n\norder_type\030\027 \001(\r\022\035\n\025prev_exec_instru"
                + "ction\030\030 \003(\r\022\030\n\020exec_instruction\030\031 \003(\r\022\025\n\r"
                + "prev_duration\030\032 \001(\r\022\020\n\bduration\030\033 \001(\r\022\033\n"
                + "\023prev_good_thru_date\030\034 \001(\022\022\026\n\016good_thru_"
                + "date\030\035 \001(\022\022\023\n\013reject_code\030\036 \001(\r\022\031\n\021fill_c"
                + "ounterparty\030\037 \001(\t\022\031\n\021route_cl_order_id\030  "
                + "\001(\t\022\024\n\ftext_message\030! \001(\t\022\037\n\027prev_good_th"
                + "ru_utc_time\030\" \001(\022\022\032\n\022good_thru_utc_time\030#"
                + " \001(\022\"\262\002\n\006Status\022\016\n\nIN_TRANSIT\020\001\022\f\n\bREJEC"
                + "TED\020\002\022\r\n\tACK_PLACE\020\003\022\013\n\007EXPIRED\020\004\022\r\n\tIN_"
                + "CANCEL\020\005\022\016\n\nACK_CANCEL\020\006\022\021\n\rREJECT_CANCEL"
                + "\020\007\022\r\n\tIN_MODIFY\020\b\022\016\n\nACK_MODIFY\020\t\022\021\n\rREJE"
                + "CT_MODIFY\020\n\022\b\n\004FILL\020\013\022\013\n\007SUSPEND\020\f\022\020\n\fFIL"
                + "L_CORRECT\020\r\022\017\n\013FILL_CANCEL\020\016\022\r\n\tFILL_BUST"
                + "\020\017\022\f\n\bACTIVEAT\020\020\022\016\n\nDISCONNECT\020\021\022\027\n\023SYNTH"
                + "ETIC_ACTIVATED\020\022\022\n\n\006UPDATE\020\023\"\317\001\n\005Trade\022\020\n"
                + "\btrade_id\030\001 \002(\t\022\023\n\013contract_id\030\002 \002(\r\022\026\n\016s"
                + "tatement_date\030\003 \002(\022\022\026\n\016trade_utc_time\030\004 "
                + "\002(\022\022\022\n\ntrade_date\030\005 \002(\022\022\r\n\005price\030\006 \002(\021\022\f\n"
                + "\004side\030\007 \002(\r\022\013\n\003qty\030\b \002(\r\022\032\n\022trade_counter"
                + "party\030\t \001(\t\022\025\n\ris_aggressive\030\n \001(\b\"\260\002\n\016Po"
                + "sitionStatus\022\027\n\017subscription_id\030\001 \003(\r\022\023\n"
                + "\013is_snapshot\030\002 \001(\b\022\022\n\naccount_id\030\003 \002(\021\022\023\n"
                + "\013contract_id\030\004 \002(\r\022\036\n\026is_short_open_posit"
                + "ion\030\005 \002(\b\022-\n\ropen_position\030\006 \003(\0132\026.WebAPI"
                + "_1.OpenPosition\022A\n\030purchase_and_sales_gro"
                + "up\030\007 \003(\0132\037.WebAPI_1.PurchaseAndSalesGroup"
                + "\0225\n\021contract_metadata\030\b \001(\0132\032.WebAPI_1.C"
                + "ontractMetadata\"z\n\014OpenPosition\022\n\n\002id\030\001 "
                + "\002(\021\022\013\n\003qty\030\002 \002(\r\022\r\n\005price\030\003 \002(\001\022\022\n\ntrade"
                + "_date\030\004 \002(\022\022\026\n\016statement_date\030\005 \002(\022\022\026\n\016tr"
                + "ade_utc_time\030\006 \001(\022\"p\n\025PurchaseAndSalesGro"
                + "up\022\n\n\002id\030\001 \002(\021\022\034\n\024realized_profit_loss\030\002 "
                + "\002(\001\022-\n\rmatched_trade\030\003 \003(\0132\026.WebAPI_1.Ma"
                + "tchedTrade\"\200\001\n\014MatchedTrade\022\013\n\003qty\030\001 \002(\r"
                + "\022\020\n\bis_short\030\002 \001(\b\022\r\n\005price\030\003 \002(\001\022\022\n\ntrad"
                + "e_date\030\004 \002(\022\022\026\n\016statement_date\030\005 \002(\022\022\026\n\016t"
                + "rade_utc_time\030\006 \001(\022\"\226\001\n\020CollateralStatus\022"
                + "\027\n\017subscription_id\030\001 \003(\r\022\023\n\013is_snapshot\030"
                + "\002 \001(\b\022\022\n\naccount_id\030\003 \002(\021\022\020\n\bcurrency\030\004 \002"
                + "(\t\022\024\n\ftotal_margin\030\005 \002(\001\022\030\n\020purchasing_po"
                + "wer\030\006 \002(\001\"\227\001\n\026MarketDataSubscription\022\023\n\013c"
                + "ontract_id\030\001 \002(\r\022\r\n\005level\030\002 \002(\r\"Y\n\005Level\022"
                + "\b\n\004NONE\020\000\022\n\n\006TRADES\020\001\022\016\n\nTRADES_BBA\020\002\022\026\n"
                + "\022TRADES_BBA_VOLUMES\020\003\022\022\n\016TRADES_BBA_DOM\020"
                + "\004\"\333\001\n\034MarketDataSubscriptionStatus\022\023\n\013con"
                + "tract_id\030\001 \002(\r\022\023\n\013status_code\030\002 \002(\r\022\r\n\005l"
                + "evel\030\003 \002(\r\022\024\n\ftext_message\030\004 \001(\t\"l\n\nStat"
                + "usCode\022\013\n\007SUCCESS\020\000\022\020\n\fDISCONNECTED\020\001\022\013\n"
                + "\007FAILURE\020e\022\022\n\016INVALID_PARAMS\020f\022\021\n\rACCESS"
                + "_DENIED\020g\022\013\n\007DELETED\020h\"\261\001\n\022RealTimeMarke"
                + "tData\022\023\n\013contract_id\030\001 \002(\r\022\036\n\005quote\030\002 \003("
                + "\0132\017.WebAPI_1.Quote\022\023\n\013is_snapshot\030\003 \001(\b\022"
                + "\030\n\020collapsing_level\030\004 \001(\r\0227\n\017snapshot_val"
                + "ues\030\005 \001(\0132\036.WebAPI_1.MarketSnapshotValues"
                + "\"\373\001\n\005Quote\022\f\n\004type\030\001 \002(\r\022\026\n\016quote_utc_ti"
                + "me\030\002 \001(\022\022\r\n\005price\030\003 \002(\021\022\016\n\006volume\030\004 \001(\004\022\036"
                + "\n\026session_ohlc_indicator\030\005 \003(\r\"M\n\004Type\022\t\n"
                + "\005TRADE\020\000\022\013\n\007BESTBID\020\001\022\013\n\007BESTASK\020\002\022\007\n\003BI"
                + "D\020\003\022\007\n\003ASK\020\004\022\016\n\nSETTLEMENT\020\005\">\n\024SessionO"
                + "hlcIndicator\022\b\n\004OPEN\020\001\022\b\n\004HIGH\020\002\022\007\n\003LOW\020\003"
                + "\022\t\n\005CLOSE\020\004\"\263\001\n\024MarketSnapshotValues\022\022\n\n"
                + "open_price\030\001 \001(\021\022\022\n\nhigh_price\030\002 \001(\021\022\021\n\t"
                + "low_price\030\003 \001(\021\022\023\n\013close_price\030\004 \001(\021\022\034\n\024y"
                + "esterday_settlement\030\005 \001(\021\022\024\n\ftotal_volum"
                + "e\030\006 \001(\r\022\027\n\017yesterday_close\030\007 \001(\021\"Y\n\030Read"
                + "UserAttributeRequest\022\022\n\nrequest_id\030\001 \002(\r"
                + "\022\026\n\016attribute_name\030\002 \003(\t\022\021\n\tis_regexp\030\003 "
                + "\001(\b\"\261\001\n\027ReadUserAttributeResult\022\022\n\nreque"
                + "st_id\030\001 \002(\r\022\023\n\013result_code\030\002 \002(\r\022/\n\016user_"
                + "attribute\030\003 \003(\0132\027.WebAPI_1.UserAttribute"
                + "\022\024\n\ftext_message\030\004 \001(\t\"&\n\nResultCode\022\013\n\007"
                + "SUCCESS\020\000\022\013\n\007FAILURE\020e\"a\n\032ModifyUserAttr"
                + "ibuteRequest\022\022\n\nrequest_id\030\001 \002(\r\022/\n\016user_"
                + "attribute\030\002 \003(\0132\027.WebAPI_1.UserAttribute"
                + "\"\202\001\n\031ModifyUserAttributeResult\022\022\n\nrequest"
                + "_id\030\001 \002(\r\022\023\n\013result_code\030\002 \002(\r\022\024\n\ftext_m"
                + "essage\030\003 \001(\t\"&\n\nResultCode\022\013\n\007SUCCESS\020\000\022"
                + "\013\n\007FAILURE\020e\"\225\001\n\026TimeAndSalesParameters\022\023"
                + "\n\013contract_id\030\001 \002(\r\022\r\n\005level\030\002 \002(\r\022\025\n\rfr"
                + "om_utc_time\030\003 \002(\022\022\023\n\013to_utc_time\030\004 \001(\022\"+"
                + "\n\005Level\022\n\n\006TRADES\020\001\022\026\n\022TRADES_BBA_VOLUMES"
                + "\020\003\"\246\001\n\023TimeAndSalesRequest\022\022\n\nrequest_id"
                + "\030\001 \002(\r\022C\n\031time_and_sales_parameters\030\002 \001(\013"
                + "2 .WebAPI_1.TimeAndSalesParameters\022\024\n\freq"
                + "uest_type\030\003 \001(\r\" \n\013RequestType\022\007\n\003GET\020\001\022"
                + "\b\n\004DROP\020\003\"\301\002\n\022TimeAndSalesReport\022\022\n\nreque"
                + "st_id\030\001 \002(\r\022\023\n\013result_code\030\002 \002(\r\022\036\n\005quote"
                + "\030\003 \003(\0132\017.WebAPI_1.Quote\022\026\n\016up_to_utc_time"
                + "\030\004 \001(\003\022 \n\022is_report_complete\030\005 \001(\b:\004true\022"
                + "\024\n\ftext_message\030\006 \001(\t\"\221\001\n\nResultCode\022\013\n\007"
                + "SUCCESS\020\000\022\013\n\007DROPPED\020\002\022\020\n\fDISCONNECTED\020\004"
                + "\022\r\n\tTRUNCATED\020\005\022\013\n\007FAILURE\020e\022\021\n\rACCESS_DE"
                + "NIED\020g\022\r\n\tNOT_FOUND\020h\022\031\n\025OUTSIDE_ALLOWED_"
                + "RANGE\020i\"\340\001\n\021TimeBarParameters\022\023\n\013contract"
                + "_id\030\001 \002(\r\022\020\n\bbar_unit\030\002 \002(\r\022\024\n\funits_num"
                + "ber\030\003 \001(\r\022\025\n\rfrom_utc_time\030\004 \002(\022\022\023\n\013to_ut"
                + "c_time\030\005 \001(\022\"b\n\007BarUnit\022\b\n\004YEAR\020\001\022\017\n\013SEMI"
                + "_ANNUAL\020\002\022\013\n\007QUARTER\020\003\022\t\n\005MONTH\020\004\022\b\n\004WEE"
                + "K\020\005\022\007\n\003DAY\020\006\022\b\n\004HOUR\020\007\022\007\n\003MIN\020\b\"\245\001\n\016Time"
                + "BarRequest\022\022\n\nrequest_id\030\001 \002(\r\0228\n\023time_b"
                + "ar_parameters\030\002 \001(\0132\033.WebAPI_1.TimeBarPa"
                + "rameters\022\024\n\frequest_type\030\003 \001(\r\"/\n\013Reques"
                + "tType\022\007\n\003GET\020\001\022\r\n\tSUBSCRIBE\020\002\022\b\n\004DROP\020\003\"\345"
                + "\001\n\007TimeBar\022\024\n\fbar_utc_time\030\001 \002(\022\022\022\n\nopen_"
                + "price\030\002 \001(\021\022\022\n\nhigh_price\030\003 \001(\021\022\021\n\tlow_pr"
                + "ice\030\004 \001(\021\022\023\n\013close_price\030\005 \001(\021\022\016\n\006volume"
                + "\030\006 \001(\004\022\022\n\ntrade_date\030\007 \001(\022\022\030\n\020commodity_v"
                + "olume\030\b \001(\004\022\025\n\ropen_interest\030\t \001(\r\022\037\n\027commo"
                + "dity_open_interest\030\n \001(\r\"\335\002\n\rTimeBarRepor"
                + "t\022\022\n\nrequest_id\030\001 \002(\r\022\023\n\013status_code\030\002 \002(\r"
                + "\022#\n\btime_bar\030\003 \003(\0132\021.WebAPI_1.TimeBar\022\026\n\016"
                + "up_to_utc_time\030\004 \001(\003\022 \n\022is_report_complet"
                + "e\030\005 \001(\b:\004true\022\024\n\ftext_message\030\006 \001(\t\"\255\001\n\nS"
                + "tatusCode\022\013\n\007SUCCESS\020\000\022\016\n\nSUBSCRIBED\020\001\022\013\n"
                + "\007DROPPED\020\002\022\n\n\006UPDATE\020\003\022\020\n\fDISCONNECTED\020\004\022"
                + "\r\n\tTRUNCATED\020\005\022\013\n\007FAILURE\020e\022\021\n\rACCESS_DEN"
                + "IED\020g\022\r\n\tNOT_FOUND\020h\022\031\n\025OUTSIDE_ALLOWED_R"
                + "ANGE\020i*2\n\024ProtocolVersionMajor\022\032\n\026PROTOCO"
                + "L_VERSION_MAJOR\020\001*2\n\024ProtocolVersionMino"
                + "r\022\032\n\026PROTOCOL_VERSION_MINOR\020\000*g\n\tDayOfWee"
                + "k\022\n\n\006Sunday\020\000\022\n\n\006Monday\020\001\022\013\n\007Tuesday\020\002\022\r\n"
                + "\tWednesday\020\003\022\f\n\bThursday\020\004\022\n\n\006Friday\020\005\022\f"
                + "\n\bSaturday\020\006"
        };
        // Callback the protobuf runtime invokes with the finished FileDescriptor. It is the only
        // path by which the descriptor field gets set.
        DescriptorAssigner assigner = new DescriptorAssigner();
        // Parses the concatenated schema strings into a FileDescriptor with no dependency files,
        // since the dependency array is empty, then passes the result to the assigner. This must
        // run before any getDescriptor call below; otherwise getMessageTypes would be called on
        // null and throw. An unchecked exception thrown here, for example from a malformed schema,
        // leaves the class unusable behind an ExceptionInInitializerError.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom( descriptorData, new Descriptors.FileDescriptor[]{}, assigner );
        // getMessageTypes lists the file's top-level messages in definition order, so each get
        // index below must match that order. The indices run from 0 to 73 in steps of one. A wrong
        // but valid index would quietly pair the field with another type's descriptor.
        internal_static_WebAPI_1_ClientMsg_descriptor = getDescriptor().getMessageTypes().get( 0 );
        // Binds 14 names to the type's fields in order. When the table is later initialized with
        // the message and builder classes, the runtime prefixes each name, such as Logon, with
        // get, has, set or clear to find accessor methods. Each name must therefore match those
        // method stems exactly.
        internal_static_WebAPI_1_ClientMsg_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ClientMsg_descriptor, new String[] { "Logon", "RestoreSession", "Logoff", "PasswordChange", "ObtainDemoCredentials", "UserSessionStateRequest", "InformationRequest", "TradeSubscription",
                                                                                                                  "OrderRequest", "MarketDataSubscription", "ReadUserAttributeRequest", "ModifyUserAttributeRequest", "TimeAndSalesRequest", "TimeBarRequest"} );

        // Fetches the list again through getDescriptor instead of caching it. This is cheap, since
        // getDescriptor only returns the stored field.
        internal_static_WebAPI_1_ServerMsg_descriptor = getDescriptor().getMessageTypes().get( 1 );
        // The 20 names wrap across two source lines but form one array. Its order, not the source
        // layout, decides which field each name binds to.
        internal_static_WebAPI_1_ServerMsg_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ServerMsg_descriptor, new String[] { "LogonResult", "RestoreSessionResult", "LoggedOff", "PasswordChangeResult", "UserMessage", "ObtainDemoCredentialsResult",
                                                                                                                  "UserSessionStateResult", "InformationReport", "OrderRequestReject", "TradeSubscriptionStatus", "TradeSnapshotCompletion", "OrderStatus", "PositionStatus", "CollateralStatus", "MarketDataSubscriptionStatus", "RealTimeMarketData", "ReadUserAttributeResult", "ModifyUserAttributeResult", "TimeAndSalesReport", "TimeBarReport"} );

        internal_static_WebAPI_1_RealTimeCollapsing_descriptor = getDescriptor().getMessageTypes().get( 2 );
        // An empty name array, so reflection over this type finds no field accessors. The same
        // pattern appears at positions 19, 26 and 29.
        internal_static_WebAPI_1_RealTimeCollapsing_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_RealTimeCollapsing_descriptor, new String[] {} );

        internal_static_WebAPI_1_Logon_descriptor = getDescriptor().getMessageTypes().get( 3 );
        // Order matters here: swapping the first two names would bind the Password accessors to
        // the first field and the UserName accessors to the second.
        internal_static_WebAPI_1_Logon_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Logon_descriptor, new String[] { "UserName", "Password", "OneTimePassword", "PrivateLabel", "ClientId", "ClientVersion", "DropConcurrentSession", "CollapsingLevel", "ProtocolVersionMinor", "ProtocolVersionMajor" } );

        internal_static_WebAPI_1_LogonResult_descriptor = getDescriptor().getMessageTypes().get( 4 );
        // Ends with UserId. ResultCode and BaseTime lead this list, just as they make up the whole
        // list at position 6.
        internal_static_WebAPI_1_LogonResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_LogonResult_descriptor, new String[] { "ResultCode", "BaseTime", "SessionToken", "TextMessage", "RedirectUrl", "ProtocolVersionMinor", "ProtocolVersionMajor",
                                                                                                                       "UserId" } );

        internal_static_WebAPI_1_RestoreSession_descriptor = getDescriptor().getMessageTypes().get( 5 );
        // SessionToken also appears in the tables at positions 14 and 15. Each table binds it only
        // to its own type's field.
        internal_static_WebAPI_1_RestoreSession_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_RestoreSession_descriptor, new String[] { "SessionToken" } );

        internal_static_WebAPI_1_RestoreSessionResult_descriptor = getDescriptor().getMessageTypes().get( 6 );
        // The same first two names as the LogonResult table, bound here to a different descriptor.
        internal_static_WebAPI_1_RestoreSessionResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_RestoreSessionResult_descriptor, new String[] { "ResultCode", "BaseTime" } );

        internal_static_WebAPI_1_Logoff_descriptor = getDescriptor().getMessageTypes().get( 7 );
        // TextMessage is the only name, so it pairs with the type's single field.
        internal_static_WebAPI_1_Logoff_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Logoff_descriptor, new String[] { "TextMessage" } );

        internal_static_WebAPI_1_LoggedOff_descriptor = getDescriptor().getMessageTypes().get( 8 );
        // Starts with LogoffReason, followed by TextMessage and RedirectUrl, which also occur in
        // the LogonResult list.
        internal_static_WebAPI_1_LoggedOff_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_LoggedOff_descriptor, new String[] { "LogoffReason", "TextMessage", "RedirectUrl" } );

        internal_static_WebAPI_1_PasswordChange_descriptor = getDescriptor().getMessageTypes().get( 9 );
        // OldPassword must stay ahead of NewPassword to match the field order.
        internal_static_WebAPI_1_PasswordChange_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_PasswordChange_descriptor, new String[] { "OldPassword", "NewPassword" } );

        internal_static_WebAPI_1_PasswordChangeResult_descriptor = getDescriptor().getMessageTypes().get( 10 );
        // ResultCode then TextMessage. ModifyUserAttributeResult uses the same two after a leading
        // RequestId.
        internal_static_WebAPI_1_PasswordChangeResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_PasswordChangeResult_descriptor, new String[] { "ResultCode", "TextMessage" } );

        internal_static_WebAPI_1_ObtainDemoCredentials_descriptor = getDescriptor().getMessageTypes().get( 11 );
        // EMail shows the camel-case rule: the runtime looks for methods such as getEMail and
        // hasEMail, so the capital M must match the message class.
        internal_static_WebAPI_1_ObtainDemoCredentials_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ObtainDemoCredentials_descriptor, new String[] { "ClientId", "FirstName", "SecondName", "EMail", "PrivateLabel" } );

        internal_static_WebAPI_1_ObtainDemoCredentialsResult_descriptor = getDescriptor().getMessageTypes().get( 12 );
        // ResultCode first, followed by UserName, Password and TextMessage.
        internal_static_WebAPI_1_ObtainDemoCredentialsResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ObtainDemoCredentialsResult_descriptor, new String[] { "ResultCode", "UserName", "Password", "TextMessage" } );

        internal_static_WebAPI_1_UserMessage_descriptor = getDescriptor().getMessageTypes().get( 13 );
        // ExpirationUtcTime is fifth, so it binds to the type's fifth field.
        internal_static_WebAPI_1_UserMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_UserMessage_descriptor, new String[] { "MessageType", "Source", "Subject", "Text", "ExpirationUtcTime" } );

        internal_static_WebAPI_1_UserSessionStateRequest_descriptor = getDescriptor().getMessageTypes().get( 14 );
        // A one-name table whose only entry repeats the name used at position 5.
        internal_static_WebAPI_1_UserSessionStateRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_UserSessionStateRequest_descriptor, new String[] { "SessionToken" } );

        internal_static_WebAPI_1_UserSessionStateResult_descriptor = getDescriptor().getMessageTypes().get( 15 );
        // Username here differs in case from UserName in the Logon table. The accessor method
        // stems therefore differ between the two types.
        internal_static_WebAPI_1_UserSessionStateResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_UserSessionStateResult_descriptor, new String[] { "SessionToken", "ResultCode", "UserId", "Username" } );

        internal_static_WebAPI_1_ContractMetadata_descriptor = getDescriptor().getMessageTypes().get( 16 );
        // The list wraps across two source lines. The seventeenth name, SessionGroupId, pairs with
        // the seventeenth field.
        internal_static_WebAPI_1_ContractMetadata_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ContractMetadata_descriptor, new String[] { "ContractId", "ContractSymbol", "CorrectPriceScale", "DisplayPriceScale", "Description", "Title", "TickSize", "Currency", "TickValue", "CfiCode",
                                                                                                                                 "IsMostActive", "LastTradingDate", "FirstNoticeDate", "UnderlyingContractSymbol", "MarginStyle", "InstrumentGroupName", "SessionGroupId" } );

        internal_static_WebAPI_1_InformationRequest_descriptor = getDescriptor().getMessageTypes().get( 17 );
        // Id and Subscribe, then five request names that each match a message type elsewhere in
        // the list.
        internal_static_WebAPI_1_InformationRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_InformationRequest_descriptor, new String[] { "Id", "Subscribe", "AccountsRequest", "SymbolResolutionRequest", "LastStatementBalancesRequest", "CurrencyRatesRequest", "SessionInformationRequest" } );

        internal_static_WebAPI_1_InformationReport_descriptor = getDescriptor().getMessageTypes().get( 18 );
        // Four header names, then five report names that line up one for one with the five request
        // names in the InformationRequest table.
        internal_static_WebAPI_1_InformationReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_InformationReport_descriptor, new String[] { "Id", "IsReportComplete", "StatusCode", "TextMessage", "AccountsReport", "SymbolResolutionReport", "LastStatementBalancesReport", "CurrencyRatesReport",
                                                                                                                                   "SessionInformationReport" } );

        internal_static_WebAPI_1_AccountsRequest_descriptor = getDescriptor().getMessageTypes().get( 19 );
        // Empty name array for a type with no fields.
        internal_static_WebAPI_1_AccountsRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_AccountsRequest_descriptor, new String[] {} );

        internal_static_WebAPI_1_AccountsReport_descriptor = getDescriptor().getMessageTypes().get( 20 );
        // Brokerage is also the name of the type at position 21.
        internal_static_WebAPI_1_AccountsReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_AccountsReport_descriptor, new String[] { "Brokerage" } );

        internal_static_WebAPI_1_Brokerage_descriptor = getDescriptor().getMessageTypes().get( 21 );
        // SalesSeries, the last name, also names the type at position 22.
        internal_static_WebAPI_1_Brokerage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Brokerage_descriptor, new String[] { "Id", "Name", "SalesSeries" } );

        internal_static_WebAPI_1_SalesSeries_descriptor = getDescriptor().getMessageTypes().get( 22 );
        // Account, the last name, also names the type at position 23.
        internal_static_WebAPI_1_SalesSeries_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SalesSeries_descriptor, new String[] { "Number", "Name", "Account" } );

        internal_static_WebAPI_1_Account_descriptor = getDescriptor().getMessageTypes().get( 23 );
        // The last two names are IsViewOnly and IsUnauthorized.
        internal_static_WebAPI_1_Account_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Account_descriptor, new String[] { "AccountId", "BrokerageAccountId", "Name", "LastStatementDate", "IsViewOnly", "IsUnauthorized" } );

        internal_static_WebAPI_1_SymbolResolutionRequest_descriptor = getDescriptor().getMessageTypes().get( 24 );
        // A single name, Symbol.
        internal_static_WebAPI_1_SymbolResolutionRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SymbolResolutionRequest_descriptor, new String[] { "Symbol" } );

        internal_static_WebAPI_1_SymbolResolutionReport_descriptor = getDescriptor().getMessageTypes().get( 25 );
        // ContractMetadata matches the type at position 16 and recurs in the OrderStatus and
        // PositionStatus tables.
        internal_static_WebAPI_1_SymbolResolutionReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SymbolResolutionReport_descriptor, new String[] { "ContractMetadata" } );

        internal_static_WebAPI_1_LastStatementBalancesRequest_descriptor = getDescriptor().getMessageTypes().get( 26 );
        // Another empty name array.
        internal_static_WebAPI_1_LastStatementBalancesRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_LastStatementBalancesRequest_descriptor, new String[] {} );

        internal_static_WebAPI_1_LastStatementBalancesReport_descriptor = getDescriptor().getMessageTypes().get( 27 );
        // Balance matches the type at position 28.
        internal_static_WebAPI_1_LastStatementBalancesReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_LastStatementBalancesReport_descriptor, new String[] { "Balance" } );

        internal_static_WebAPI_1_Balance_descriptor = getDescriptor().getMessageTypes().get( 28 );
        // The Balance type also has a field named Balance, fifth in the list, so its accessor stem
        // is Balance on the Balance class.
        internal_static_WebAPI_1_Balance_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Balance_descriptor, new String[] { "Id", "AccountId", "StatementDate", "Currency", "Balance", "TotalValue", "Ote", "Upl", "Mvo", "CashExcess", "Collateral", "InitialMargin" } );

        internal_static_WebAPI_1_CurrencyRatesRequest_descriptor = getDescriptor().getMessageTypes().get( 29 );
        // Another empty name array.
        internal_static_WebAPI_1_CurrencyRatesRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_CurrencyRatesRequest_descriptor, new String[] {} );

        internal_static_WebAPI_1_CurrencyRatesReport_descriptor = getDescriptor().getMessageTypes().get( 30 );
        // BrokerageCurrencyRates matches the type at position 31.
        internal_static_WebAPI_1_CurrencyRatesReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_CurrencyRatesReport_descriptor, new String[] { "BrokerageCurrencyRates" } );

        internal_static_WebAPI_1_BrokerageCurrencyRates_descriptor = getDescriptor().getMessageTypes().get( 31 );
        // CurrencyRate, the last name, matches the type at position 32.
        internal_static_WebAPI_1_BrokerageCurrencyRates_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_BrokerageCurrencyRates_descriptor, new String[] { "BrokerageId", "MasterCurrency", "StatementDate", "CurrencyRate" } );

        internal_static_WebAPI_1_CurrencyRate_descriptor = getDescriptor().getMessageTypes().get( 32 );
        // Currency then Rate.
        internal_static_WebAPI_1_CurrencyRate_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_CurrencyRate_descriptor, new String[] { "Currency", "Rate" } );

        internal_static_WebAPI_1_SessionInformationRequest_descriptor = getDescriptor().getMessageTypes().get( 33 );
        // A group id, then a FromUtcTime and ToUtcTime pair that recurs in the SessionInfo table.
        internal_static_WebAPI_1_SessionInformationRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SessionInformationRequest_descriptor, new String[] { "SessionGroupId", "FromUtcTime", "ToUtcTime" } );

        internal_static_WebAPI_1_SessionInformationReport_descriptor = getDescriptor().getMessageTypes().get( 34 );
        // SessionGroupId again, then SessionInfo, which names the type at position 35.
        internal_static_WebAPI_1_SessionInformationReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SessionInformationReport_descriptor, new String[] { "SessionGroupId", "SessionInfo" } );

        internal_static_WebAPI_1_SessionInfo_descriptor = getDescriptor().getMessageTypes().get( 35 );
        // SessionDay and SessionHoliday name the types at positions 36 and 37.
        internal_static_WebAPI_1_SessionInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SessionInfo_descriptor, new String[] { "SessionId", "FromUtcTime", "ToUtcTime", "Name", "SessionDay", "SessionHoliday", "IsPrimary" } );

        internal_static_WebAPI_1_SessionDay_descriptor = getDescriptor().getMessageTypes().get( 36 );
        // Starts with DayOfWeek, then four offset names in pre-open, open, close, post-close
        // order.
        internal_static_WebAPI_1_SessionDay_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SessionDay_descriptor, new String[] { "DayOfWeek", "PreOpenOffset", "OpenOffset", "CloseOffset", "PostCloseOffset" } );

        internal_static_WebAPI_1_SessionHoliday_descriptor = getDescriptor().getMessageTypes().get( 37 );
        // HolidayDate then HolidayName.
        internal_static_WebAPI_1_SessionHoliday_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_SessionHoliday_descriptor, new String[] { "HolidayDate", "HolidayName" } );

        internal_static_WebAPI_1_TradeSubscription_descriptor = getDescriptor().getMessageTypes().get( 38 );
        // The list wraps across two lines and ends with SkipOrdersSnapshot.
        internal_static_WebAPI_1_TradeSubscription_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TradeSubscription_descriptor, new String[] { "Id", "SubscriptionScope", "PublicationType", "AccountId", "SalesSeriesNumber", "BrokerageId", "Subscribe", "LastOrderUpdateUtcTime",
                                                                                                                                 "SkipOrdersSnapshot" } );

        internal_static_WebAPI_1_TradeSubscriptionStatus_descriptor = getDescriptor().getMessageTypes().get( 39 );
        // Id, StatusCode and TextMessage, in field order.
        internal_static_WebAPI_1_TradeSubscriptionStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TradeSubscriptionStatus_descriptor, new String[] { "Id", "StatusCode", "TextMessage" } );

        internal_static_WebAPI_1_TradeSnapshotCompletion_descriptor = getDescriptor().getMessageTypes().get( 40 );
        // SubscriptionId then SubscriptionScope.
        internal_static_WebAPI_1_TradeSnapshotCompletion_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TradeSnapshotCompletion_descriptor, new String[] { "SubscriptionId", "SubscriptionScope" } );

        internal_static_WebAPI_1_OrderRequest_descriptor = getDescriptor().getMessageTypes().get( 41 );
        // RequestId, then five order actions naming the types at positions 43, 46, 47, 48 and 49,
        // then OnBehalfOfUser.
        internal_static_WebAPI_1_OrderRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_OrderRequest_descriptor, new String[] { "RequestId", "NewOrder", "ModifyOrder", "CancelOrder", "ActivateOrder", "ModifyUserAttributes", "OnBehalfOfUser" } );

        internal_static_WebAPI_1_OrderRequestReject_descriptor = getDescriptor().getMessageTypes().get( 42 );
        // Led by RequestId, the same first name as the OrderRequest table.
        internal_static_WebAPI_1_OrderRequestReject_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_OrderRequestReject_descriptor, new String[] { "RequestId", "RejectCode", "TextMessage" } );

        internal_static_WebAPI_1_NewOrder_descriptor = getDescriptor().getMessageTypes().get( 43 );
        // Order names the type at position 44; Suspend follows it.
        internal_static_WebAPI_1_NewOrder_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_NewOrder_descriptor, new String[] { "Order", "Suspend" } );

        internal_static_WebAPI_1_Order_descriptor = getDescriptor().getMessageTypes().get( 44 );
        // UserAttribute, the twenty-third name, also names the type at position 45.
        internal_static_WebAPI_1_Order_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Order_descriptor, new String[] { "AccountId", "WhenUtcTime", "ContractId", "ClOrderId", "OrderType", "ExecInstruction", "Duration", "GoodThruDate", "Side", "LimitPrice", "StopPrice", "Qty",
                                                                                                          "VisibleQty", "MinVisibleQty", "IsManual", "IsClose", "IsAggressive", "TrailOffset", "TrailingPeg", "TriggerQty", "ActivationUtcTime", "SuspensionUtcTime", "UserAttribute", "GoodThruUtcTime" } );

        internal_static_WebAPI_1_UserAttribute_descriptor = getDescriptor().getMessageTypes().get( 45 );
        // Name, Value and Delete.
        internal_static_WebAPI_1_UserAttribute_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_UserAttribute_descriptor, new String[] { "Name", "Value", "Delete" } );

        internal_static_WebAPI_1_ModifyOrder_descriptor = getDescriptor().getMessageTypes().get( 46 );
        // RemoveActivationTime and RemoveSuspensionUtcTime each sit right after the time name they
        // pair with.
        internal_static_WebAPI_1_ModifyOrder_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ModifyOrder_descriptor, new String[] { "OrderId", "AccountId", "OrigClOrderId", "ClOrderId", "WhenUtcTime", "Qty", "VisibleQty", "MinVisibleQty", "LimitPrice", "StopPrice", "ActivationUtcTime",
                                                                                                                       "RemoveActivationTime", "SuspensionUtcTime", "RemoveSuspensionUtcTime", "Duration", "GoodThruDate", "GoodThruUtcTime" } );

        internal_static_WebAPI_1_CancelOrder_descriptor = getDescriptor().getMessageTypes().get( 47 );
        // The same five names in the same order as the ActivateOrder table.
        internal_static_WebAPI_1_CancelOrder_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_CancelOrder_descriptor, new String[] { "OrderId", "AccountId", "OrigClOrderId", "ClOrderId", "WhenUtcTime" } );

        internal_static_WebAPI_1_ActivateOrder_descriptor = getDescriptor().getMessageTypes().get( 48 );
        // The name list is identical to CancelOrder's. The tables stay separate because each binds
        // to its own descriptor.
        internal_static_WebAPI_1_ActivateOrder_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ActivateOrder_descriptor, new String[] { "OrderId", "AccountId", "OrigClOrderId", "ClOrderId", "WhenUtcTime" } );

        internal_static_WebAPI_1_ModifyUserAttributes_descriptor = getDescriptor().getMessageTypes().get( 49 );
        // ChainOrderId, AccountId, UserAttribute.
        internal_static_WebAPI_1_ModifyUserAttributes_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ModifyUserAttributes_descriptor, new String[] { "ChainOrderId", "AccountId", "UserAttribute" } );

        internal_static_WebAPI_1_OrderStatus_descriptor = getDescriptor().getMessageTypes().get( 50 );
        // AccountId comes last here although it is first in the Order table. Position follows each
        // type's own field order.
        internal_static_WebAPI_1_OrderStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_OrderStatus_descriptor, new String[] { "SubscriptionId", "IsSnapshot", "Status", "OrderId", "ChainOrderId", "ExecOrderId", "StatusUtcTime", "SubmissionUtcTime", "FillQty", "FillCnt",
                                                                                                                       "AvgFillPrice", "ActiveAtUtcTime", "RemainingQty", "Order", "TransactionStatus", "EnteredByUser", "FirstStatementDate", "LastStatementDate", "ContractMetadata", "AccountId" } );

        internal_static_WebAPI_1_TransactionStatus_descriptor = getDescriptor().getMessageTypes().get( 51 );
        // The list spans four source lines. Most Prev names sit right before their partner, as
        // PrevLimitPrice before LimitPrice; PrevFillQty and PrevFillPrice are placed apart from
        // FillQty and FillPrice.
        internal_static_WebAPI_1_TransactionStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TransactionStatus_descriptor, new String[] { "Status", "TransId", "TransUtcTime", "RefTransId", "OrigClOrderId", "ClOrderId", "FillQty", "FillPrice", "Trade", "PrevOrderQty", "OrderQty",
                                                                                                                                   "PrevLimitPrice", "LimitPrice", "PrevStopPrice", "StopPrice", "PrevVisibleQty", "VisibleQty", "PrevMinVisibleQty", "MinVisibleQty", "PrevFillQty", "PrevFillPrice", "PrevOrderType", "OrderType",
                                                                                                                                   "PrevExecInstruction", "ExecInstruction", "PrevDuration", "Duration", "PrevGoodThruDate", "GoodThruDate", "RejectCode", "FillCounterparty", "RouteClOrderId", "TextMessage", "PrevGoodThruUtcTime",
                                                                                                                                   "GoodThruUtcTime" } );

        internal_static_WebAPI_1_Trade_descriptor = getDescriptor().getMessageTypes().get( 52 );
        // Trade is also a name in the TransactionStatus table.
        internal_static_WebAPI_1_Trade_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Trade_descriptor, new String[] { "TradeId", "ContractId", "StatementDate", "TradeUtcTime", "TradeDate", "Price", "Side", "Qty", "TradeCounterparty", "IsAggressive" } );

        internal_static_WebAPI_1_PositionStatus_descriptor = getDescriptor().getMessageTypes().get( 53 );
        // OpenPosition and PurchaseAndSalesGroup name the types at positions 54 and 55.
        internal_static_WebAPI_1_PositionStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_PositionStatus_descriptor, new String[] { "SubscriptionId", "IsSnapshot", "AccountId", "ContractId", "IsShortOpenPosition", "OpenPosition", "PurchaseAndSalesGroup", "ContractMetadata" } );

        internal_static_WebAPI_1_OpenPosition_descriptor = getDescriptor().getMessageTypes().get( 54 );
        // Id, Qty, Price, then three date and time names.
        internal_static_WebAPI_1_OpenPosition_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_OpenPosition_descriptor, new String[] { "Id", "Qty", "Price", "TradeDate", "StatementDate", "TradeUtcTime" } );

        internal_static_WebAPI_1_PurchaseAndSalesGroup_descriptor = getDescriptor().getMessageTypes().get( 55 );
        // MatchedTrade names the type at position 56.
        internal_static_WebAPI_1_PurchaseAndSalesGroup_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_PurchaseAndSalesGroup_descriptor, new String[] { "Id", "RealizedProfitLoss", "MatchedTrade" } );

        internal_static_WebAPI_1_MatchedTrade_descriptor = getDescriptor().getMessageTypes().get( 56 );
        // The trailing four names match the trailing four of the OpenPosition table.
        internal_static_WebAPI_1_MatchedTrade_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_MatchedTrade_descriptor, new String[] { "Qty", "IsShort", "Price", "TradeDate", "StatementDate", "TradeUtcTime" } );

        internal_static_WebAPI_1_CollateralStatus_descriptor = getDescriptor().getMessageTypes().get( 57 );
        // Led by SubscriptionId and IsSnapshot, as in the OrderStatus and PositionStatus tables.
        internal_static_WebAPI_1_CollateralStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_CollateralStatus_descriptor, new String[] { "SubscriptionId", "IsSnapshot", "AccountId", "Currency", "TotalMargin", "PurchasingPower" } );

        internal_static_WebAPI_1_MarketDataSubscription_descriptor = getDescriptor().getMessageTypes().get( 58 );
        // ContractId then Level.
        internal_static_WebAPI_1_MarketDataSubscription_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_MarketDataSubscription_descriptor, new String[] { "ContractId", "Level" } );

        internal_static_WebAPI_1_MarketDataSubscriptionStatus_descriptor = getDescriptor().getMessageTypes().get( 59 );
        // ContractId, StatusCode, Level and TextMessage.
        internal_static_WebAPI_1_MarketDataSubscriptionStatus_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_MarketDataSubscriptionStatus_descriptor, new String[] { "ContractId", "StatusCode", "Level", "TextMessage" } );

        internal_static_WebAPI_1_RealTimeMarketData_descriptor = getDescriptor().getMessageTypes().get( 60 );
        // Quote, the second name, names the type at position 61.
        internal_static_WebAPI_1_RealTimeMarketData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_RealTimeMarketData_descriptor, new String[] { "ContractId", "Quote", "IsSnapshot", "CollapsingLevel", "SnapshotValues" } );

        internal_static_WebAPI_1_Quote_descriptor = getDescriptor().getMessageTypes().get( 61 );
        // Type first, SessionOhlcIndicator last.
        internal_static_WebAPI_1_Quote_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_Quote_descriptor, new String[] { "Type", "QuoteUtcTime", "Price", "Volume", "SessionOhlcIndicator" } );

        internal_static_WebAPI_1_MarketSnapshotValues_descriptor = getDescriptor().getMessageTypes().get( 62 );
        // Open, high, low and close prices first, then three more.
        internal_static_WebAPI_1_MarketSnapshotValues_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_MarketSnapshotValues_descriptor, new String[] { "OpenPrice", "HighPrice", "LowPrice", "ClosePrice", "YesterdaySettlement", "TotalVolume", "YesterdayClose" } );

        internal_static_WebAPI_1_ReadUserAttributeRequest_descriptor = getDescriptor().getMessageTypes().get( 63 );
        // RequestId, AttributeName, IsRegexp.
        internal_static_WebAPI_1_ReadUserAttributeRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ReadUserAttributeRequest_descriptor, new String[] { "RequestId", "AttributeName", "IsRegexp" } );

        internal_static_WebAPI_1_ReadUserAttributeResult_descriptor = getDescriptor().getMessageTypes().get( 64 );
        // UserAttribute, the third name, names the type at position 45.
        internal_static_WebAPI_1_ReadUserAttributeResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ReadUserAttributeResult_descriptor, new String[] { "RequestId", "ResultCode", "UserAttribute", "TextMessage" } );

        internal_static_WebAPI_1_ModifyUserAttributeRequest_descriptor = getDescriptor().getMessageTypes().get( 65 );
        // RequestId then UserAttribute.
        internal_static_WebAPI_1_ModifyUserAttributeRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ModifyUserAttributeRequest_descriptor, new String[] { "RequestId", "UserAttribute" } );

        internal_static_WebAPI_1_ModifyUserAttributeResult_descriptor = getDescriptor().getMessageTypes().get( 66 );
        // RequestId, ResultCode, TextMessage.
        internal_static_WebAPI_1_ModifyUserAttributeResult_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_ModifyUserAttributeResult_descriptor, new String[] { "RequestId", "ResultCode", "TextMessage" } );

        internal_static_WebAPI_1_TimeAndSalesParameters_descriptor = getDescriptor().getMessageTypes().get( 67 );
        // ContractId and Level, then a from and to time.
        internal_static_WebAPI_1_TimeAndSalesParameters_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeAndSalesParameters_descriptor, new String[] { "ContractId", "Level", "FromUtcTime", "ToUtcTime" } );

        internal_static_WebAPI_1_TimeAndSalesRequest_descriptor = getDescriptor().getMessageTypes().get( 68 );
        // TimeAndSalesParameters names the type at position 67.
        internal_static_WebAPI_1_TimeAndSalesRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeAndSalesRequest_descriptor, new String[] { "RequestId", "TimeAndSalesParameters", "RequestType" } );

        internal_static_WebAPI_1_TimeAndSalesReport_descriptor = getDescriptor().getMessageTypes().get( 69 );
        // Quote names the type at position 61. The list ends with IsReportComplete and
        // TextMessage.
        internal_static_WebAPI_1_TimeAndSalesReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeAndSalesReport_descriptor, new String[] { "RequestId", "ResultCode", "Quote", "UpToUtcTime", "IsReportComplete", "TextMessage" } );

        internal_static_WebAPI_1_TimeBarParameters_descriptor = getDescriptor().getMessageTypes().get( 70 );
        // Like the time-and-sales parameters, but with BarUnit and UnitsNumber in place of Level.
        internal_static_WebAPI_1_TimeBarParameters_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeBarParameters_descriptor, new String[] { "ContractId", "BarUnit", "UnitsNumber", "FromUtcTime", "ToUtcTime" } );

        internal_static_WebAPI_1_TimeBarRequest_descriptor = getDescriptor().getMessageTypes().get( 71 );
        // TimeBarParameters names the type at position 70.
        internal_static_WebAPI_1_TimeBarRequest_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeBarRequest_descriptor, new String[] { "RequestId", "TimeBarParameters", "RequestType" } );

        internal_static_WebAPI_1_TimeBar_descriptor = getDescriptor().getMessageTypes().get( 72 );
        // BarUtcTime first, then price, volume and open-interest names.
        internal_static_WebAPI_1_TimeBar_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeBar_descriptor, new String[] { "BarUtcTime", "OpenPrice", "HighPrice", "LowPrice", "ClosePrice", "Volume", "TradeDate", "CommodityVolume", "OpenInterest", "CommodityOpenInterest" } );

        // The last lookup. A schema with fewer than 74 message types would make this or an earlier
        // get throw during class initialization.
        internal_static_WebAPI_1_TimeBarReport_descriptor = getDescriptor().getMessageTypes().get( 73 );
        // TimeBar names the type at position 72. UpToUtcTime, IsReportComplete and TextMessage
        // follow in the same order as in the TimeAndSalesReport table.
        internal_static_WebAPI_1_TimeBarReport_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable( internal_static_WebAPI_1_TimeBarReport_descriptor, new String[] { "RequestId", "StatusCode", "TimeBar", "UpToUtcTime", "IsReportComplete", "TextMessage" } );

    }

    // Stores the file descriptor once protobuf has built it
    private static class DescriptorAssigner
    implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
        /**
         * Called by internalBuildGeneratedFileFrom once the FileDescriptor is built. It stores the
         * descriptor in the outer class's static field so getDescriptor can return it.
         */
        public ExtensionRegistry assignDescriptors( Descriptors.FileDescriptor root )
        {
            // Runs inside the outer static block, so the field is written before any getDescriptor
            // call there.
            descriptor = root;
            // Returning null tells the runtime that no extension registry is needed to re-parse
            // the descriptor's options.
            return null;
        }
    }
}
