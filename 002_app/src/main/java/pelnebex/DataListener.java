/*
 * Receives each data record read from the connector process, as a list of fields.
 */
package pelnebex;

import java.util.List;

public abstract interface DataListener
{
  public abstract void onData(List fields);
}
