/*
 * Local home for Roles entities, reachable through COMP_NAME or JNDI_NAME. create takes a new role
 * id, and findByPrimaryKey returns one record by that id. The other finders return collections
 * selected by role group, principal or role name, or through the argument-less findAllWriters and
 * findAllTeams.
 */
package galdavex.common.auth;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface RolesHome extends EJBLocalHome {
  static final String COMP_NAME="java:comp/env/ejb/RolesLocal";
  static final String JNDI_NAME="galdavex/ces/auth/RolesHome";
  
  public Roles create(String roleId)
    throws CreateException;
  
  public Collection findByAll() throws FinderException;
  public Collection findByRoleGroup(String roleGroup) throws FinderException;
  
  public Collection findByPrincipalId(String principalId)
      throws FinderException;
  public Collection findByRole(String role)
      throws FinderException;
  
  public Collection findAllWriters()
      throws FinderException;
  
  public Collection findAllTeams()
         throws FinderException;
     
  public Roles findByPrimaryKey(String roleId) throws FinderException;
}
