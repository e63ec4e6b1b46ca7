/*
 * Read-only view of the field-less request, adding no accessors beyond MessageOrBuilder.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$AccountsRequestOrBuilder
    extends MessageOrBuilder {
}
