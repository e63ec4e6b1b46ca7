package prefs;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/** The preferences the program keeps for the current user (java.util.prefs user tree). */
public final class UserPreferences {
  private UserPreferences() {}

  /** Forces pending changes of the user tree to its backing store; a failure is only logged. */
  public static void save() {
    try {
      Preferences.userRoot().flush();
    }
    catch (BackingStoreException e) {
      e.printStackTrace();
    }
  }
}
