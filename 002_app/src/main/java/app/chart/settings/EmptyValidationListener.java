/*
 * A validation listener whose callbacks do nothing. The panel registers it on each of its
 * validators.
 */
package app.chart.settings;

import ui2.ValidationListener;

final class EmptyValidationListener implements ui2.ValidationListener {
    EmptyValidationListener(EmailPanel parent) {}
    @Override
    public void onInvalid() {}
    @Override
    public void onValid() {}
}
