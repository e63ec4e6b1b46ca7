/*
 * Callback contract: implementers receive the changed object as their only argument.
 */
package base;

public interface ChangeListener2
{
	void changed(final Object object);
}
