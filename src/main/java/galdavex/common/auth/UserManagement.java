/*
 * Remote EJB interface for managing users together with their roles. It works on whole
 * UserAndRolesData values, looked up by user name or filtered by role name. The add, remove and
 * update operations can also fail with UserManagementException, and checkInTheSameTeam compares
 * two user ids.
 */
package galdavex.common.auth;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

public interface UserManagement extends EJBObject {

    public boolean checkUserExists( String strUserName ) throws RemoteException;
    public UserAndRolesData getUserAndRoleData(String strUserName)
        throws RemoteException;
    public Collection getAllUserAndRoleData() throws RemoteException;
    public Collection filterUserAndRoleDataByRole(String roleName)
        throws RemoteException;
    public void addUserAndRoleData(UserAndRolesData data)
        throws RemoteException, UserManagementException;
    public void removeUserAndRoleData(UserAndRolesData data)
        throws RemoteException, UserManagementException;
    public void updateUserAndRoleData(UserAndRolesData data)
        throws RemoteException, UserManagementException;
        
    public boolean checkInTheSameTeam(String userId1, String userId2)
        throws EJBException, RemoteException;}
