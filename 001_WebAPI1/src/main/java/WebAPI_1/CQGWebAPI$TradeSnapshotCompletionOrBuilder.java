/*
 * Read accessors for the subscription id, with a presence check, and for the repeated scope
 * numbers, implemented by the snapshot-completion message.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CQGWebAPI$TradeSnapshotCompletionOrBuilder extends MessageOrBuilder {

	  // required uint32 subscription_id = 1;
	  boolean hasSubscriptionId();
	  int getSubscriptionId();

	  // repeated uint32 subscription_scope = 2;
	  List<Integer> getSubscriptionScopeList();
	  int getSubscriptionScopeCount();
	  int getSubscriptionScope(int index);
	}
