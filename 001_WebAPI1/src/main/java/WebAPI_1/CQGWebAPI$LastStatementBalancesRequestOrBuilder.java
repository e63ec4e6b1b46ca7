/*
 * Request accessor interface that adds nothing, because the request declares no fields.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$LastStatementBalancesRequestOrBuilder
        extends MessageOrBuilder {
}
