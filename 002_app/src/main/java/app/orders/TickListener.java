package app.orders;

import app.bar.Tick;

/**
 * Listener interface for receiving Tick data as it arrives.
 */
public interface TickListener {
  
  /**
   * Called for each tick of data received.
   * @param tick The data received
   */
  void tick(Tick tick);
}
