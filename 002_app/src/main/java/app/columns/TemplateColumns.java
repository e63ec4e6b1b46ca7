/*
 * Declares four template-table columns: two String text columns and two Boolean flag columns, with
 * no list grouping them.
 */
package app.columns;

public interface TemplateColumns
{
	static final ColumnConfig NAME = new ColumnConfig("name", 320, 2, String.class);
	static final ColumnConfig LABEL = new ColumnConfig("label", 320, 2, String.class);
	static final ColumnConfig BUILT_IN = new ColumnConfig("builtIn", 60, 0, Boolean.class);
	static final ColumnConfig DARK = new ColumnConfig("dark", 60, 0, Boolean.class);
}
