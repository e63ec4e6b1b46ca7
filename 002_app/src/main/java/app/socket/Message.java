package app.socket;

import java.util.Map;

public final class Message
{
  String type;
  Map fields;
  
  Message(String paramString, Map paramMap)
  {
    type = paramString;
    fields = paramMap;
  }
  
  final String get(String paramString)
  {
    return fields == null ? null : (String)fields.get(paramString);
  }
}
