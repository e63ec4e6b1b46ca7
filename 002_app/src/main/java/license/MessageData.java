/*
 * Mutable holder for one server message: its type, title, text and an acknowledged flag that
 * starts false, with a one-line toString for logs.
 */
package license;

import com.melsanex.platform.common.Enums.MessageType;

public final class MessageData {

  public boolean acknowledged = false;
  public MessageType type;
  public String title;
  public String message;

  @Override
  public String toString() {
    return "Message() "
      + " type: " + type
      + " title: " + title
      + " message: " + message;
  }

}
