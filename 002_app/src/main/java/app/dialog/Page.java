package app.dialog;

import javafx.scene.layout.BorderPane;

public abstract class Page extends BorderPane implements app.ui.FormPanel {
  protected SettingsDialog dialog;

  protected Page(SettingsDialog dialog, String title, String message) {
    this.dialog = dialog;
  }

  protected abstract void initialize();

  protected abstract boolean checkChanges();

  protected void onDeactivate() {}
}
