/*
 * Read contract that CancelOrder implements: order id, account id, original and new client order
 * ids, and UTC time, each with a has* presence check, with the ids also given as UTF-8 bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$CancelOrderOrBuilder extends MessageOrBuilder {
    boolean hasOrderId();
    String getOrderId();
    ByteString getOrderIdBytes();

    boolean hasAccountId();
    int getAccountId();

    boolean hasOrigClOrderId();
    String getOrigClOrderId();
    ByteString getOrigClOrderIdBytes();

    boolean hasClOrderId();
    String getClOrderId();
    ByteString getClOrderIdBytes();

    boolean hasWhenUtcTime();
    long getWhenUtcTime();
}
