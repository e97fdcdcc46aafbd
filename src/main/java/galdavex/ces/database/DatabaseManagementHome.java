/*
 * EJB home for DatabaseManagement: create() returns the remote object, and LocalDBProperties looks
 * this home up on a server under JNDI_NAME.
 */
package galdavex.ces.database;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DatabaseManagementHome extends EJBHome {
	public static final String COMP_NAME = "java:comp/env/ejb/DatabaseManagement";
	public static final String JNDI_NAME = "galdavex/ces/database/DatabaseManagementHome";

	public DatabaseManagement create() throws CreateException, RemoteException;
}
