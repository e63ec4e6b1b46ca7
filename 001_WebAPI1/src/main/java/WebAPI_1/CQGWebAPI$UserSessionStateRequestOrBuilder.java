package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * This is the read side shared by the request and its builder. hasSessionToken() tells an unset
 * token from an empty one.
 */
public interface CQGWebAPI$UserSessionStateRequestOrBuilder extends
        MessageOrBuilder
{

    /**
     * <code>required string sessionToken = 1;</code>
     *
     * <pre>
     * Session token.
     * </pre>
     */
    boolean hasSessionToken();
    /**
     * <code>required string sessionToken = 1;</code>
     *
     * <pre>
     * Session token.
     * </pre>
     */
    String getSessionToken();
    /**
     * <code>required string sessionToken = 1;</code>
     *
     * <pre>
     * Session token.
     * </pre>
     */
    ByteString
    getSessionTokenBytes();
}
