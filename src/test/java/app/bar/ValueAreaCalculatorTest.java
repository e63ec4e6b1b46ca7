/*
 * Feeds a volume profile whose heaviest price is its top level and checks that the value area,
 * unable to grow upward, extends downward through two empty levels until it reaches the lowest
 * one.
 */
package app.bar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ValueAreaCalculatorTest {

  /** The heaviest level is the top one and the two levels below it traded nothing. */
  @Test
  void valueAreaGrowsDownOnceTheTopLevelIsReached() {
    VolumeProfile profile = new VolumeProfile();
    // Volumes 10, 0, 0 and 20 at prices 10 to 13 make 30 in all; 70 percent of that is 21, which
    // only the whole range from 13 down to 10 reaches.
    profile.addTick(new Tick(10f, 10, 1000L, true), BarData.PRICE, false);
    profile.addTick(new Tick(11f, 0, 2000L, true), BarData.PRICE, false);
    profile.addTick(new Tick(12f, 0, 3000L, true), BarData.PRICE, false);
    profile.addTick(new Tick(13f, 20, 4000L, true), BarData.PRICE, false);
    MWInstrument instrument = new MWInstrument("VAC", InstrumentType.STOCK, null, null);
    ValueAreaCalculator calc = new ValueAreaCalculator();
    assertTimeoutPreemptively(Duration.ofSeconds(5), () -> calc.calculate(instrument, profile, 70, 70));
    assertEquals(13f, calc.getPoc());
    assertEquals(13f, calc.getUpper());
    assertEquals(10f, calc.getLower());
    assertEquals(13f, calc.getUpperArea());
    assertEquals(10f, calc.getLowerArea());
  }
}
