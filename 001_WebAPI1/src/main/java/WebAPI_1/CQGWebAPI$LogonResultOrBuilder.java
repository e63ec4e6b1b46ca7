/*
 * Read-only accessors shared by the logon result message and its builder, so code can read either
 * one. Each field has a presence test and a getter, and text fields also expose their raw UTF-8
 * bytes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$LogonResultOrBuilder extends MessageOrBuilder {
   boolean hasResultCode();

   int getResultCode();

   boolean hasBaseTime();

   String getBaseTime();

   ByteString getBaseTimeBytes();

   boolean hasSessionToken();

   String getSessionToken();

   ByteString getSessionTokenBytes();

   boolean hasTextMessage();

   String getTextMessage();

   ByteString getTextMessageBytes();

   boolean hasRedirectUrl();

   String getRedirectUrl();

   ByteString getRedirectUrlBytes();

   boolean hasProtocolVersionMinor();

   int getProtocolVersionMinor();

   boolean hasProtocolVersionMajor();

   int getProtocolVersionMajor();

   boolean hasUserId();

   int getUserId();
}
