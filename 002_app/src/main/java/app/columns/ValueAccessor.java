/*
 * Reads a row object's field by id, as an Object or a String.
 */
package app.columns;

public interface ValueAccessor
{
	Object getValue(Object rowData, String fieldId);
	
	String getString(Object rowData, String fieldId);
}
