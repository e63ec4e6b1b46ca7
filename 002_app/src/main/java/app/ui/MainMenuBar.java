package app.ui;

/**
 * Menu bar of a tool window on macOS, where it replaces the window's own title bar: the window and
 * help menus.
 */
@SuppressWarnings("serial")
final class MainMenuBar extends AppMenuBar {
  MainMenuBar(ChartWindow window) {
    super(window);
  }

  /** Clears the bar first, so calling this again rebuilds it. */
  @Override
  protected final void initMenus() {
    removeAll();
    buildWindowMenu();
    populateWindowMenu();
    add(windowMenu);
    buildHelpMenu();
    add(helpMenu);
  }
}
