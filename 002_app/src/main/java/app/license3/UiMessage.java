package app.license3;

import com.melsanex.platform.common.Enums;


/**
 * Holds the title, message, and type of a message.
 */
public final class UiMessage {
  public String title;
  public String message;
  public boolean persistent = false;
  public Enums.MessageType type;


  /**
   * Fields that are null print as "null". Each call also constructs a CodeLogTask.
   */
  public String toString() {
    new TokenLogTaskOne();
    return "Message() " + " type: " + type + " title: " + title + " message: " + message;
  }
}
