package crypto;

/**
 * Utility class used to hold the value of an object that needs
 * to be passed as a parameter and returned back to the caller
 *
 */
public final class ObjectHolder {

  public Object value;

  public ObjectHolder() {}

  public ObjectHolder(Object obj) {
    this.value = obj;
  }
}
