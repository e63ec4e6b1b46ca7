/*
 * Contract with start and stop methods that callers use to switch implementers on and off.
 */
package app.columns;

public interface Refreshable
{
  void start();

  void stop();
}
