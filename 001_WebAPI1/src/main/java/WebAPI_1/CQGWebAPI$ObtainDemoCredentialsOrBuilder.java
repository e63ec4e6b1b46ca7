/*
 * Read-only view of a demo-credentials request with five optional string fields: client id, first
 * name, second name, e-mail and private label. Each field has a presence check, a decoded String
 * getter and a raw ByteString getter.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface CQGWebAPI$ObtainDemoCredentialsOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasClientId();

  public abstract String getClientId();

  public abstract ByteString getClientIdBytes();

  public abstract boolean hasFirstName();

  public abstract String getFirstName();

  public abstract ByteString getFirstNameBytes();

  public abstract boolean hasSecondName();

  public abstract String getSecondName();

  public abstract ByteString getSecondNameBytes();

  public abstract boolean hasEMail();

  public abstract String getEMail();

  public abstract ByteString getEMailBytes();

  public abstract boolean hasPrivateLabel();

  public abstract String getPrivateLabel();

  public abstract ByteString getPrivateLabelBytes();
}
