/*
 * Takes one analysis of a test-workspace stock through AnalysisDirectory: write, list by
 * instrument, rename, load under the new name and delete, checking the listed names after each
 * step.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.instrument.TestWorkspace;

import org.junit.jupiter.api.Test;

/** An analysis is saved, listed, renamed, opened under its new name and deleted (job 27). */
class AnalysisDirectoryTest {
  @Test
  void analysisIsSavedListedRenamedOpenedAndDeleted() throws Exception {
    TestWorkspace.open();
    MWInstrument instr = TestWorkspace.stock("ANLZ");
    Analysis a = new Analysis("Waves", instr);
    a.setData("<analysis><graph name=\"PRICE\"/></analysis>");
    AnalysisDirectory.write(a, true);
    assertTrue(AnalysisDirectory.getNames(instr).contains("Waves"));

    AnalysisDirectory.rename(a, "Counts");
    assertTrue(AnalysisDirectory.getNames(instr).contains("Counts"));
    assertFalse(AnalysisDirectory.getNames(instr).contains("Waves"));
    // Equal data shows that the rename kept the content and that a load by the new name finds it.
    assertEquals(a.getData(), AnalysisDirectory.load(instr, "Counts").getData());

    // Deletes a copy freshly loaded by name rather than the object first written.
    AnalysisDirectory.delete(AnalysisDirectory.load(instr, "Counts"));
    assertFalse(AnalysisDirectory.getNames(instr).contains("Counts"));
  }
}
