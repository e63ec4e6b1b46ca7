package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder. The has methods report presence, and the get
 * methods return 0 when a field is absent.
 */
public  interface CQGWebAPI$MarketDataSubscriptionOrBuilder extends MessageOrBuilder {

    // required uint32 contract_id = 1;
    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    boolean hasContractId();
    /**
     * <code>required uint32 contract_id = 1;</code>
     */
    int getContractId();

    // required uint32 level = 2;
    /**
     * <code>required uint32 level = 2;</code>
     */
    boolean hasLevel();
    /**
     * <code>required uint32 level = 2;</code>
     */
    int getLevel();
}
