package galdavex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;

import galdavex.ces.database.DatabaseManagement;
import galdavex.ces.database.DatabaseManagementHome;
import galdavex.common.auth.PrincipalsData;
import galdavex.common.auth.RolesData;
import galdavex.common.auth.UserAndRolesData;
import galdavex.common.auth.UserManagement;
import galdavex.common.auth.UserManagementHome;
import galdavex.common.util.CryptUtil;

/**
 * Singleton holding the settings of the local database, read from and written to a properties
 * file. It may instead be filled from a remote server, in which case create, load and store do
 * nothing.
 */
public class LocalDBProperties extends Properties {
	/**
	 * Default accessibility granted to a fresh local database. A role missing here fails
	 * checkHasAccessibility.
	 */
	private static final String[] s_userRoles = { "CESProjectReader",
			"CESSubcontractorWriter", "CESAssemblyReader", "CESSupplierWriter",
			"CESSubcontractorReader", "CESLaborReader", "CESEquipmentWriter",
			"CESAssemblyWriter", "CESProjectWriter", "CESSupplierReader",
			"CESLaborWriter", "CESEquipmentReader", "CESConsumableWriter",
			"CESGekCodeReader", "CESGekCodeWriter",
			"CESMaterialWriter", "CESGroupCodeWriter", 
			"CESConsumableReader", "CESGroupCodeReader",
			"CESMaterialReader", "CESProjectInfoReader", "CESProjectInfoWriter" };
	private static final long serialVersionUID = 1L;
	private static LocalDBProperties s_instance = null;
	private static final String DEFAULT_DB_PROPERTIES_FILE_NAME = "data/localDB.info";
	private static String installDir = "";
	public static final String OWN_READ = "OR";
	public static final String OWN_WRITE = "OW";
	public static final String ALL_READ = "R";
	public static final String ALL_WRITE = "W";
	/**
	 * - host of the server where the DB connects
	 */
	private String o_host = null;
	/**
	 * - user to connect to the DB
	 */
	private String o_userId = null;
	/**
	 * - password to connect to the DB
	 */
	private String o_password = null;

	/**
	 * Positional keys. BothDBPreferences reads indexes 6 to 8, and this class reads the rest by
	 * index, so the order must not change.
	 */
	public static final String[] FIELDS = { "database.name",
			"database.author", "database.creationdate",
			"database.lastaccessdate", "database.accessibility",
			"database.accessmode", "database.decimal.scale",
			"database.divider.scale", "database.rounding.mode",
			"database.username", "database.password", };
	/**
	 * property file that holds all config info about this DB
	 */
	private File o_propFile = null;
	private boolean b_isLoadedFromServer = false;
	/**
	 * Holds the user and all the roles for this user in this database
	 */
	private UserAndRolesData o_userRoleData = null;

