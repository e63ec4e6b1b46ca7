/*
 * Sends both validation outcomes to the owning dialog's updateOkEnabled, so the OK state is
 * recomputed whether the input became valid or invalid.
 */
package app.chart.settings;

import ui2.ValidationListener;

final class ThemeDialogListener implements ValidationListener{
		private BarThemeDialog owner;
		ThemeDialogListener(BarThemeDialog dialog) {
			owner=dialog;
		}
		@Override
		public final void onValid() {
			owner.updateOkEnabled();
		}
		@Override
		public final void onInvalid() {
			owner.updateOkEnabled();
		}

}
