/*
 * Checked exception carrying a message, thrown by UserManagement's add, remove and update
 * operations.
 */
package galdavex.common.auth;

public class UserManagementException extends Exception {
    
    public UserManagementException(String message) {
        super(message);
    }
}
