package ui;

import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Routes the macOS application menu's Quit, About and Preferences items to methods of a target
 * object, through java.awt.Desktop where the platform offers those handlers.
 */
public final class OsxAdapter {
  private OsxAdapter() {}

  /** Quit runs the method; the quit itself goes on only if the method did not throw. */
  public static void setQuitHandler(Object target, Method handler) {
    if (!supports(Desktop.Action.APP_QUIT_HANDLER)) return;
    Desktop.getDesktop().setQuitHandler((e, response) -> {
      if (call(target, handler)) response.performQuit();
      else response.cancelQuit();
    });
  }

  public static void setAboutHandler(Object target, Method handler) {
    if (supports(Desktop.Action.APP_ABOUT)) Desktop.getDesktop().setAboutHandler(e -> call(target, handler));
  }

  public static void setPreferencesHandler(Object target, Method handler) {
    if (supports(Desktop.Action.APP_PREFERENCES)) Desktop.getDesktop().setPreferencesHandler(e -> call(target, handler));
  }

  private static boolean supports(Desktop.Action action) {
    return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
  }

  private static boolean call(Object target, Method handler) {
    try {
      handler.setAccessible(true);
      handler.invoke(target);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }
}
