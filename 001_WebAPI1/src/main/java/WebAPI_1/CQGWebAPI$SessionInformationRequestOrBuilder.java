/*
 * Read-only accessors, shared by the request message and its builder, for one required and two
 * optional fields, each with a presence check.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public interface CQGWebAPI$SessionInformationRequestOrBuilder
    extends MessageOrBuilder
{
    boolean hasSessionGroupId();
    int getSessionGroupId();

    boolean hasFromUtcTime();
    long getFromUtcTime();

    boolean hasToUtcTime();
    long getToUtcTime();
}
