package app.telmerio;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile of the Telmerio quote service. The user signs in through the Telmerio login page of the
 * chosen server (live or practice); quotes are then polled from the API server it names.
 */
public final class TelmerioService extends BrokerServiceProfile {
  private List servers = new ArrayList();

  public TelmerioService() {
    super(ServiceType.TELMERIO, new ConnectionInfo(ServiceType.TELMERIO, "", "", 0, null), "Telmerio", "Telmerio",
        Messages.getString("HELP_TELMERIO"), null, null, false);
    // The value is the login host the sign-in page and token request go to.
    servers.add(new NameValue("Live", "login.telmerio.com"));
    servers.add(new NameValue("Practice", "practicelogin.telmerio.com"));
  }

  @Override
  public final boolean requiresLogin() {
    return true;
  }

  @Override
  public final InstrumentType[] getSupportedInstrumentTypes() {
    return new InstrumentType[] {InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.OPTION};
  }

  /** The login servers the login dialogs offer; the same list on every call. */
  @Override
  public final List getSymbolGroups() {
    return servers;
  }
}
