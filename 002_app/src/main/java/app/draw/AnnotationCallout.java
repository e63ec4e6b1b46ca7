/*
 * A callout whose copied component is set to the annotation type before reset() runs.
 */
package app.draw;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums.CalloutType;

public class AnnotationCallout extends CalloutComponent
{
	public AnnotationCallout( final DrawableArea study )
	{
		super( study );
		copyComponent().setCalloutType( CalloutType.ANNOTATION );
		reset();
	}
}
