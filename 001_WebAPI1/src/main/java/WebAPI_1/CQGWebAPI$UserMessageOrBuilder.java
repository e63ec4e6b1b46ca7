package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * This is the read side shared by the message and its builder, so callers can accept either. On
 * the message, unset strings read as "" and unset numbers as 0, so only has* tells an absent field
 * from an empty or zero one.
 */
public interface CQGWebAPI$UserMessageOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>required uint32 messageType = 1;</code>
     *
     * <pre>
     * Message type
     * </pre>
     */
    boolean hasMessageType();
    /**
     * <code>required uint32 messageType = 1;</code>
     *
     * <pre>
     * Message type
     * </pre>
     */
    int getMessageType();

    /**
     * <code>required string source = 2;</code>
     *
     * <pre>
     * Message source.
     * </pre>
     */
    boolean hasSource();
    /**
     * <code>required string source = 2;</code>
     *
     * <pre>
     * Message source.
     * </pre>
     */
    String getSource();
    /**
     * <code>required string source = 2;</code>
     *
     * <pre>
     * Message source.
     * </pre>
     */
    ByteString
    getSourceBytes();

    /**
     * <code>optional string subject = 3;</code>
     *
     * <pre>
     * Message subject.
     * </pre>
     */
    boolean hasSubject();
    /**
     * <code>optional string subject = 3;</code>
     *
     * <pre>
     * Message subject.
     * </pre>
     */
    String getSubject();
    /**
     * <code>optional string subject = 3;</code>
     *
     * <pre>
     * Message subject.
     * </pre>
     */
    ByteString
    getSubjectBytes();

    /**
     * <code>required string text = 4;</code>
     *
     * <pre>
     * Message text.
     * </pre>
     */
    boolean hasText();
    /**
     * <code>required string text = 4;</code>
     *
     * <pre>
     * Message text.
     * </pre>
     */
    String getText();
    /**
     * <code>required string text = 4;</code>
     *
     * <pre>
     * Message text.
     * </pre>
     */
    ByteString
    getTextBytes();

    /**
     * <code>optional sint64 expirationUtcTime = 5;</code>
     *
     * <pre>
     * Message expiration time (UTC).
     * </pre>
     */
    boolean hasExpirationUtcTime();
    /**
     * <code>optional sint64 expirationUtcTime = 5;</code>
     *
     * <pre>
     * Message expiration time (UTC).
     * </pre>
     */
    long getExpirationUtcTime();
}
