package app.chart.settings;

/**
 * Reports every validation of a custom ratio field, valid or not, to the ratio-set panel as a
 * change, so its dirty state and the apply button follow the edit.
 */
final class RatioValidationListener implements ui2.ValidationListener {
  private RatioSetPanel owner;

  RatioValidationListener(RatioSetPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void onValid() {
    owner.notifyChanged();
  }

  @Override
  public final void onInvalid() {
    owner.notifyChanged();
  }
}
