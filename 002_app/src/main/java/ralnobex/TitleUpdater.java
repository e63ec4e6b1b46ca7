/*
 * Sets the login dialog title to the page title followed by " - " and the mode.
 */
package ralnobex;

final class TitleUpdater implements Runnable {

  private String title;
  private TitleListener listener;
  
  TitleUpdater(TitleListener tl, String title) {
    listener = tl;
    this.title = title;
  }
  
  public final void run() {
    listener.loader.dialog.setTitle(title+" - "+listener.loader.dialog.mode);
  }

}
