/*
 * Read-only view of an order status message, shared by the message and its builder. Each singular
 * field has a presence check and a getter, and string fields also return their raw bytes. Repeated
 * fields (subscription ids, transaction statuses, contract metadata) come as a list, a count and
 * an indexed getter; the message-typed ones also have OrBuilder views.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$OrderStatusOrBuilder extends MessageOrBuilder {
    /**
     * The raw List declares no element type; getSubscriptionId shows that each element is an int.
     */
    List
    getSubscriptionIdList();

    int getSubscriptionIdCount();

    int getSubscriptionId(int index);

    boolean hasIsSnapshot();

    boolean getIsSnapshot();

    boolean hasStatus();

    /**
     * Returns the wire number, not an enum constant; the Status enum's valueOf(int) maps it and
     * gives null for unknown numbers.
     */
    int getStatus();

    boolean hasOrderId();

    String getOrderId();

    ByteString
    getOrderIdBytes();

    boolean hasChainOrderId();

    String getChainOrderId();

    ByteString
    getChainOrderIdBytes();

    boolean hasExecOrderId();

    String getExecOrderId();

    ByteString
    getExecOrderIdBytes();

    boolean hasStatusUtcTime();

    long getStatusUtcTime();

    boolean hasSubmissionUtcTime();

    long getSubmissionUtcTime();

    boolean hasFillQty();

    int getFillQty();

    boolean hasFillCnt();

    int getFillCnt();

    boolean hasAvgFillPrice();

    int getAvgFillPrice();

    boolean hasActiveAtUtcTime();

    long getActiveAtUtcTime();

    boolean hasRemainingQty();

    int getRemainingQty();

    boolean hasOrder();

    CQGWebAPI$Order getOrder();

    /**
     * Gives a read-only view of the order, which may be a builder rather than a built message.
     */
    CQGWebAPI$OrderOrBuilder getOrderOrBuilder();

    List
    getTransactionStatusList();

    TransactionStatus getTransactionStatus(int index);

    int getTransactionStatusCount();

    List
    getTransactionStatusOrBuilderList();

    CQGWebAPI$TransactionStatusOrBuilder getTransactionStatusOrBuilder(
            int index);

    boolean hasEnteredByUser();

    String getEnteredByUser();

    ByteString
    getEnteredByUserBytes();

    boolean hasFirstStatementDate();

    long getFirstStatementDate();

    boolean hasLastStatementDate();

    long getLastStatementDate();

    List
    getContractMetadataList();

    CQGWebAPI$ContractMetadata getContractMetadata(int index);

    int getContractMetadataCount();

    List
    getContractMetadataOrBuilderList();

    CQGWebAPI$ContractMetadataOrBuilder getContractMetadataOrBuilder(
            int index);

    boolean hasAccountId();

    int getAccountId();
}
