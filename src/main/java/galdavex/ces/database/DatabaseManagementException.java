/*
 * Checked, message-only exception declared by DatabaseManagement.createDatabaseSnapshotPie.
 */
package galdavex.ces.database;

public class DatabaseManagementException extends Exception {
  public DatabaseManagementException(String message) {
    super(message);
  }
}
