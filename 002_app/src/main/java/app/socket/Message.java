/*
 * Holds one parsed line: its type and its text fields by key.
 */
package app.socket;

import java.util.Map;

public final class Message
{
  String type;
  Map fields;
  
  Message(String type, Map fields)
  {
    this.type = type;
    this.fields = fields;
  }
  
  final String get(String key)
  {
    return fields == null ? null : (String)fields.get(key);
  }
}
