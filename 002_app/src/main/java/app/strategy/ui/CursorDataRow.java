/*
 * Holds one name and value string pair that CursorDataPanel2 shows as a table row.
 */
package app.strategy.ui;

final class CursorDataRow {
    private String name;
    private String value;

    public CursorDataRow(String name, String value) {
      this.name = name;
      this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }
}
