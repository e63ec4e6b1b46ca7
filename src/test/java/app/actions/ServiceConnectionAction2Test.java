package app.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.ui.console.Console;

import java.lang.reflect.Field;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** Running the connection action leaves the console out of its closing state. */
class ServiceConnectionAction2Test
{
  @Test
  void consoleIsNotClosingAfterRun() throws Exception
  {
    new ServiceConnectionAction2(new JPanel()).doAction();
    Field closing = Console.class.getDeclaredField("closing");
    closing.setAccessible(true);
    assertFalse(closing.getBoolean(null));
  }
}
