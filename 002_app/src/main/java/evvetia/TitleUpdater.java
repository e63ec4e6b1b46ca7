/*
 * Posted to the Swing event thread by TitleChangeListener; sets the OAuth dialog's title to the
 * page title.
 */
package evvetia;

final class TitleUpdater implements Runnable {
   private String title;
   private TitleChangeListener listener;

   TitleUpdater(TitleChangeListener listener, String title) {
      this.listener = listener;
      this.title = title;
   }

   @Override
   public final void run() {
      this.listener.loader.owner.setTitle(this.title);
   }
}
