/*
 * Read access shared by the message and its builder: request id presence and value, plus the user
 * attribute list, count and indexed elements.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$ModifyUserAttributeRequestOrBuilder extends MessageOrBuilder {
   boolean hasRequestId();

   int getRequestId();

   List getUserAttributeList();

   CQGWebAPI$UserAttribute getUserAttribute(int index);

   int getUserAttributeCount();

   List getUserAttributeOrBuilderList();

   CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(int index);
}
