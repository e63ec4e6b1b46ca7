/*
 * Read-only view of the field-less message, shared with its builder.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$RealTimeCollapsingOrBuilder
    extends MessageOrBuilder {
}