	/**
	 * private constructor - loads the properties from the given file, or
	 * creates and stores the defaults
	 * 
	 * @see #getInstance(boolean)
	 * @see #getInstance(boolean, String)
	 */
	private LocalDBProperties(String propFileName) {
		o_propFile = new File(propFileName);
		// An unreadable file is treated like a missing one. Defaults are rebuilt and the file is
		// overwritten.
		if (o_propFile.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(o_propFile);
				try {
					loadDBProperties(fis);
				}
				finally {
					fis.close();
				}
			}
			catch (Exception ex) {
				createDBProperties();
				storeDBProperties();
			}
		}
		else {
			createDBProperties();
			storeDBProperties();
		}
	}

	/**
	 * private constructor - 
	 * It reads a remote database properties and extracts data from server
	 * DBs setting them as prop to this LocalDBProperties
	 * 
	 * @see #getInstance(String, String, String)
	 */
	private LocalDBProperties(String host, String user, String passwd)
	    throws Exception {
		//Set the remote connections
		o_userId = user;
		o_password = passwd;
		o_host = host;
		// Setting this flag makes the file-based create, load and store methods no-ops for this
		// instance.
		b_isLoadedFromServer = true;
		//JNDI settings for the remote server
		Properties jndiProps = new Properties();
		// The host must not already carry a port, because 1099 is appended. For example, "srv"
		// becomes "srv:1099".
		jndiProps.put(Context.PROVIDER_URL, host + ":1099");
		jndiProps.put(Context.INITIAL_CONTEXT_FACTORY,
		    "org.jnp.interfaces.NamingContextFactory");
		//Extract infos from remote Ejb
		Context jndiCxt = new InitialContext(jndiProps);
		DatabaseManagementHome dbHome = (DatabaseManagementHome) jndiCxt
		    .lookup(DatabaseManagementHome.JNDI_NAME);
		DatabaseManagement dbMgmt = dbHome.create();

		Properties props = dbMgmt.getAllProperties(user);
		// For example, host "srv" gives the access mode "Remote at: ces:/srv:1099".
		props.setProperty(FIELDS[5], "Remote" + " at: ces:/" + host + ":1099");
		dbMgmt.notifyDatabaseAccessed();
		// Each bean is removed once its data has been read.
		dbMgmt.remove();
		//Get remote user roles
		UserManagementHome userHome = (UserManagementHome) jndiCxt
		    .lookup(UserManagementHome.JNDI_NAME);
		UserManagement userMgmt = userHome.create();
		o_userRoleData = userMgmt.getUserAndRoleData(user);
		userMgmt.remove();
		// the password is checked against the server's user, as LocalDBUtil.testAuthorizedUser does
		if (o_userRoleData == null
		    || !o_userRoleData.getPrincipalsData().getPassword().equals(passwd))
			throw new Exception("invalid username or password!");
		//set props
		for (Enumeration keys = props.propertyNames(); keys
		    .hasMoreElements();) {
			String key = (String) keys.nextElement();
			// The remote values are copied only after both remote calls succeed. Any failure
			// aborts construction, and no instance is stored.
			super.setProperty(key, props.getProperty(key));
		}
	}

	/**
	 * 
	 * @return Returns the userRoleData.
	 */
	public UserAndRolesData getUserAndRolesData() {
		return o_userRoleData;
	}

	/**
	 * 
	 * @param val
	 *          The userRoleData to set.
	 */
	public void setUserAndRolesData(UserAndRolesData val) {
		o_userRoleData = val;
		// The getters must return non-null values. The roles and credentials are written into the
		// properties, but not to the file until storeDBProperties runs.
		setStringArrayProperty("database.accessibility", o_userRoleData
		    .getRoles());
		setEncProperty("database.username", val.getPrincipalsData()
		    .getPrincipalId());
		setEncProperty("database.password", val.getPrincipalsData()
		    .getPassword());
	}

	/**
	 * @return Returns the userId.
	 */
	public String getUserId() {
		return o_userId;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return o_password;
	}

	/**
	 * @return Returns the host.
	 */
	public String getHost() {
		return o_host;
	}

	/**
	 * @return Returns the isLoadedFromServer.
	 */
	public boolean isLoadedFromServer() {
		return b_isLoadedFromServer;
	}

	public void createDBProperties() {
		// Keeps a server-loaded instance from being overwritten with local defaults.
		if (b_isLoadedFromServer)
			return;
		//We will store and use the Strings FIELDS[0..10].
		super.setProperty(FIELDS[0], System.getProperty("user.name"));
		super.setProperty(FIELDS[1], System.getProperty("user.name"));
		super.setProperty(FIELDS[2], "" + System.currentTimeMillis());
		super.setProperty(FIELDS[3], "");
		setStringArrayProperty(FIELDS[4], s_userRoles);
		super.setProperty(FIELDS[5], "Local");
		super.setProperty(FIELDS[6], "2");
		super.setProperty(FIELDS[7], "32");
		// The value 4 matches BigDecimal.ROUND_HALF_UP. Scale 2 keeps cents, and the divider scale
		// 32 keeps precision in divisions.
		super.setProperty(FIELDS[8], "4");//Half-up rounding mode
		setEncProperty(FIELDS[9], "sa");
		setEncProperty(FIELDS[10], "");
		//Derive the user and roles data from the properties
		makeLocalUserAndRolesData();
	}

	public void storeDBProperties() {
		try {
			if (b_isLoadedFromServer)
				return;
			if (!o_propFile.isFile())
				o_propFile.createNewFile();
			//Update the lastAccess
			super.setProperty(FIELDS[3], "" + System.currentTimeMillis());
			FileOutputStream fos = new FileOutputStream(o_propFile);
			try {
				super.store(fos, "Local Database Properties");
				fos.flush();
			}
			finally {
				fos.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void loadDBProperties(FileInputStream fipro) throws Exception {
		if (b_isLoadedFromServer)
			return;
		super.load(fipro);
		//Defaults for keys missing from the file
		if (super.getProperty(FIELDS[4]) == null)
			setStringArrayProperty(FIELDS[4], s_userRoles);
		if (super.getProperty(FIELDS[5]) == null)
			super.setProperty(FIELDS[5], "Local");
		makeLocalUserAndRolesData();
	}

	/**
	 * Rebuilds the user and roles from the stored encrypted credentials and accessibility list.
	 * Each role name also serves as its role id, and the current user id and password are
	 * replaced.
	 */
	public void makeLocalUserAndRolesData() {
		o_userRoleData = new UserAndRolesData();
		PrincipalsData princData = new PrincipalsData();
		princData.setPrincipalId(getEncProperty(FIELDS[9]));
		princData.setPassword(getEncProperty(FIELDS[10]));
		o_userRoleData.setPrincipalsData(princData);
		String[] roleNames = getStringArrayProperty(FIELDS[4]);
		RolesData[] roles = new RolesData[roleNames.length];
		for (int ind = 0; ind < roleNames.length; ind++) {
			RolesData rd = new RolesData();
			rd.setPrincipalId(princData.getPrincipalId());
			rd.setRole(roleNames[ind]);
			rd.setRoleId(roleNames[ind]);
			roles[ind] = rd;
		}
		o_userRoleData.setRolesData(roles);
		o_userId = princData.getPrincipalId();
		o_password = princData.getPassword();
	}

	public void setIntProperty(String key, int val) {
		super.setProperty(key, Integer.toString(val));
	}

	public int getIntProperty(String key) {
		try {
			// A missing key also ends here, because parseInt(null) throws NumberFormatException.
			// Callers receive -1 instead of an exception.
			return Integer.parseInt(super.getProperty(key));
		}
		catch (NumberFormatException ex) {
			System.out.println("ERROR FOR PROPERTY: " + key);
			ex.printStackTrace();
			return -1;
		}
	}

	public void setLongProperty(String key, long val) {
		super.setProperty(key, Long.toString(val));
	}

	public long getLongProperty(String key) {
		try {
			return Long.parseLong(super.getProperty(key));
		}
		catch (NumberFormatException ex) {
			System.out.println("ERROR FOR PROPERTY: " + key);
			ex.printStackTrace();
			return -1;
		}
	}

	public void setEncProperty(String key, String val) {
		super.setProperty(key, CryptUtil.getInstance().encryptHexString(val));
	}

	public String getEncProperty(String key) {
		return CryptUtil.getInstance().decryptHexString(super.getProperty(key));
	}
	/**
	 * This method return true if the current user in this DB has got such
	 * accessibility => he exists....
	 * @param acc - accessibility
	 */
	public boolean checkHasAccessibility(String acc) {
		// The match is exact and case-sensitive against the comma-terminated list.
		String[] accs = getStringArrayProperty(FIELDS[4]);
		for (int i = 0; i < accs.length; i++)
			if (accs[i].equals(acc))
				return true;
		return false;
	}

	public void setStringArrayProperty(String key, String[] val) {
		String values = "";
		// Every value is followed by a comma, so {"A","B"} is stored as "A,B,". An empty array
		// stores "". A value that contains a comma would split into two on reading.
		for (int a = 0; a < val.length; a++)
			values = values + val[a] + ",";
		super.setProperty(key, values);
	}

	/**
	 * The key must exist. Only comma-terminated pieces are returned: "A,B," gives {"A","B"}, "A,B"
	 * gives {"A"}, and "" gives an empty array.
	 */
	public String[] getStringArrayProperty(String key) {
		String values = super.getProperty(key);
		Vector res = new Vector();
		for (int a = 0; a < values.length(); a++) {
			for (int b = a + 1; b <= values.length(); b++) {
				if (values.substring(a, b).endsWith(",")) {
					res.add(values.substring(a, b - 1));
					a = b - 1;//Move the heading index at the end of previous read
							  // string
					b = values.length();//stop reading for this cycle
				}
			}
		}
		String[] resStr = new String[res.size()];
		for (int a = 0; a < res.size(); a++) {
			resStr[a] = (String) res.get(a);
		}
		return resStr;
	}

	/**
	 * Singleton pattern implementation method.
	 * 
	 * @return a unique LocalDBProperties.
	 */
	public static LocalDBProperties getInstance(boolean load) {
		// Passing load as true re-reads the file and replaces the singleton, even one that was
		// loaded from a server.
		if (s_instance == null || load)
			s_instance = new LocalDBProperties(installDir
			    + DEFAULT_DB_PROPERTIES_FILE_NAME);
		return s_instance;
	}

	public static LocalDBProperties getInstance(boolean load,
	                                            String iniFileName) {
		if (s_instance == null || load)
			s_instance = new LocalDBProperties(installDir + iniFileName);
		return s_instance;
	}

	public static LocalDBProperties getInstance(String host, String user,
	                                            String passwd) throws Exception {

		// Any existing instance, local or remote, is returned unchanged. The arguments are then
		// ignored.
		if (s_instance == null)
			s_instance = new LocalDBProperties(host, user, passwd);
		return s_instance;
	}

	public static void setInstallDirectory(String inst) {
		// The file path is formed by plain concatenation, so inst must end with a separator. It
		// must be set before the first getInstance call.
		installDir = inst;
	}
}
