/*
 * Listens for property changes on a settings object and re-runs one input dependency whenever the
 * property named as that dependency's source changes.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.desc.InputDependency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class InputDependencyListener implements PropertyChangeListener {
	private InputDependency dependency;
	private SettingsPanel owner;

	InputDependencyListener(SettingsPanel owner, InputDependency dependency) {
		this.owner = owner;
		this.dependency = dependency;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Changes to any other property are ignored, so each listener reacts only to its own
		// dependency's source.
		if (!CommonUtils.isEqual(evt.getPropertyName(), dependency.getSource()))
			return;

		dependency.onSourceUpdated(owner.settings, owner.components);
	}
}
