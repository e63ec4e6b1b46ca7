/*
 * Lets the user pick a time zone from a sorted list of all JVM zone IDs, or tick a box to use the
 * default. zoneProperty holds the result: null while the box is ticked, otherwise the zone for the
 * combo's ID. A change to either control recomputes it through updateZone.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

public final class TimeZonePicker extends HBox
    implements Refreshable2
{

	public TimeZonePicker(TimeZone timezone)
	{
		zoneProperty = new SimpleObjectProperty();
		setSpacing(defaultSpacing());
		setAlignment(Pos.CENTER_LEFT);
		List list = CommonUtils.asList(TimeZone.getAvailableIDs());
		Collections.sort(list);
		// A null zone starts with the box ticked and the combo showing the JVM default ID, so
		// unticking the box yields that zone.
		zoneCombo = createComboBox(list, timezone == null ? TimeZone.getDefault().getID() : ((Object) (timezone.getID())));
		zoneCombo.setMaxWidth(scale(220));
		useDefaultCheck = createCheckBox("LBL_USE_DEFAULT", timezone == null);
		zoneCombo.valueProperty().addListener(observable -> updateZone());
		useDefaultCheck.selectedProperty().addListener(observable1 -> updateZone());
		getChildren().addAll(zoneCombo, useDefaultCheck);
		// This is set after the listeners are added, so the initial value is the zone passed in,
		// not one rebuilt from its ID.
		zoneProperty.set(timezone);
		refreshEnabled();
	}

	private void updateZone()
	{
		if(useDefaultCheck.isSelected())
			zoneProperty.set(null);
		else
			zoneProperty.set(TimeZone.getTimeZone((String)zoneCombo.getValue()));
	}

	public final TimeZone getZone()
	{
		return (TimeZone)zoneProperty.get();
	}

	public final ObjectProperty getZoneProperty()
	{
		return zoneProperty;
	}

	public final void refreshEnabled()
	{
		zoneCombo.setDisable(isDisable() || useDefaultCheck.isSelected());
		useDefaultCheck.setDisable(isDisable());
	}

	/** The default box was ticked or unticked. */
	@Override
	public void updateEnabledState()
	{
		refreshEnabled();
	}

	private ObjectProperty zoneProperty;
	private ComboBox zoneCombo;
	private CheckBox useDefaultCheck;
}
