/*
 * Declares the Optimus variant of the CQG service, giving the shared base its service type, full
 * and short names and help text, with no licence URL.
 */
package broker.services;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

/**
 * Service for Optimus
 */
public final class OptimusService extends CqgServiceBase
{
  public OptimusService()
  {
    super(ServiceType.OPTIMUS_CQG, "Optimus Trading Group - CQG", "OTG", null, Messages.getString("HELP_OPTIMUS_CQG"));
  }
}
