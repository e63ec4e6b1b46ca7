/*
 * Read-only view shared by the message and its builder: each of the five fields has a presence
 * test paired with a getter, so callers can read either one the same way.
 */
package WebAPI_1;

import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$TimeBarParametersOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasContractId();

  public abstract int getContractId();

  public abstract boolean hasBarUnit();

  public abstract int getBarUnit();

  public abstract boolean hasUnitsNumber();

  public abstract int getUnitsNumber();

  public abstract boolean hasFromUtcTime();

  public abstract long getFromUtcTime();

  public abstract boolean hasToUtcTime();

  public abstract long getToUtcTime();
}
