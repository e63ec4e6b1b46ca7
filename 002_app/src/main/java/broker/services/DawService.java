/*
 * Declares the DAW variant of the CQG service, giving the shared base its type, names and help
 * text, with no licence URL.
 */
package broker.services;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

public final class DawService extends CqgServiceBase
{
  public DawService()
  {
    super(ServiceType.DAW_CQG, "DAW Trading", "DAW", null, Messages.getString("HELP_DAW"));
  }
}
