/*
 * Declares the Dorman variant of the CQG service, passing the shared base its type, names and help
 * text, with no licence URL.
 */
package broker.services;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

public final class DormanService extends CqgServiceBase
{
  public DormanService()
  {
    super(ServiceType.DORMAN_CQG, "Dorman Trading", "Dorman", null, Messages.getString("HELP_DORMAN"));
  }
}
