package app.format;

/** Builds columns of plain value cells. */
public final class ValueCellFactory extends ColumnBuilder {
}
