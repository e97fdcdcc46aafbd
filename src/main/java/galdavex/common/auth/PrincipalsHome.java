/*
 * Local home for Principals entities, found through COMP_NAME in the component environment or
 * JNDI_NAME globally; it creates a principal from its id and looks principals up by key, by name,
 * by e-mail or all at once.
 */
package galdavex.common.auth;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface PrincipalsHome extends EJBLocalHome {
  static final String COMP_NAME="java:comp/env/ejb/PrincipalsLocal";
  static final String JNDI_NAME="galdavex/ces/auth/PrincipalsHome";
  
  public Principals create(String principalId)
  throws CreateException;
  public Collection findByAll() throws FinderException;
  public Collection findByName(String name) throws FinderException;
  public Collection findByEMail(String EMail) throws FinderException;
  public Principals findByPrimaryKey(String principalId) throws FinderException;
}
