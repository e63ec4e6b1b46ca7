/*
 * Implements ui2.ValidationListener with empty onValid and onInvalid bodies, so validation results
 * produce no reaction. The RatioSetPanel passed to the constructor is accepted but not stored.
 */
package app.chart.settings;

final class NoOpCallbackListener implements ui2.ValidationListener
{
    // ─────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────
    NoOpCallbackListener(RatioSetPanel owner)
    {
    }

    // ─────────────────────────────────────────────────────────────────────
    // ValidationListener
    // ─────────────────────────────────────────────────────────────────────
    @Override
    public final void onValid()
    {
    }

    @Override
    public final void onInvalid()
    {
    }
}
