/*
 * Read-only view of the four result fields shared with the builder. Each field has a presence
 * check and a getter, and the text fields also have byte forms.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$UserSessionStateResultOrBuilder extends
    MessageOrBuilder {

  
  boolean hasSessionToken();
  
  String getSessionToken();
  ByteString
      getSessionTokenBytes();

  
  boolean hasResultCode();
  
  int getResultCode();

  
  boolean hasUserId();
  
  int getUserId();

  
  boolean hasUsername();
  
  String getUsername();
  ByteString
      getUsernameBytes();
}
