/*
 * Remote home that creates UserManagement objects, located through COMP_NAME in the component
 * environment or through JNDI_NAME.
 */
package galdavex.common.auth;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UserManagementHome extends EJBHome 
{
    static final String COMP_NAME="java:comp/env/ejb/UserManagement";
    static final String JNDI_NAME="galdavex/ces/auth/UserManagementHome";

    public UserManagement create()
        throws CreateException, RemoteException;
}
