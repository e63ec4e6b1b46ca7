package app.license3;

/** Details the licence server sends with a validation; flag marks an update offered to offline users. */
public final class ServerResponseDetails {
  public boolean flag;
}
