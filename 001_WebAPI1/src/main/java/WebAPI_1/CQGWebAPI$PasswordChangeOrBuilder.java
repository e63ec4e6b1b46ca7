package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder. The has* methods are the only way to tell an
 * unset field from one set to "", since the getters return "" in both cases.
 */
public interface CQGWebAPI$PasswordChangeOrBuilder extends
        MessageOrBuilder {

    // required string oldPassword = 1;
    /**
     * <code>required string oldPassword = 1;</code>
     */
    boolean hasOldPassword();
    /**
     * <code>required string oldPassword = 1;</code>
     */
    java.lang.String getOldPassword();
    /**
     * <code>required string oldPassword = 1;</code>
     */
    com.google.protobuf.ByteString
    getOldPasswordBytes();

    // required string newPassword = 2;
    /**
     * <code>required string newPassword = 2;</code>
     */
    boolean hasNewPassword();
    /**
     * <code>required string newPassword = 2;</code>
     */
    java.lang.String getNewPassword();
    /**
     * <code>required string newPassword = 2;</code>
     */
    com.google.protobuf.ByteString
    getNewPasswordBytes();
}
