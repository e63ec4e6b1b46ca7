/*
 * Writes a three-row CSV whose dates name the month into a temporary folder, and checks that
 * format detection on it reports a bar size of one day, 1440 minutes.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** A file whose dates name the month (01-Oct-2024) is read as daily bars. */
class CsvImporterTest {
  @Test
  void datesWithMonthNamesAreRecognised() throws Exception {
    TestWorkspace.open();
    File dir = Files.createTempDirectory("csv").toFile();
    File csv = new File(dir, "MONTHS.csv");
    dir.deleteOnExit();
    csv.deleteOnExit();
    Files.writeString(csv.toPath(), "Date,Open,High,Low,Close,Volume\n"
        + "01-Oct-2024,10.00,10.50,9.75,10.25,1000\n"
        + "02-Oct-2024,10.25,10.75,10.00,10.50,1100\n"
        + "03-Oct-2024,10.50,11.00,10.25,10.75,1200\n");
    // The importer is given UTC as its time zone, and only the detected bar size is checked.
    CsvImporter importer = new CsvImporter(TimeZone.getTimeZone("UTC"));
    importer.detectFormat2(csv);
    assertEquals(24 * 60, importer.getBarSize());
  }
}
