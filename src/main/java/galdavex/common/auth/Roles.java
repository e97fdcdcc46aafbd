/*
 * Local EJB view of a role assignment, exchanged whole as a RolesData value.
 */
package galdavex.common.auth;

import javax.ejb.EJBLocalObject;

public interface Roles extends EJBLocalObject {

   public RolesData getData();
   public void setData(RolesData data);
}
