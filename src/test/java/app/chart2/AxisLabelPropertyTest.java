/*
 * Checks that a price axis accepts property updates only under the name of a label added to it,
 * and that a numeric update is snapped to the instrument's tick.
 */
package app.chart2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.databean.MWInstrument;
import java.awt.Color;

import org.junit.jupiter.api.Test;

class AxisLabelPropertyTest {
  @Test
  void quotePropertiesMoveOnlyTheLabelsOnTheAxis() {
    MWInstrument inst = new MWInstrument("X", null, null, null);
    inst.setMinTick(0.01);
    PriceAxis axis = new PriceAxis(null, inst);
    axis.addLabel("lastPrice", 1.0, Color.BLACK, Color.BLACK, Color.WHITE, null);

    assertTrue(axis.acceptsProperty("lastPrice"));
    assertFalse(axis.acceptsProperty("bidPrice"));

    // Values are kept at the instrument's tick.
    axis.setProperty("lastPrice", 1.2345f);
    // With a 0.01 tick, 1.2345 lands on 1.23. The 1e-9 tolerance allows for the float and double
    // arithmetic behind the stored value.
    assertEquals(1.23, axis.getLabelValue("lastPrice"), 1e-9);
    // Anything but a number leaves the label where it is.
    axis.setProperty("lastPrice", "n/a");
    assertEquals(1.23, axis.getLabelValue("lastPrice"), 1e-9);
  }
}
