/*
 * Asks the data services for historical news since a start time: first per loaded ticker, then
 * once per provider's news connection. A failing request is printed and the loop moves on to the
 * next ticker or provider.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.sql.Connection;
import java.util.List;

public class NewsRequestTask extends DbCommand implements ParamKeys
{
  @Override
  protected final Object execute(Connection conn)
  {
    return requestNewsHistory();
  }

  private static Void requestNewsHistory()
  {
    long time = NewsDirectory.getLatestSinceLastShutdown();
    // No previous shutdown recorded: go back 186 days
    if(time == 0) time = System.currentTimeMillis() - (6 * 31 * 24 * 60 * 60 * 1000L);
    List<Ticker> list = Ticker.getAllLoadedTickers();
    for(Ticker t : list)
    {
      // Instruments marked local-data-only get no news request.
      if(t.getInstrument().isLocalDataOnly()) continue;
      try { ServiceHome.requestHistoricalNews(t.getInstrument(), time); } catch(MWException ex)
      {
        ex.printStackTrace();
      }
    }

    List<ServiceInstance> providers = ServiceHome.getProviders();
    for(ServiceInstance si : providers)
    {
      AbstractService service = si.getNewsConnection();
      // Providers without a news connection, or whose descriptor disables historical news, are
      // skipped.
      if(service != null && !service.getDescriptor().isHistoricalNewsDisabled())
      {
        try { service.requestHistoricalNews(time); } catch(MWException ex)
        {
          ex.printStackTrace();
        }
      }
    }
    return null;
  }
}
