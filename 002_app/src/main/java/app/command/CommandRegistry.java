/*
 * Maps command names to classes; create builds a fresh instance on each call and names it after
 * its registry key.
 */
package app.command;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.MWException;

import java.util.HashMap;
import java.util.Map;

/**
 * A registry of all commands
 */
public final class CommandRegistry {
  public static Command create(String cmd) throws MWException {
    Class c = (Class)registry.get(cmd);
    if (c == null) throw new MWException(CommonErrors.cmdUnknownError, cmd);
    try {
      // Needs a no-argument constructor; any failure here, a failed cast to Command included, is
      // rethrown as cmdCreateError.
      Command cmdObj = (Command)c.newInstance();
      cmdObj.setName(cmd);
      return cmdObj;
    } catch (Exception e) {
      throw new MWException(CommonErrors.cmdCreateError, cmd, e);
    }
  }
  
  /**
   * A later registration under the same name replaces the earlier class.
   */
  public static void register(String name, Class cls) {
    registry.put(name, cls);
  }
  
  //Data
  private static Map registry = new HashMap();  //Map<String, Class>
}
