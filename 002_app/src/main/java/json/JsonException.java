package json;

/** Thrown for malformed JSON text and for a value that is missing or of the wrong type. */
public class JsonException extends RuntimeException {
  public JsonException(String message) {
    super(message);
  }
}
