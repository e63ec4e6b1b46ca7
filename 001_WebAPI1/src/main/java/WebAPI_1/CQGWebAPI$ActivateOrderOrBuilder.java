package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read view shared by the message and its builder. Each string field is offered both as text and
 * as raw UTF-8 bytes.
 */
public interface CQGWebAPI$ActivateOrderOrBuilder
    extends MessageOrBuilder {

  // required string order_id = 1;
  boolean hasOrderId();
  /**
   * Returns "" when unset; use hasOrderId to tell unset from empty.
   */
  String getOrderId();
  ByteString
      getOrderIdBytes();

  // required sint32 account_id = 2;
  boolean hasAccountId();
  int getAccountId();

  // required string orig_cl_order_id = 3;
  boolean hasOrigClOrderId();
  String getOrigClOrderId();
  ByteString
      getOrigClOrderIdBytes();

  // required string cl_order_id = 4;
  boolean hasClOrderId();
  String getClOrderId();
  ByteString
      getClOrderIdBytes();

  // required sint64 when_utc_time = 5;
  boolean hasWhenUtcTime();
  long getWhenUtcTime();
}
