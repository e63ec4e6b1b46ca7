package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by the message and its builder, so session_token can be read from either.
 */
public interface CQGWebAPI$RestoreSessionOrBuilder
    extends MessageOrBuilder {

  // required string session_token = 1;
  /**
   * <code>required string session_token = 1;</code>
   */
  boolean hasSessionToken();
  /**
   * <code>required string session_token = 1;</code>
   */
  java.lang.String getSessionToken();
  /**
   * <code>required string session_token = 1;</code>
   */
  ByteString
      getSessionTokenBytes();
}
