/*
 * Registers the AMP flavour of the CQG-backed service by handing the shared base its service type,
 * display names, licence page and help text.
 */
package broker.services;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

/**
 * AMP service using CQG data
 */
public final class AmpCqgService extends CqgServiceBase
{
  public AmpCqgService()
  {
    super(ServiceType.AMP_CQG, "AMP Global Clearing - CQG", "AMP", "http://www.ampfutures.com/platforms/chartapp/", Messages.getString("HELP_AMP_CQG"));
  }
}
