/*
 * Checks that the Swing ratio chooser, built with no study, shows one check box per ratio of the
 * default Elliott wave ratio set, every box selected.
 */
package app.analysis.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The Swing ratio chooser built without a study shows the default ratio set, every box checked. */
class RatioChooserDialogTest {
  @Test
  void withoutAStudyTheDefaultSetIsShownChecked() throws Exception {
    // The defaults are initialised first so the default ratio set can be read.
    ChartDefaults.initDefaults();
    AtomicReference<RatioChooserDialog> dialog = new AtomicReference<>();
    // Swing components are built on the event thread; the null arguments mean no study.
    SwingUtilities.invokeAndWait(() -> dialog.set(new RatioChooserDialog(null, null, null)));
    assertEquals(ChartDefaults.getRatioSet(Enums.RatioComponent.ELLIOTT_WAVE).getAllRatios().size(), dialog.get().checkBoxes.size());
    for (Object box : dialog.get().checkBoxes) assertTrue(((JCheckBox) box).isSelected());
    // The dialog is disposed so its window does not outlive the test.
    SwingUtilities.invokeAndWait(() -> dialog.get().dispose());
  }
}
