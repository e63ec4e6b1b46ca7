/*
 * Read-only accessors shared by the TimeBarRequest message and its builder, so callers can read
 * request id, time bar parameters and request type from either.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$TimeBarRequestOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasRequestId();

  public abstract int getRequestId();

  public abstract boolean hasTimeBarParameters();

  public abstract CQGWebAPI$TimeBarParameters getTimeBarParameters();

  public abstract CQGWebAPI$TimeBarParametersOrBuilder getTimeBarParametersOrBuilder();

  public abstract boolean hasRequestType();

  public abstract int getRequestType();
}
