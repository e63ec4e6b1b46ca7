/*
 * Declares the read access to a position status that the message class implements. Each singular
 * field has a has method for presence and a getter. Each repeated field has a list, a count and an
 * indexed getter. Message-typed fields also get OrBuilder variants typed to the nested read-only
 * view.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$PositionStatusOrBuilder extends MessageOrBuilder {
  
  // repeated uint32 subscriptionId = 1;
  List<Integer> getSubscriptionIdList();
  int getSubscriptionIdCount();
  /**
   * Indexed getters take a zero-based position that must be below the matching count.
   */
  int getSubscriptionId(int index);
  
  // optional bool isSnapshot = 2;
  boolean hasIsSnapshot();
  boolean getIsSnapshot();
  
  // required sint32 accountId = 3;
  boolean hasAccountId();
  int getAccountId();
  
  // required uint32 contractId = 4;
  boolean hasContractId();
  int getContractId();
  
  // required bool isShortOpenPosition = 5;
  boolean hasIsShortOpenPosition();
  boolean getIsShortOpenPosition();
  
  // repeated .OpenPosition openPosition = 6;
  List<CQGWebAPI$OpenPosition> 
      getOpenPositionList();
  CQGWebAPI$OpenPosition getOpenPosition(int index);
  int getOpenPositionCount();
  List<? extends CQGWebAPI$OpenPositionOrBuilder> 
      getOpenPositionOrBuilderList();
  /**
   * Returns the same element as getOpenPosition, typed as the nested OrBuilder view.
   */
  CQGWebAPI$OpenPositionOrBuilder getOpenPositionOrBuilder(
      int index);
  
  // repeated .PurchaseAndSalesGroup purchaseAndSalesGroup = 7;
  List<CQGWebAPI$PurchaseAndSalesGroup> 
      getPurchaseAndSalesGroupList();
  CQGWebAPI$PurchaseAndSalesGroup getPurchaseAndSalesGroup(int index);
  int getPurchaseAndSalesGroupCount();
  List<? extends CQGWebAPI$PurchaseAndSalesGroupOrBuilder> 
      getPurchaseAndSalesGroupOrBuilderList();
  CQGWebAPI$PurchaseAndSalesGroupOrBuilder getPurchaseAndSalesGroupOrBuilder(
      int index);
  
  // optional .ContractMetadata contractMetadata = 8;
  boolean hasContractMetadata();
  CQGWebAPI$ContractMetadata getContractMetadata();
  CQGWebAPI$ContractMetadataOrBuilder getContractMetadataOrBuilder();
}
