// Stand-in for ddf.db.DataMaster (a market-data feed's client library that no registry serves):
// turns a feed message into a Quote, BookQuote or server Date. The feed's message format is not
// part of this stand-in, so no message yields an object (null, which the program skips).
package ddf.db;

public class DataMaster {
  public Object processMessage(String message) {
    return null;
  }
}
