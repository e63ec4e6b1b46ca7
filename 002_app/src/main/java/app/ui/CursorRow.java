package app.ui;

/**
 * Name and value for one table row, set only in the constructor.
 */
final class CursorRow {

	private String name;
	private String value;

	public CursorRow(String name, String value) {
		this.name = name;
		this.value = value;
	}

	final public String name() {
		return name;
	}

	final public String value() {
		return value;
	}

}
