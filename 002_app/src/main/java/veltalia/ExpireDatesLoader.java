/*
 * Runnable that calls activateSelectedTab on the dialog it was given.
 */
package veltalia;

final class ExpireDatesLoader implements Runnable {
  private VeltaLiaDialog2 dialog;
  ExpireDatesLoader(VeltaLiaDialog2 dialog) {this.dialog = dialog;}
  @Override
  public final void run() {
    dialog.activateSelectedTab();
  }
}
