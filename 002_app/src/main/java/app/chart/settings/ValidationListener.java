/*
 * Forwards both validation outcomes for the name field to updateOkButton, so OK is recomputed each
 * time the name is checked.
 */
package app.chart.settings;


final class ValidationListener implements ui2.ValidationListener {

	private ChartThemeDialog dialog;
	
	ValidationListener(ChartThemeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onValid() {
		dialog.updateOkButton();
	}

	@Override
	public final void onInvalid() {
		dialog.updateOkButton();
	}
}
