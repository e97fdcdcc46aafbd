/*
 * Local EJB view of a principal, read and replaced whole as a PrincipalsData value.
 */
package galdavex.common.auth;

import javax.ejb.EJBLocalObject;

public interface Principals extends EJBLocalObject {
    public PrincipalsData getData();
    public void setData(PrincipalsData data);
}
