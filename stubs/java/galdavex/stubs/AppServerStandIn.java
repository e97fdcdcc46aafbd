// Stand-in for the application server (not the real server); see the class comment.
package galdavex.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.naming.Context;
import javax.naming.InitialContext;

import galdavex.ces.database.DatabaseManagement;
import galdavex.ces.database.DatabaseManagementHome;
import galdavex.common.auth.PrincipalsData;
import galdavex.common.auth.RolesData;
import galdavex.common.auth.UserAndRolesData;
import galdavex.common.auth.UserManagement;
import galdavex.common.auth.UserManagementException;
import galdavex.common.auth.UserManagementHome;

import org.hsqldb.Server;
import org.jfree.chart.JFreeChart;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

/**
 * Stand-in for the application server that the client connects to, which cannot be had here. On
 * 127.0.0.1 only, it starts the real naming server on port 1099, binds RMI-exported stand-ins of
 * the user and database management homes under the names the library looks up, and serves the
 * shared database "localDB" with HSQLDB's own server. Users and the database's settings come
 * from a properties file (see appserver.properties) and are changed in memory only. Only the
 * members that the library calls are implemented; the others throw.
 */
public class AppServerStandIn {
	/** Every RMI object of the stand-in listens on the loopback address only. */
	private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());

	private final Map o_users = new HashMap();
	private final Properties o_database = new Properties();
	private final Server o_dbServer = new Server();
	private final NamingBeanImpl o_namingBean = new NamingBeanImpl();
	private final Main o_naming = new Main();
	private final Remote o_userHome = new UserHome();
	private final Remote o_databaseHome = new DatabaseHome();

	public AppServerStandIn(File settings, File databaseDir) throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		Properties p = new Properties();
		InputStream in = new FileInputStream(settings);
		p.load(in);
		in.close();
		for (Iterator it = p.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith("user."))
				o_users.put(key.substring(5), user(key.substring(5), p.getProperty(key)));
			else
				o_database.setProperty(key, p.getProperty(key));
		}

		o_dbServer.setLogWriter(null);
		o_dbServer.setErrWriter(null);
		o_dbServer.setAddress("127.0.0.1");
		o_dbServer.setDatabaseName(0, "localDB");
		o_dbServer.setDatabasePath(0, new File(databaseDir, "localDB").getAbsolutePath());
		o_dbServer.setNoSystemExit(true);
		o_dbServer.start();

		// the naming server reads the default context of its JVM
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		o_namingBean.start();
		o_naming.setNamingInfo(o_namingBean);
		o_naming.setBindAddress("127.0.0.1");
		o_naming.setRmiBindAddress("127.0.0.1");
		o_naming.setPort(1099);
		o_naming.setRmiPort(0);
		o_naming.start();

		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		env.put(Context.PROVIDER_URL, "127.0.0.1:1099");
		Context ctx = new InitialContext(env);
		ctx.createSubcontext("galdavex");
		ctx.createSubcontext("galdavex/ces");
		ctx.createSubcontext("galdavex/ces/auth");
		ctx.createSubcontext("galdavex/ces/database");
		ctx.bind(UserManagementHome.JNDI_NAME, export(o_userHome));
		ctx.bind(DatabaseManagementHome.JNDI_NAME, export(o_databaseHome));
		ctx.close();
	}

	/** "password;e-mail;name;role,role" */
	static UserAndRolesData user(String id, String value) {
		String[] parts = value.split(";", -1);
		String[] roles = parts[3].split(",");
		RolesData[] rolesData = new RolesData[roles.length];
		for (int i = 0; i < roles.length; i++)
			rolesData[i] = new RolesData(id + "." + roles[i], id, roles[i], UserAndRolesData.s_ROLE_GROUP);
		return new UserAndRolesData(new PrincipalsData(id, parts[0], parts[1], parts[2]), rolesData);
	}

	UserAndRolesData findUser(String userId) {
		synchronized (o_users) {
			return (UserAndRolesData) o_users.get(userId);
		}
	}

	static Remote export(Remote o) throws RemoteException {
		return UnicastRemoteObject.exportObject(o, 0, null, LOOPBACK);
	}

	static void unexport(Remote o) {
		try {
			UnicastRemoteObject.unexportObject(o, true);
		} catch (NoSuchObjectException e) {
			// not exported
		}
	}

	static RemoteException unsupported() {
		return new RemoteException("not supported by the application server's stand-in");
	}

	public void stop() {
		unexport(o_userHome);
		unexport(o_databaseHome);
		o_naming.stop();
		o_namingBean.stop();
		o_dbServer.stop();
	}

	/** The EJBHome members of both homes, which throw. */
	abstract static class Home implements EJBHome {
		public void remove(Handle handle) throws RemoteException {
			throw unsupported();
		}

		public void remove(Object primaryKey) throws RemoteException {
			throw unsupported();
		}

		/**
		 * An EJB container answers getEJBMetaData and getHomeHandle with the home's metadata and a
		 * serializable handle, and the remove methods remove a bean; in this stub every one of
		 * these home members throws RemoteException instead.
		 */
		public EJBMetaData getEJBMetaData() throws RemoteException {
			throw unsupported();
		}

		public HomeHandle getHomeHandle() throws RemoteException {
			throw unsupported();
		}
	}

	class UserHome extends Home implements UserManagementHome {
		public UserManagement create() throws RemoteException {
			return (UserManagement) export(new UserBean());
		}
	}

	class DatabaseHome extends Home implements DatabaseManagementHome {
		public DatabaseManagement create() throws RemoteException {
			return (DatabaseManagement) export(new DatabaseBean());
		}
	}

	/** The EJBObject members of both beans: remove unexports the bean, the others throw. */
	abstract static class Bean implements EJBObject {
		/**
		 * An EJB container's remove ends the bean instance and runs its removal callback; this
		 * stub only unexports the RMI object, so later calls on it fail at the RMI layer.
		 */
		public void remove() {
			unexport(this);
		}

		/**
		 * In EJB, getEJBHome returns the home that created the bean; here it throws
		 * RemoteException.
		 */
		public EJBHome getEJBHome() throws RemoteException {
			throw unsupported();
		}

		public Object getPrimaryKey() throws RemoteException {
			throw unsupported();
		}

		/**
		 * In EJB, getHandle returns a serializable handle that can later reach the same bean; this
		 * stub throws instead.
		 */
		public Handle getHandle() throws RemoteException {
			throw unsupported();
		}

		/**
		 * In EJB, isIdentical tells whether two references denote the same bean; this stub throws
		 * instead of comparing.
		 */
		public boolean isIdentical(EJBObject other) throws RemoteException {
			throw unsupported();
		}
	}

	class UserBean extends Bean implements UserManagement {
		public UserAndRolesData getUserAndRoleData(String userId) {
			return findUser(userId);
		}

		public void updateUserAndRoleData(UserAndRolesData data) throws UserManagementException {
			String id = data.getPrincipalsData().getPrincipalId();
			synchronized (o_users) {
				if (!o_users.containsKey(id))
					throw new UserManagementException("no such user: " + id);
				o_users.put(id, data);
			}
		}

		public boolean checkUserExists(String userName) throws RemoteException {
			throw unsupported();
		}

		public Collection getAllUserAndRoleData() throws RemoteException {
			throw unsupported();
		}

		public Collection filterUserAndRoleDataByRole(String roleName) throws RemoteException {
			throw unsupported();
		}

		public void addUserAndRoleData(UserAndRolesData data) throws RemoteException {
			throw unsupported();
		}

		public void removeUserAndRoleData(UserAndRolesData data) throws RemoteException {
			throw unsupported();
		}

		public boolean checkInTheSameTeam(String userId1, String userId2) throws RemoteException {
			throw unsupported();
		}
	}

	class DatabaseBean extends Bean implements DatabaseManagement {
		/** The database's settings, with the user's roles as a comma-terminated list. */
		public Properties getAllProperties(String userId) {
			Properties all = new Properties();
			StringBuffer roles = new StringBuffer();
			synchronized (o_database) {
				all.putAll(o_database);
			}
			UserAndRolesData user = findUser(userId);
			if (user != null) {
				String[] names = user.getRoles();
				for (int i = 0; i < names.length; i++)
					roles.append(names[i]).append(',');
			}
			all.setProperty("database.accessibility", roles.toString());
			return all;
		}

		public void notifyDatabaseAccessed() {
			synchronized (o_database) {
				o_database.setProperty("database.lastaccessdate", "" + System.currentTimeMillis());
			}
		}

		public String getProperty(String key) throws RemoteException {
			throw unsupported();
		}

		public void setProperty(String key, String val) throws RemoteException {
			throw unsupported();
		}

		public String getDatabaseName() throws RemoteException {
			throw unsupported();
		}

		public void setDatabaseName(String val) throws RemoteException {
			throw unsupported();
		}

		public String getDatabaseStateString() throws RemoteException {
			throw unsupported();
		}

		public String getDatabaseCreationDate() throws RemoteException {
			throw unsupported();
		}

		public String getDatabaseLastAccessDate() throws RemoteException {
			throw unsupported();
		}

		public String getDatabaseEditors() throws RemoteException {
			throw unsupported();
		}

		public JFreeChart createDatabaseSnapshotPie() throws RemoteException {
			throw unsupported();
		}

		public void exportToZDB(String fileName, String password) throws RemoteException {
			throw unsupported();
		}
	}

	/**
	 * Arguments: the settings file (default stubs/appserver.properties) and the folder of the
	 * shared database (default target/appserver-db).
	 */
	public static void main(String[] args) throws Exception {
		File settings = new File(args.length > 0 ? args[0] : "stubs/appserver.properties");
		File databaseDir = new File(args.length > 1 ? args[1] : "target/appserver-db");
		new AppServerStandIn(settings, databaseDir);
		System.out.println("application server stand-in: naming on 127.0.0.1:1099, database localDB on 127.0.0.1:9001");
	}
}
