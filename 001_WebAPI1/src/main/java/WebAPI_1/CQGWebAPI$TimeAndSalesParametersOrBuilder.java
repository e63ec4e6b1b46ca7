package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder. On the message, each get* returns 0 when the
 * matching has* is false, so check has* to tell an explicit 0 from an absent value.
 */
public interface CQGWebAPI$TimeAndSalesParametersOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    boolean hasContractId();
    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    int getContractId();

    /**
     * <code>required uint32 level = 2;</code>
     */
    boolean hasLevel();
    /**
     * <code>required uint32 level = 2;</code>
     */
    int getLevel();

    /**
     * <code>required sint64 from_utc_time = 3;</code>
     */
    boolean hasFromUtcTime();
    /**
     * <code>required sint64 from_utc_time = 3;</code>
     */
    long getFromUtcTime();

    /**
     * <code>optional sint64 to_utc_time = 4;</code>
     */
    boolean hasToUtcTime();
    /**
     * <code>optional sint64 to_utc_time = 4;</code>
     */
    long getToUtcTime();
}
