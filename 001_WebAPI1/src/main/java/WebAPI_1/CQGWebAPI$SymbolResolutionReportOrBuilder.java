/*
 * Read-only view shared by the message and its builder: whether contract metadata is set, plus the
 * message and builder-view getters.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$SymbolResolutionReportOrBuilder extends MessageOrBuilder {
	// required field 1: contract metadata
	public abstract boolean hasContractMetadata();
	public abstract CQGWebAPI$ContractMetadata getContractMetadata();
	public abstract CQGWebAPI$ContractMetadataOrBuilder getContractMetadataOrBuilder();
}
