package galdavex.common.management;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import galdavex.common.util.StringUtils;

/**
 * Various constants and helpers for dealing with MBean names used by
 * the CES.
 */
public final class MBeanNames {

  public static final String CES_QUERY = "jboss.CES:*";

  public static final String CES_DOMAIN = "jboss.ces";

  public static final String NAME_PROPERTY_KEY = "name";

  public static final String CONTEXT_PROPERTY_KEY = "context";

  /** Default query for finding the ORBManager. */
  public static final String DEFAULT_ORB_MANAGER_QUERY = "*:*,type=ORBManager";

  /**
   * XXX here must match PLACE_HOLDER, since mapCESToJmxName replaces that text with the component
   * name.
   */
  public static final String CES_TEMPLATE = "jboss.CES:name=XXX";

  public static final String PLACE_HOLDER = "XXX";

  /**
   * Map a CES component name into a CES JMX ObjectName.
   *
  */
  public static ObjectName mapCESToJmxName(final String name)
    throws MalformedObjectNameException {
    // For example, "Foo" gives jboss.CES:name=Foo. A name with characters not allowed in an
    // ObjectName value throws MalformedObjectNameException.
    return new ObjectName(StringUtils.replace(CES_TEMPLATE,
                                              PLACE_HOLDER,
                                              name));
  }

}
