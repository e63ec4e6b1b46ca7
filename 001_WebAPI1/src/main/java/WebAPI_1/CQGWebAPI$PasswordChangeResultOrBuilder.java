package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder. Use hasResultCode, because getResultCode
 * returns 0 both when unset and for SUCCESS.
 */
public interface CQGWebAPI$PasswordChangeResultOrBuilder extends
        MessageOrBuilder {

    // required uint32 resultCode = 1;
    /**
     * <code>required uint32 resultCode = 1;</code>
     */
    boolean hasResultCode();
    /**
     * <code>required uint32 resultCode = 1;</code>
     */
    int getResultCode();

    // optional string textMessage = 2;
    /**
     * <code>optional string textMessage = 2;</code>
     */
    boolean hasTextMessage();
    /**
     * <code>optional string textMessage = 2;</code>
     */
    java.lang.String getTextMessage();
    /**
     * <code>optional string textMessage = 2;</code>
     */
    com.google.protobuf.ByteString
    getTextMessageBytes();
}
