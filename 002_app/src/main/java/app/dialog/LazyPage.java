package app.dialog;

import java.util.function.Supplier;

import javafx.scene.Node;

/**
 * A page whose content comes from the supplier when the page is first shown. Its content writes
 * its values itself, so the page has no changes of its own.
 */
public final class LazyPage extends Page {
  private final Supplier<? extends Node> content;

  public LazyPage(SettingsDialog dialog, String title, String message, Supplier<? extends Node> content) {
    super(dialog, title, message);
    this.content = content;
  }

  @Override
  protected void initialize() { setCenter(content.get()); }

  @Override
  protected boolean checkChanges() { return false; }
}
