/*
 * Pairs a title label with its widget so that buildColorOptions can place both in one row.
 */
package app.chart.settings;

import javax.swing.JComponent;
import javax.swing.JLabel;

final class LabeledField {

	JLabel label;
	JComponent component;
	
	LabeledField(JLabel label, JComponent component) {
		this.label = label;
		this.component = component;
	}
}
