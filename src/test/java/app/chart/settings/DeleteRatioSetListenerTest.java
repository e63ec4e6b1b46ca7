/*
 * Adds a ratio set named "Mine" to the chart defaults and opens the Swing preferences dialog with
 * a ratio set page. It then removes the selected set through DeleteRatioSetListener and checks
 * that the dialog's apply button becomes enabled. All Swing work runs in one invokeAndWait call on
 * the event thread. The result leaves the lambda through a one-element array, because a lambda can
 * only capture effectively final locals.
 */
package app.chart.settings;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.RatioSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Removing a ratio set on the preferences' ratio set page. */
class DeleteRatioSetListenerTest {
  @Test
  @Timeout(120)
  void deletingASetEnablesApply() throws Exception {
    TestWorkspace.open();
    ChartDefaults.initDefaults();
    // no toolbar has been customised
    ChartDefaults.setWaveList(new ArrayList());
    ChartDefaults.setPointList(new ArrayList());
    ChartDefaults.setOverlayStudies(new ArrayList());
    ChartDefaults.setOscillatorStudies(new ArrayList());
    ChartDefaults.setDrawingTools(new ArrayList());
    ChartDefaults.setPanelStudies(new ArrayList());
    ChartDefaults.setEventStudies(new ArrayList());
    ChartDefaults.setScaleStudies(new ArrayList());
    ChartDefaults.setSignalStudies(new ArrayList());
    // The defaults' sets go into a new LinkedHashMap, which keeps their order and gets the extra
    // entry before being stored back.
    Map sets = new LinkedHashMap(ChartDefaults.getRatioSets());
    sets.put("Mine", new RatioSet("Mine"));
    ChartDefaults.setRatioSets(sets);
    boolean[] apply = new boolean[1];
    SwingUtilities.invokeAndWait(() -> {
      PreferencesDialog d = new PreferencesDialog(null);
      RatioSetPanel page = new RatioSetPanel(d);
      d.pages.add(page);
      // the user picks the set and presses remove
      page.ratioSetCombo.setSelectedItem("Mine");
      // The listener is called directly with a null event, since no button click is made.
      new DeleteRatioSetListener(page).actionPerformed(null);
      apply[0] = d.applyButton.isEnabled();
      d.dispose();
    });
    assertTrue(apply[0]);
  }
}
