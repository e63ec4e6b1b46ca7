/*
 * Holds the state kept for one contract as public fields, plus a static registry keyed by ticker
 * id. The registry lets code that only has a ticker id find the matching contract.
 */
package app.norranor;

import com.ib.client.EClientSocket;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public final class IBContract {

  public MWInstrument instrument;
  public EClientSocket socket;
  public String name;
  public String localSymbol;
  public String currency;
  public Ticker ticker;
  public MWInstrument underlying;
  public int conId;
  public int multiplier;
  public int precision = 2;
  public SortedSet orderIds = new TreeSet();
  public List history = new ArrayList();
  public List pendingRequests = new ArrayList();
  public List listeners = new ArrayList();
  public boolean subscribed = false;
  public boolean resolved = false;
  public boolean active = false;

  /**
   * Returns null when no contract was registered under the id.
   */
  public static IBContract findById(int id){ return (IBContract)contracts.get(new Integer(id)); }
  /**
   * Registering an id that is already in use replaces the earlier contract.
   */
  public static void register(int tickerId, IBContract contract){ contracts.put(new Integer(tickerId), contract); }
  /**
   * The collection is a live view of the registry, so later registrations show through it.
   */
  public static Collection getAll(){ return contracts.values(); }

  private static Map contracts = new HashMap();
}
