/*
 * Checks that CsvInstrumentReader.importFile turns a headed CSV into instruments carrying the
 * named columns' exchange, type, minimum tick and description. It also checks that importFile adds
 * them in row order to the caller's list and stores them in the test workspace, so a reload still
 * finds them. A headerless file of bare symbols gives one instrument per line.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CsvInstrumentReaderTest {
  @Test
  void instrumentFilesAreStoredRowByRowWithTheirNamedColumns() throws Exception {
    TestWorkspace.open();
    File csv = Files.createTempFile("instruments", ".csv").toFile();
    csv.deleteOnExit();
    Files.writeString(csv.toPath(), "Description,Symbol,Exchange,Type,Min Tick\n"
        + "Delta D Inc,CSVD,NYSE,STOCK,0.05\n"
        + "Euro,CSVEUR,IDEALPRO,CASH,0.0001\n");
    List imported = new ArrayList();
    CsvInstrumentReader.importFile(csv, imported);

    MWInstrument d = MWInstrument.get("CSVD");
    assertEquals(List.of(d, MWInstrument.get("CSVEUR")), imported);
    assertEquals("NYSE", d.getExchangeSymbol());
    assertEquals(InstrumentType.STOCK, d.getType());
    assertEquals(0.05, d.getMinTick());
    assertEquals("Delta D Inc", d.getDescription());
    assertEquals(InstrumentType.CASH, MWInstrument.get("CSVEUR").getType());
    // stored: a fresh load of the workspace's instruments holds them
    MWInstrument.loadAll();
    // CSVD is looked up again after loadAll, so this reads the instrument from the fresh load
    // rather than the object the import handed back.
    assertEquals("NYSE", MWInstrument.get("CSVD").getExchangeSymbol());

    // one symbol a line, no header: each line is an instrument
    File list = Files.createTempFile("symbols", ".txt").toFile();
    list.deleteOnExit();
    Files.writeString(list.toPath(), "CSVX\nCSVY\n");
    // Cleared so the size check below counts only the two symbols of the second file, not the two
    // of the first.
    imported.clear();
    CsvInstrumentReader.importFile(list, imported);
    assertEquals(2, imported.size());
    // CSVY's line names no type, yet the instrument comes back as a stock.
    assertEquals(InstrumentType.STOCK, MWInstrument.get("CSVY").getType());
  }
}
