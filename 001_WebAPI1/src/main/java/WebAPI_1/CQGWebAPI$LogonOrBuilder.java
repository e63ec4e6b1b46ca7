package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read accessors shared by the Logon message and its builder. For each string field, has* reports
 * presence, get* returns the text ("" when unset), and get*Bytes returns the same value as UTF-8
 * bytes.
 */
public interface CQGWebAPI$LogonOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>required string user_name = 1;</code>
     */
    boolean hasUserName();

    /**
     * <code>required string user_name = 1;</code>
     */
    String getUserName();

    /**
     * <code>required string user_name = 1;</code>
     */
    ByteString
    getUserNameBytes();

    /**
     * <code>required string password = 2;</code>
     */
    boolean hasPassword();

    /**
     * <code>required string password = 2;</code>
     */
    String getPassword();

    /**
     * <code>required string password = 2;</code>
     */
    ByteString
    getPasswordBytes();

    /**
     * <code>optional string one_time_password = 3;</code>
     */
    boolean hasOneTimePassword();

    /**
     * <code>optional string one_time_password = 3;</code>
     */
    String getOneTimePassword();

    /**
     * <code>optional string one_time_password = 3;</code>
     */
    ByteString
    getOneTimePasswordBytes();

    /**
     * <code>optional string private_label = 4;</code>
     *
     * <pre>
     * Private label (also partner) name.
     * </pre>
     */
    boolean hasPrivateLabel();

    /**
     * <code>optional string private_label = 4;</code>
     *
     * <pre>
     * Private label (also partner) name.
     * </pre>
     */
    String getPrivateLabel();

    /**
     * <code>optional string private_label = 4;</code>
     *
     * <pre>
     * Private label (also partner) name.
     * </pre>
     */
    ByteString
    getPrivateLabelBytes();

    /**
     * <code>required string client_id = 5;</code>
     *
     * <pre>
     * Your client application ID.
     * </pre>
     */
    boolean hasClientId();

    /**
     * <code>required string client_id = 5;</code>
     *
     * <pre>
     * Your client application ID.
     * </pre>
     */
    String getClientId();

    /**
     * <code>required string client_id = 5;</code>
     *
     * <pre>
     * Your client application ID.
     * </pre>
     */
    ByteString
    getClientIdBytes();

    /**
     * <code>required string client_version = 6;</code>
     *
     * <pre>
     * your application's version. Try to use a standard versioning format
     * based on [major version].[minor version].[build]
     * </pre>
     */
    boolean hasClientVersion();

    /**
     * <code>required string client_version = 6;</code>
     *
     * <pre>
     * your application's version. Try to use a standard versioning format
     * based on [major version].[minor version].[build]
     * </pre>
     */
    String getClientVersion();

    /**
     * <code>required string client_version = 6;</code>
     *
     * <pre>
     * your application's version. Try to use a standard versioning format
     * based on [major version].[minor version].[build]
     * </pre>
     */
    ByteString
    getClientVersionBytes();

    /**
     * <code>optional bool drop_concurrent_session = 7;</code>
     *
     * <pre>
     * Drop existing connection if user opened the another one.
     * </pre>
     */
    boolean hasDropConcurrentSession();

    /**
     * <code>optional bool drop_concurrent_session = 7;</code>
     *
     * <pre>
     * Drop existing connection if user opened the another one.
     * </pre>
     */
    boolean getDropConcurrentSession();

    /**
     * <code>optional uint32 collapsing_level = 8;</code>
     */
    boolean hasCollapsingLevel();

    /**
     * <code>optional uint32 collapsing_level = 8;</code>
     */
    int getCollapsingLevel();

    /**
     * <code>optional uint32 protocol_version_minor = 9;</code>
     *
     * <pre>
     * Protocol version settings.
     * </pre>
     */
    boolean hasProtocolVersionMinor();

    /**
     * <code>optional uint32 protocol_version_minor = 9;</code>
     *
     * <pre>
     * Protocol version settings.
     * </pre>
     */
    int getProtocolVersionMinor();

    /**
     * <code>optional uint32 protocol_version_major = 10;</code>
     */
    boolean hasProtocolVersionMajor();

    /**
     * <code>optional uint32 protocol_version_major = 10;</code>
     */
    int getProtocolVersionMajor();
}
