package oec;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

/**
 * Extends the service type definition for the OEC service
 */
public final class Stage5OecServiceType extends OecService {

  /**
   * Passes the STAGE5_OEC type, two name strings and the localized help text.
   */
  public Stage5OecServiceType() {
    super(Enums.ServiceType.STAGE5_OEC, "Stage5 - OEC", "Stage5OEC", Messages.getString("HELP_STAGE5_OEC"));
  }
}
