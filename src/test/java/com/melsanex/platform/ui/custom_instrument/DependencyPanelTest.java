/*
 * Checks that the Swing dependency editor keeps each leg's inverted flag when an instrument is
 * loaded into it and saved back. Two global ChartDefaults settings are replaced for the test and
 * restored in finally, so later tests see the old values. All Swing work runs on the event thread
 * through invokeAndWait, and the flags are gathered into a list that the test thread asserts on.
 */
package com.melsanex.platform.ui.custom_instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ui2.ValidatorPane;

/** Loading a two-leg custom instrument into the editor and saving it back. */
class DependencyPanelTest {
  @Test
  void legInversionFlagsSurviveLoadAndSave() throws Exception {
    // Filled inside the event-thread lambda; invokeAndWait returns only after it has run, so the
    // list is complete before the assertion.
    List<Boolean> saved = new ArrayList<>();
    // Both settings are remembered here so the finally block can put them back.
    boolean all = ChartDefaults.isTickerOnTop();
    List listed = ChartDefaults.getChartTemplates();
    MWInstrument legA = new MWInstrument("LEGA", Enums.InstrumentType.STOCK, null, null), legB = new MWInstrument("LEGB", Enums.InstrumentType.STOCK, null, null);
    try {
      // the instrument selectors list these two symbols
      ChartDefaults.setTickerOnTop(false);
      ChartDefaults.setChartTemplates(new ArrayList(List.of(legA, legB)));
      SwingUtilities.invokeAndWait(() -> {
        MWInstrument custom = new MWInstrument("CUST", Enums.InstrumentType.STOCK, null, null);
        // legA gets true and legB false as the last argument, the order the assertion expects
        // back.
        custom.addDependency(new MWInstrument$Dependency(legA, 1, 1, true));
        custom.addDependency(new MWInstrument$Dependency(legB, 1, 1, false));
        DependencyPanel panel = new DependencyPanel(new ValidatorPane("images/icons/validation/warning.png", new JPanel()), null);
        panel.loadInstrument(custom);
        // Saved into the same instrument it was loaded from, so only the panel's round trip can
        // change the flags.
        panel.saveInstrument(custom);
        for (Object d : custom.getDependencies()) saved.add(((MWInstrument$Dependency) d).inverted);
      });
    } finally {
      ChartDefaults.setTickerOnTop(all);
      ChartDefaults.setChartTemplates(listed);
    }
    assertEquals(List.of(true, false), saved);
  }
}
