/*
 * A balloon-type callout with its text border shown and black foreground text, all set before
 * reset() runs.
 */
package app.draw;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums.CalloutType;

import java.awt.Color;

public class BalloonCallout extends CalloutComponent
{
	public BalloonCallout( final DrawableArea study )
	{
		super( study );
		copyComponent().setCalloutType( CalloutType.BALLOON );
		copyComponent().getOrCreateText().setShowBorder( true );
		getTextSettings().setFgColor( Color.BLACK );
		reset();
	}
}
