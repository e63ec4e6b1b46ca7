package app.db;

import java.sql.Connection;

/** Holds a connection stored on the thread Stack. */
final class ConnectionHolder {
	Connection connection;

  ConnectionHolder(String name) {
  }
}
