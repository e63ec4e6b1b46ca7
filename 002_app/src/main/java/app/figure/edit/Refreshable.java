/*
 * Callback the clipboard calls on each listener after new contents are set.
 */
package app.figure.edit;

public abstract interface Refreshable
{
	public abstract void refresh2();
}
