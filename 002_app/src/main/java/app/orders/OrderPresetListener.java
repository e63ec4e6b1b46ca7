/*
 * Receives a single callback carrying the preset that changed.
 */
package app.orders;

import com.melsanex.platform.databean.OrderPreset;

public interface OrderPresetListener {

  void onPresetChanged(OrderPreset preset);

}
