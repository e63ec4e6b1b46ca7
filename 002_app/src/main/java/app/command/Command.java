package app.command;

import base.DataField;

/**
 * A named unit of work, made by CommandRegistry.create: its parameters are set by data field and
 * execute2 runs it and returns its result. The other names here are the forms callers use for the
 * same calls.
 */
public interface Command {
  Object execute2();

  void setName(String name);

  /** The description doubles as the key of the database transaction the command runs in. */
  void setDescription(String d);

  void setParameter(DataField field, Object value);

  Object getParameter(DataField field);

  Integer getIntegerParameter(DataField field);

  default Object execute() {
    return execute2();
  }

  default Object run() {
    return execute2();
  }

  default void set(DataField field, Object value) {
    setParameter(field, value);
  }

  default void setParam(DataField field, Object value) {
    setParameter(field, value);
  }

  default void put(DataField field, Object value) {
    setParameter(field, value);
  }

  default Object getValue(DataField field) {
    return getParameter(field);
  }

  default Integer get(DataField field) {
    return getIntegerParameter(field);
  }

  /** Runs the command in the transaction of the named database. */
  default void setDatabase(String dbName) {
    setDescription(dbName);
  }

  default void setDatabaseName(String dbName) {
    setDescription(dbName);
  }

  default void setDbName(String dbName) {
    setDescription(dbName);
  }
}
