/*
 * Mutable holder for one server message, with a type, title, text and an acknowledged flag that
 * starts false. toString gives a one-line summary of the three message fields.
 */
package license;

import com.melsanex.platform.common.Enums.MessageType;

import app.ui.RandomTokenLoggerA;

public final class MessageInfo {

  public boolean acknowledged = false;
  public MessageType type;
  public String title;
  public String message;

  @Override
  public String toString() {
    RandomTokenLoggerA tokenLogger = new RandomTokenLoggerA();
    return "Message() "
      + " type: " + type
      + " title: " + title
      + " message: " + message;
  }

}
