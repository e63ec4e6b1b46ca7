/*
 * Builds a date setting that can be switched off and stores a value under its key in Settings. It
 * builds the panel on the JavaFX thread. Saving an unchanged panel must write back the same epoch
 * milliseconds, and a stored -1 must leave the panel's first child disabled.
 */
package app.ui.settings;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.TestWorkspace;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

/** A date setting that can be switched off keeps its stored date, and shows a switched-off date as such. */
class DateTimeSettingsPanelTest {

  private static DateTimeDescriptor descriptor() {
    // The key is START and the default value is 0.
    DateTimeDescriptor d = new DateTimeDescriptor("START", "Start", 0L, true);
    // Without disable support, the -1 stored in the second test would not count as switched off.
    d.setSupportsDisable(true);
    return d;
  }

  @Test
  void storedDateSurvivesSave() throws Exception {
    TestWorkspace.startFx();
    // Start of day in the system zone, so the stored value has no time-of-day part.
    long day = LocalDate.of(2024, 3, 15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    Settings s = new Settings();
    s.setLong("START", day);
    // The panel is saved straight away without any edit, so any change to the stored value comes
    // from loading and saving alone.
    fx(() -> { new DateTimeSettingsPanel(descriptor(), s, false).saveValue(); return null; });
    assertEquals(Long.valueOf(day), s.getLong("START"));
  }

  @Test
  void switchedOffDateIsNotEditable() throws Exception {
    TestWorkspace.startFx();
    Settings s = new Settings();
    s.setLong("START", -1L);
    DateTimeSettingsPanel p = fx(() -> new DateTimeSettingsPanel(descriptor(), s, false));
    assertTrue(p.getChildren().get(0).isDisable());
  }
}
