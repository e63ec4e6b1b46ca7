package com.melsanex.platform.ui.console;

import static org.junit.jupiter.api.Assertions.assertSame;

import app.instrument.TestWorkspace;

import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The cycler that hands instruments to a layout's chart areas. */
class InstrumentCyclerTest {

  /** A symbol that no longer resolves at the end of the list is skipped by wrapping to the first. */
  @Test
  void unresolvedLastSymbolWrapsToTheFirst() throws Exception {
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock("CYCLE1");
    InstrumentCycler ic = new InstrumentCycler(new ArrayList(List.of("CYCLE1", "NOSUCHSYMBOL")), new ArrayList());
    assertSame(in, ic.nextInstrument());
    assertSame(in, ic.nextInstrument());
  }
}
