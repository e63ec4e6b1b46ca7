/*
 * Anonymous boolean property; ActionWidget calls its notifyChanged when grouped actions fire,
 * which does nothing here.
 */
package actions;

import javafx.beans.property.BooleanPropertyBase;

import app.layout.Refreshable;

public class ToggleActionProperty extends BooleanPropertyBase implements Refreshable {

	@Override
	public Object getBean() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	public void notifyChanged() {

	}

}
