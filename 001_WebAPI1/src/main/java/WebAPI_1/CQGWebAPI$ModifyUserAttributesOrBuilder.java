/*
 * Read-only view of the attribute-change request, shared by the message and its builder. It offers
 * presence checks and getters for the chain order id and account id, plus indexed and whole-list
 * access to the nested attributes.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Request to modify user attributes.
 *
 * Protobuf type {@code WebAPI_1.ModifyUserAttributes}
 */
public interface CQGWebAPI$ModifyUserAttributesOrBuilder extends
    MessageOrBuilder {
  
  boolean hasChainOrderId();
  String getChainOrderId();
  ByteString
      getChainOrderIdBytes();
  
  boolean hasAccountId();
  int getAccountId();
  
  List
      getUserAttributeList();
  CQGWebAPI$UserAttribute getUserAttribute(int index);
  int getUserAttributeCount();
  List
      getUserAttributeOrBuilderList();
  CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(
      int index);
}
