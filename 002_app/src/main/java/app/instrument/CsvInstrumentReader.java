/*
 * Turns a delimited instrument list into MWInstrument objects in two passes over the file.
 * detectColumns reads only the first line: it picks the separator from the file extension, then
 * maps each field to a column index. importFile then rereads the whole file, splitting each line
 * with splitLine and reading fields through the getters, which all rely on that mapping. The
 * column indexes, the separator and the header and single-column flags are instance state set by
 * detectColumns, so it must run before splitLine or any getter on the same reader. A missing or
 * out-of-range column falls back to null, "USD", 0.01 or an inferred type instead of failing.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public final class CsvInstrumentReader {
    /**
     * A column index of -1 means the field is not in the file, and every getter treats it like a
     * column past the end of the row.
     */
    private int symbolColumn;
    private int exchangeColumn;
    private int titleColumn;
    private int descriptionColumn;
    private int currencyColumn;
    private int typeColumn;
    private int minTickColumn;
    /**
     * separator and spaceDelimited are passed together to CommonUtils.split for every line except
     * in single-column mode.
     */
    private char separator;
    private boolean spaceDelimited;
    private boolean singleColumnFile;
    /**
     * Set true only when a first-line cell names TICKER or SYMBOL, which makes importFile skip
     * that line.
     */
    private boolean headerLine;

    /**
     * Starts with no column mapped and comma separation; headerLine keeps its default false.
     */
    public CsvInstrumentReader() {
        symbolColumn = -1;
        exchangeColumn = -1;
        titleColumn = -1;
        descriptionColumn = -1;
        currencyColumn = -1;
        typeColumn = -1;
        minTickColumn = -1;
        separator = ',';
        spaceDelimited = false;
        singleColumnFile = false;
    }

    /**
     * Assumes the fixed order symbol, exchange, type, currency, min tick, title, description, and
     * lets a header line override it. Example: the header Symbol,Exchange,Min Tick clears these
     * defaults and maps symbol 0, exchange 1 and min tick 2. Currency stays unmapped, so
     * getCurrency returns USD.
     */
    public void detectColumns(File file) {
        BufferedReader reader = null;

        try {
            try {
                symbolColumn = 0;
                exchangeColumn = 1;
                typeColumn = 2;
                currencyColumn = 3;
                minTickColumn = 4;
                titleColumn = 5;
                descriptionColumn = 6;

                String fileName = file.getName().toUpperCase();
                separator = ',';
                spaceDelimited = false;
                // A .prn name, in any case, is split on spaces; every other name uses commas.
                if (fileName.endsWith(".PRN")) {
                    separator = ' ';
                    spaceDelimited = true;
                }

                reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                // An empty file gives nothing to map and is rejected with a localized error.
                if (line == null) {
                    reader.close();
                    throw new MWException(Messages.getString("E_CSV_NOT_CSV_FILE"));
                }

                // A first line without the separator puts the reader in one-symbol-per-line mode.
                // headerLine stays false, so that line is imported too. The other indexes keep
                // their defaults 1 to 6, but splitLine returns one value, so their getters fall
                // back.
                if (line.indexOf(separator) < 0) {
                    symbolColumn = 0;
                    singleColumnFile = true;
                    reader.close();
                    return;
                }

                List columns = splitLine(line);
                // A header row that names the symbol column maps only the fields it names.
                for (int idx = 0; idx < columns.size(); ++idx) {
                    String upperName = ((String)columns.get(idx)).toUpperCase();
                    if (upperName.indexOf("TICKER") >= 0 || upperName.indexOf("SYMBOL") >= 0) {
                        symbolColumn = exchangeColumn = typeColumn = currencyColumn = minTickColumn = titleColumn = descriptionColumn = -1;
                    }
                }
                // Matching is by substring on the upper-cased cell and later tests win. Instrument
                // Type sets typeColumn, and a cell holding both EXCHANGE and SYMBOL maps both
                // fields to the same index. Without a symbol header the defaults stay, but any
                // first-line cell containing one of these words still moves that field.
                for (int idx = 0; idx < columns.size(); ++idx) {
                    String value = (String)columns.get(idx);
                    String upperValue = value.toUpperCase();

                    if (upperValue.indexOf("TICKER") >= 0) symbolColumn = idx;
                    if (upperValue.indexOf("SYMBOL") >= 0) symbolColumn = idx;
                    // A first line that names the symbol column is a header, not an instrument.
                    if (upperValue.indexOf("TICKER") >= 0 || upperValue.indexOf("SYMBOL") >= 0) headerLine = true;

                    if (upperValue.indexOf("EXCHANGE") >= 0) exchangeColumn = idx;
                    if (upperValue.indexOf("TITLE") >= 0) titleColumn = idx;
                    if (upperValue.indexOf("DESCRIPTION") >= 0) descriptionColumn = idx;
                    if (upperValue.indexOf("MIN TICK") >= 0) minTickColumn = idx;
                    if (upperValue.indexOf("MINTICK") >= 0) minTickColumn = idx;
                    if (upperValue.indexOf("MIN_TICK") >= 0) minTickColumn = idx;
                    if (upperValue.indexOf("TYPE") >= 0) typeColumn = idx;
                    if (upperValue.indexOf("INSTRUMENT_TYPE") >= 0) typeColumn = idx;
                    if (upperValue.indexOf("INSTRUMENT TYPE") >= 0) typeColumn = idx;
                    if (upperValue.indexOf("CURRENCY") >= 0) currencyColumn = idx;
                }

                reader.close();
            } catch (MWException exception) {
                throw exception;
            } catch (Exception exception) {
                exception.printStackTrace();
                throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, exception.getMessage());
            }
        } catch (Throwable thrown) {
            // Whatever escaped the inner handlers is rethrown as is, without a throws clause on
            // this method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores an instrument for each line of the file (an instrument already stored is kept as it
     * is) and adds them to the list.
     */
    public static void importFile(File file, List imported) {
        CsvInstrumentReader reader = new CsvInstrumentReader();
        // The column mapping must be in place before the second pass splits any row.
        reader.detectColumns(file);
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line = in.readLine();
            // A detected header row is skipped; otherwise the first line is imported as data.
            if (reader.headerLine) line = in.readLine();
            for (; line != null; line = in.readLine()) {
                List columns = reader.splitLine(line);
                String symbol = reader.getSymbol(columns);
                // Rows without a symbol, including blank lines, produce no instrument.
                if (CommonUtils.isBlank(symbol)) continue;
                String exchange = reader.getExchange(columns);
                // An unmapped or short exchange cell passes null to Exchange.get, and an unmapped
                // currency passes USD to Currency.get.
                MWInstrument instrument = new MWInstrument(symbol, reader.getInstrumentType(columns, symbol, exchange), Exchange.get(exchange),
                        Currency.get(reader.getCurrency(columns)));
                instrument.setMinTick(reader.getMinTick(columns));
                String title = reader.getTitle(columns), description = reader.getDescription(columns);
                // Title and description are set only when non-blank; otherwise the instrument
                // keeps whatever the constructor gave it.
                if (!CommonUtils.isBlank(title)) instrument.setTitle(title);
                if (!CommonUtils.isBlank(description)) instrument.setDescription(description);
                // The result of create replaces the built object. A null result is dropped, and
                // contains, which compares with equals, keeps an instrument already in the list
                // from being added twice.
                instrument = MWInstrument.create(instrument);
                if (instrument != null && !imported.contains(instrument)) imported.add(instrument);
            }
        } catch (java.io.IOException e) {
            throw new MWException(ErrorCodes.E_IMPORT_DETECT_FORMAT, e.getMessage());
        }
    }

    /**
     * Each text getter reads its mapped cell, removes quote characters and trims. A missing
     * mapping or a row too short for the index returns null.
     */
    public String getSymbol(List columns) {
        return symbolColumn >= 0 && symbolColumn < columns.size() ? cleanValue((String)columns.get(symbolColumn)) : null;
    }

    public String getExchange(List columns) {
        return exchangeColumn >= 0 && exchangeColumn < columns.size() ? cleanValue((String)columns.get(exchangeColumn)) : null;
    }

    public String getTitle(List columns) {
        return titleColumn >= 0 && titleColumn < columns.size() ? cleanValue((String)columns.get(titleColumn)) : null;
    }

    public String getDescription(List columns) {
        return descriptionColumn >= 0 && descriptionColumn < columns.size() ? cleanValue((String)columns.get(descriptionColumn)) : null;
    }

    /**
     * USD is used only when the column is unmapped or beyond the row; a present but empty cell
     * gives an empty string.
     */
    public String getCurrency(List columns) {
        return currencyColumn >= 0 && currencyColumn < columns.size() ? cleanValue((String)columns.get(currencyColumn)) : "USD";
    }

    /**
     * A parsed value of zero or below, such as -0.5, becomes 0.01, as does a missing column.
     */
    public double getMinTick(List columns) {
        if (minTickColumn >= 0 && minTickColumn < columns.size()) {
            double minTick = CommonUtils.parseDouble(cleanValue((String)columns.get(minTickColumn)));
            return minTick <= 0.0 ? 0.01 : minTick;
        }
        return 0.01;
    }

    /**
     * A type column, when present in the row, decides alone: "future" upper-cases to a constant
     * name, while an unknown word throws in valueOf and yields STOCK. So ".SPX" with type "equity"
     * is STOCK, not INDEX.
     */
    public InstrumentType getInstrumentType(List columns, String symbol, String exchange) {
        if (typeColumn >= 0 && typeColumn < columns.size()) {
            try {
                return InstrumentType.valueOf(cleanValue((String)columns.get(typeColumn)).toUpperCase());
            } catch (Exception exception) {
                return InstrumentType.STOCK;
            }
        }

        // The symbol must be non-null here; importFile calls this only after rejecting blank
        // symbols.
        if (symbol.startsWith(".") || symbol.startsWith("$")) {
            return InstrumentType.INDEX;
        }

        if (!CommonUtils.isEmpty(exchange)) {
            String upperExchange = exchange.toUpperCase();
            // The exchange is compared upper-cased, so forex and Forex both give CASH.
            if (CommonUtils.containsAny(upperExchange, new String[]{"CURRENCY", "FXCM", "FOREX"})) {
                return InstrumentType.CASH;
            }
        }

        return InstrumentType.STOCK;
    }

    /**
     * Each of these tells whether the field is mapped and present in this particular row, using
     * the same bounds test as the getters.
     */
    public boolean hasTypeColumn(List columns) {
        return typeColumn >= 0 && typeColumn < columns.size();
    }

    public boolean hasCurrencyColumn(List columns) {
        return currencyColumn >= 0 && currencyColumn < columns.size();
    }

    public boolean hasMinTickColumn(List columns) {
        return minTickColumn >= 0 && minTickColumn < columns.size();
    }

    /**
     * In single-column mode the whole trimmed line is the only value, so separators inside it are
     * kept.
     */
    public List splitLine(String line) {
        if (singleColumnFile) {
            ArrayList columns = new ArrayList();
            columns.add(CommonUtils.trim(line));
            return columns;
        }
        return CommonUtils.split(line, separator, spaceDelimited);
    }

    /**
     * Empty input gives an empty string. Otherwise double and single quote characters are removed
     * before trimming, so spaces inside the quotes are trimmed too.
     */
    private static String cleanValue(String value) {
        if (CommonUtils.isEmpty(value)) {
            return "";
        }
        return CommonUtils.trim(CommonUtils.replace(CommonUtils.replace(value, "\"", ""), "'", ""));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves with its own type; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
