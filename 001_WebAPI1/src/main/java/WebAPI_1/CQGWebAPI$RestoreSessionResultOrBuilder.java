package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by the message and its builder. getResultCode gives 0 when unset, the same
 * as SUCCESS, so pair it with hasResultCode.
 */
public interface CQGWebAPI$RestoreSessionResultOrBuilder
    extends MessageOrBuilder {

  // required uint32 result_code = 1;
  /**
   * <code>required uint32 result_code = 1;</code>
   */
  boolean hasResultCode();
  /**
   * <code>required uint32 result_code = 1;</code>
   */
  int getResultCode();

  // required string base_time = 2;
  /**
   * <code>required string base_time = 2;</code>
   */
  boolean hasBaseTime();
  /**
   * <code>required string base_time = 2;</code>
   */
  java.lang.String getBaseTime();
  /**
   * <code>required string base_time = 2;</code>
   */
  ByteString
      getBaseTimeBytes();
}
