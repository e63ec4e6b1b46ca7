/*
 * Exposes one bean property as a JavaFX ObservableValue for a table cell. With an ObservableBean
 * it listens for that property and stores each new value. With a plain PropertyBean it only reads
 * the value once. Each change goes to the single InvalidationListener and to the owning cell. Once
 * an owner is set, the listener hears only the first change, while the owner hears every change.
 */
package app.format;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import base.ObservableBean;
import base.PropertyBean;

@SuppressWarnings("all")
public
class CellValueProperty implements PropertyChangeListener, ObservableValue
{
	Object value;

	public
	CellValueProperty(ObservableBean bean, String propertyName)
	{
		super();

		bean.addPropertyChangeListener(propertyName, this);

		this.value= bean.getProperty(propertyName);
		this.propertyName= propertyName;
	}

	public
	CellValueProperty(PropertyBean bean, String propertyName)
	{
		this.value= bean.getProperty(propertyName);
		this.propertyName= propertyName;
	}

	public final
	void dispose()
	{
		listener= null;
		owner= null;
		value= null;
		propertyName= null;
	}

	@Override
	public
	void propertyChange(PropertyChangeEvent evt)
	{
		value= evt.getNewValue();

		notifyChanged();
	}

	protected final
	void notifyChanged()
	{
		InvalidationListener listener;

		if ((listener= this.listener)!=null) {
			if (owner==null) {
				listener.invalidated(this);
			} else {
				// firstListen is cleared after one call and never reset. While an owner is
				// attached, later changes reach only the owner.
				if (firstListen) {
					listener.invalidated(this);
					firstListen= false;
				}
			}
		}

		if (owner!=null) {
			//owner updateItem needs updating every time regardless
			owner.onValueChanged(value);
		}
	}

	@Override
	public
	Object getValue()
	{
		return value;
	}

	private String propertyName;

	public final
	String getPropertyName()
	{
		return propertyName;
	}

	@Override
	public
	void addListener(ChangeListener listener)
	{
	}

	@Override
	public
	void addListener(InvalidationListener listener)
	{
		// Only one listener is held, so a second call replaces the first.
		this.listener= listener;
	}

	public final
	void setOwner(CellUpdateListener owner)
	{
		this.owner= owner;
	}

	public final
	void clearOwner(CellUpdateListener owner)
	{
		// The owner is cleared only when the same cell passes itself. This stops a cell that has
		// moved away from detaching a cell that has since taken over this value.
		if (owner==this.owner) {
			this.owner= null;
		}
	}

	@Override
	public
	void removeListener(InvalidationListener listener)
	{
		if (this.listener!=listener) {
			return;
		}

		this.listener= null;
	}

	@Override
	public
	void removeListener(ChangeListener listener)
	{
	}

	private
	boolean firstListen= true;

	protected
	InvalidationListener listener= null;
	private CellUpdateListener owner= null;
}
