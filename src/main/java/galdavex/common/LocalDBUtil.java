/*
 * Manages the embedded HSQLDB database under installDir/data, together with the Hibernate session
 * factory and per-thread sessions used to reach it. loadDB builds the factory from localDB.xml
 * with the given credentials. unloadDB closes the session and the factory, and importDB, the
 * three-argument exportDB and the local changePassword each run it, do their file or SQL work,
 * then call loadDB again. initDB rebuilds the data directory from the emptyDB archive and replaces
 * the SA account with the given user, while connectDB points a factory at a remote host instead.
 * All state is static and shared by the whole process, and the overloads taking a host check
 * credentials through a UserManagement bean looked up over JNDI.
 */
package galdavex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.Context;
import javax.naming.InitialContext;

import galdavex.common.auth.PrincipalsData;
import galdavex.common.auth.UserAndRolesData;
import galdavex.common.auth.UserManagement;
import galdavex.common.auth.UserManagementHome;
import galdavex.common.util.StringUtils;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Accesses the local database through Hibernate.
 */ 
public class LocalDBUtil {
	/**
	 * Shared by all threads; built lazily by getSessionFactory or replaced by loadDB and
	 * connectDB, and set to null by unloadDB.
	 */
	private static SessionFactory sessionFactory = null;
	/**
	 * Holds each thread's open Session; unloadDB sets it to null so the next getSession creates a
	 * fresh holder.
	 */
	private static ThreadLocal session = null;
	/**
	 * Set only by loadDB and connectDB; currentSession refuses to open a session while it is null,
	 * so one of them must run first.
	 */
	private static URL configXML=null;
    	private static Configuration configuration = null;
    	/**
    	 * Joined directly to "data" and "emptyDB" with no separator added, so it needs a trailing
    	 * separator: "/opt/app/" gives "/opt/app/data/localDB", while "/opt/app" would give
    	 * "/opt/appdata/localDB".
    	 */
    	private static String installDir="";
    	/**
    	 * Remembered from the last loadDB call and passed again when import, export and password
    	 * change reload the database; while true, unloadDB also stores LocalDBProperties.
    	 */
    	private static boolean madeProperties=true;
    	private static boolean s_driverLoaded = false;
	
	public static void setInstallDirectory(String installDir) {
		LocalDBUtil.installDir=installDir;
	}

   	/**
   	 * Used by currentSession when no factory is set, for example after unloadDB. It builds one
   	 * from the default Hibernate configuration resource rather than localDB.xml, and prints and
   	 * wraps any failure in a HibernateException.
   	 */
   	private static SessionFactory getSessionFactory() {
       		if (sessionFactory == null) {
       			try {
           			// Create the SessionFactory
           			configuration = new Configuration().configure();
           			sessionFactory = configuration.buildSessionFactory();
       			} catch (Throwable ex) {
           			System.err.println("Initial SessionFactory creation failed." + ex);
           			throw new HibernateException("Initial SessionFactory creation failed.", ex);
       			}
   		}
   		return sessionFactory;
	}

    	private static ThreadLocal getSession() {
    		if (session==null) {
       			session = new ThreadLocal();
       		}
    		return session;
    	}
    	
    	/**
    	 * Returns whichever Configuration was built last, or null before any build.
    	 */
    	public static Configuration getConfiguration() {
    		return configuration;
    	}

    	/**
	 * Loads the generic JDBC driver for particular DB.
	 */
	public static void loadDriver()
	{
 		// Registers the HSQLDB JDBC driver once per process; a failed load prints the trace and
 		// leaves the flag false, so the next call tries again.
 		if(s_driverLoaded)
 			return;

 		try {
			Class.forName("org.hsqldb.jdbcDriver");
			
		} catch(Exception cnfe) {
			cnfe.printStackTrace();
			s_driverLoaded = false;
			return;
	 	}
   		s_driverLoaded=true;
	}	
	
	/**
	 * Checks the credentials against the user record served by the remote UserManagement bean. The
	 * bean is removed on both outcomes, and an unknown user or a password mismatch throws.
	 */
	public static void testAuthorizedUser(String username, String password,String host) throws Exception {
		
		// Set the properties
    		java.util.Properties p = new java.util.Properties();
   		// The host string is used as given with ":1099" appended, so it must not already carry a
   		// port.
   		p.put(Context.PROVIDER_URL, host+":1099");
   		p.put(Context.INITIAL_CONTEXT_FACTORY,"org.jnp.interfaces.NamingContextFactory");   
   		InitialContext initialContext = new InitialContext(p);
   		
   		// Look up the UserManagementHome object
   		UserManagementHome userManagementHome =(UserManagementHome)initialContext.lookup(UserManagementHome.JNDI_NAME);
   		UserManagement userManagement = userManagementHome.create();
   		UserAndRolesData userAndRoleData=userManagement.getUserAndRoleData(username);
   		// An unknown user gives null and falls to the failure branch; the password comparison is
   		// exact and case-sensitive.
   		if(userAndRoleData!=null && userAndRoleData.getPrincipalsData().getPassword().equals(password)) {
			userManagement.remove();
   			return;
   		} else {
   			userManagement.remove();
   			throw new Exception("invalid username or password!");
   		}  		
	}
	
	/**
	 * Checks local credentials only by opening and closing a JDBC connection; the driver refuses
	 * wrong ones with an exception that is rethrown.
	 */
	public static void testAuthorizedUser(String username, String password) throws Exception {
					
		loadDriver();
        		Properties p = new Properties();
        		p.setProperty("user", username);
        		p.setProperty("password", password);
        		// With shutdown=true, HSQLDB shuts the database down when this connection, as the
        		// last one, closes, which releases its files.
        		p.setProperty("shutdown","true");

        		Connection c = null;
        		try {
	        		c=DriverManager.getConnection("jdbc:hsqldb:"+installDir+"data/localDB",p);
	        		c.close();
        		} catch(Exception e) {
	        		// c is non-null here only when close itself failed, since a failed
	        		// getConnection leaves it null.
	        		if(c!=null)
	        			c.close();
        			throw e;
        		}		
	}	
	
  
    	/**
    	 * Uses the same lookup and check as the remote testAuthorizedUser; on a match, the new
    	 * password is written back through updateUserAndRoleData before the bean is removed.
    	 */
    	public static void changePassword(String username, String password,String newPassword,String host) throws Exception {
   		// Set the properties
    		java.util.Properties p = new java.util.Properties();
   		p.put(Context.PROVIDER_URL, host+":1099");
   		p.put(Context.INITIAL_CONTEXT_FACTORY,"org.jnp.interfaces.NamingContextFactory");   
   		InitialContext initialContext = new InitialContext(p);
   		
   		// Look up the UserManagementHome object
   		UserManagementHome userManagementHome =(UserManagementHome)initialContext.lookup(UserManagementHome.JNDI_NAME);
   		UserManagement userManagement = userManagementHome.create();
   		UserAndRolesData userAndRoleData=userManagement.getUserAndRoleData(username);
   		if(userAndRoleData!=null && userAndRoleData.getPrincipalsData().getPassword().equals(password)) {
   			// update the password for this user
   			PrincipalsData pd=userAndRoleData.getPrincipalsData();
   			pd.setPassword(newPassword);
   			userAndRoleData.setPrincipalsData(pd);
			userManagement.updateUserAndRoleData(userAndRoleData);
			userManagement.remove();
   			return;
   		} else {
   			userManagement.remove();
   			throw new Exception("invalid username or password!");
   		} 
   	}
   		
   	/**
   	 * The old password is checked by the connection before unloadDB, and loadDB reopens with the
   	 * new password only after SET PASSWORD has run.
   	 */
   	public static void changePassword(String username, String password,String newPassword)  throws Exception {
		 	loadDriver();
	        	Properties p = new Properties();
        		p.setProperty("user", username);
        		p.setProperty("password", password);
        		p.setProperty("shutdown","true");
        		// a wrong password is refused here, while the DB is still loaded
        		Connection c = DriverManager.getConnection("jdbc:hsqldb:"+installDir+"data/localDB",p);
    		// unload hibernate
    		unloadDB();
   	
        		Statement statement = c.createStatement();
        		// The new password is upper-cased and its double quotes are doubled so it stays
        		// one quoted literal; e.g. ab"c is sent as "AB""C".
        		statement.execute("SET PASSWORD \""+newPassword.toUpperCase().replace("\"","\"\"")+"\"");
        		statement.close();
        		// Closing this shutdown=true connection shuts the database down before loadDB
        		// opens it again.
        		c.close();
        		loadDB(username,newPassword,madeProperties);
        }
       
        /**
         * Builds a new factory from localDB.xml, found through the context class loader,
         * overriding user, password and URL so the embedded database under installDir is used.
         * Before that, it closes this thread's session from the previous factory. With
         * madeProperties set, it also stores the credentials through setEncProperty, makes the
         * local user record and saves LocalDBProperties.
         */
        public static void loadDB(String username, String password,boolean madeProperties) throws Exception {
		configXML = Thread.currentThread().getContextClassLoader().getResource("localDB.xml");
		System.out.println(configXML);
		// close current session
		closeSession();
		// Create the SessionFactory
        	configuration = new Configuration().configure(configXML);
        	// now set the name to the username given
        		configuration.setProperty("hibernate.connection.username",username);
        		configuration.setProperty("hibernate.connection.password",password);
        		configuration.setProperty("hibernate.connection.url","jdbc:hsqldb:"+installDir+"data/localDB");
        		sessionFactory = configuration.buildSessionFactory();
        	// Kept for the reloads done by importDB, exportDB and changePassword, which pass it
        	// back unchanged.
        	LocalDBUtil.madeProperties = madeProperties;
        	if(madeProperties) {
        		LocalDBProperties.setInstallDirectory(installDir);
        		LocalDBProperties.getInstance(true);
        		LocalDBProperties.getInstance(false).setEncProperty("database.username",username);
        		LocalDBProperties.getInstance(false).setEncProperty("database.password",password);
        			// make a user for this DB
        		LocalDBProperties.getInstance(false).makeLocalUserAndRolesData();
        		LocalDBProperties.getInstance(false).storeDBProperties();
        	}
    		
    		// Leaves this thread with no open session once the reload is done.
    		currentSession();
    		closeSession();
        }	
	
	// used to connect to a remote host
        public static void connectDB(String username, String password,String host) throws Exception {
        		LocalDBProperties.getInstance(host,username,password);
     	      	LocalDBProperties.getInstance(false).setEncProperty("database.username",username);
     	      	LocalDBProperties.getInstance(false).setEncProperty("database.password",password);
		configXML = ClassLoader.getSystemResource("localDB.xml");
		// Create the SessionFactory
        	configuration = new Configuration().configure(configXML);
        	String url=configuration.getProperty("hibernate.connection.url");
        	// now replace host with the host name.
        	url=StringUtils.replace(url,"${host}",host);

        	// now set the name to the username given
        		configuration.setProperty("hibernate.connection.url",url);
        		sessionFactory = configuration.buildSessionFactory();
        }
    	
        	// initializes the DB from the emptyDB archive with the given user details
     	public static boolean initDB(String username, String password) throws Exception {
        		// Returns true whenever it gets to the end; every failure, from deleting the old
        		// directory to any SQL statement, throws instead.
        		File dataDir = new File(installDir+"data");
        		if(dataDir.isDirectory()) {
        			// if there already was a data directory, delete and recreate.
        			if(!deleteDirectory(dataDir))
        				throw new Exception("could not initialize database, close any files that might be using it!");
        		}	
        		dataDir.mkdir();
        		File emptyDbFile = new File(installDir+"emptyDB");
        		if(!emptyDbFile.exists()) {
        			throw new Exception("could not initialize database, emptyDB file not found");
        		}
        		ZipFile zipFile = new ZipFile(emptyDbFile);
        		
        		Enumeration entries = zipFile.entries();
        		// A 1 KB copy buffer; read returns -1 at the end of an entry, so the >0 test ends
        		// each copy.
        		byte[] b = new byte[1024];
        		while(entries.hasMoreElements()) {
        			ZipEntry entry = (ZipEntry)entries.nextElement();
        			// dataEntryFile throws for any entry name that resolves outside the data
        			// directory, such as "../x".
        			File newFile = dataEntryFile(dataDir,entry);
        			// createNewFile makes no parent directories, so only entries at the archive
        			// root, like those zipDirectory writes, can be unpacked.
        			newFile.createNewFile();
       				FileOutputStream fos = new FileOutputStream(newFile);
        			java.io.InputStream zipStream = zipFile.getInputStream(entry);
       				int bytesRead = 0;
        				while ((bytesRead = zipStream.read(b))>0) {
       					fos.write(b,0,bytesRead);
        				}
       				fos.flush();
       				fos.close();
        				zipStream.close();
        		}
        		zipFile.close();
        		
	        loadDriver();
	        	Properties p = new Properties();
        		// Connects as SA, the account the statements below drop, so the given user ends up
        		// as the only account.
        		p.setProperty("user", "sa");
        		p.setProperty("password", "");
        		p.setProperty("shutdown","true");
        		Connection c = DriverManager.getConnection("jdbc:hsqldb:"+installDir+"data/localDB",p);
        		try {
        		// remove the existing SA account
        		Statement statement = c.createStatement();
        		statement.execute("DROP USER SA");
        		statement.close();
        		// create user given
        		Statement statement2 = c.createStatement();
        		// Double quotes are doubled so the name and password each stay one quoted token,
        		// and quoting keeps the name's case. A null password becomes the text "null"
        		// through String.valueOf.
        		statement2.execute("CREATE USER \""+username.replace("\"","\"\"")+"\" PASSWORD \""+String.valueOf(password).replace("\"","\"\"")+"\"");
        		statement2.close();
        		// grant the user DBA
        		Statement statement3 = c.createStatement();
        		statement3.execute("GRANT DBA TO \""+username.replace("\"","\"\"")+"\"");
        		statement3.close();
        		// store the script file compressed
        		Statement statement4 = c.createStatement();
        		statement4.execute("SET SCRIPTFORMAT COMPRESSED");
        		statement4.close();
        		
        		// close the DB
        		Statement statement5 = c.createStatement();
        		// Shuts the database down here so its files under data are released by the time
        		// initDB returns.
        		statement5.execute("SHUTDOWN IMMEDIATELY");
        		statement5.close();
        		} catch(Exception e) {
        			// closing the only connection shuts the database down
        			c.close();
        			throw e;
        		}
        		c.close();
        		return true; // successfully initialized DB
        }
        
        /**
         * Replaces the whole data directory with the contents of the zip f, then reopens with the
         * given credentials. unloadDB runs first so no Hibernate session holds the files being
         * deleted.
         */
        public static void importDB(File f, String username, String password) throws Exception {
        		// unload the DB.
        		unloadDB();
        		
        		// let's delete all the existing data if it exists.
        		File dataDir = new File(installDir+"data");
        		// A failed delete aborts before anything is unpacked, leaving the database
        		// unloaded.
        		if(dataDir.exists() && !deleteDirectory(dataDir)) {
        			System.out.println("could not delete data directory");
        			throw new Exception("could not delete data directory");
        		}
   			dataDir.mkdir();
   			
   			// now fill the directory with the uncompressed contents of the ZipFile.
      			ZipFile zipFile = new ZipFile(f);
        		Enumeration entries = zipFile.entries();
        		byte[] b = new byte[1024];
        		while(entries.hasMoreElements()) {
        			ZipEntry entry = (ZipEntry)entries.nextElement();
        			File newFile = dataEntryFile(dataDir,entry);
        			newFile.createNewFile();
       				FileOutputStream fos = new FileOutputStream(newFile);
        			java.io.InputStream zipStream = zipFile.getInputStream(entry);
       				int bytesRead = 0;
        				while ((bytesRead = zipStream.read(b))>0) {
       					fos.write(b,0,bytesRead);
        				}
       				fos.flush();
       				fos.close();
        				zipStream.close();
        		}
        		zipFile.close();
        		
        		// load DB, using the username,password
        		loadDB(username,password,madeProperties);
        }
        
        public static void exportDB(File f,String username, String password) throws Exception {
        		File dataDir = new File(installDir+"data");
        		if(!dataDir.exists()) {
        			throw new Exception("strange, database does not exist!");
        		}
        		// write to the ZipFile
        		f.createNewFile();
        		// unload the DB.
        		unloadDB();
        		// Runs between unloadDB and loadDB, so Hibernate holds no session while the files
        		// are read.
        		zipDirectory(dataDir,f);
        		// load the DB
        		loadDB(username,password,madeProperties);
        }
        
        /**
         * Zips the data directory as it stands, without closing Hibernate first.
         */
        public static void exportDB(File f) throws Exception {
        		File dataDir = new File(installDir+"data");
        		if(!dataDir.exists()) {
        			throw new Exception("strange, database does not exist!");
        		}
        		// write to the ZipFile
        		f.createNewFile();
        		zipDirectory(dataDir,f);
        }        
	
	/**
	 * Closes this thread's session, then the factory, and clears both. configXML stays set, so a
	 * currentSession call before the next loadDB builds a factory from the default configuration
	 * through getSessionFactory.
	 */
	public static void unloadDB() {
    		closeSession();
        	if(sessionFactory!=null && !sessionFactory.isClosed())
        		sessionFactory.close();
		session=null;
		sessionFactory=null;
		if(madeProperties) {
        		LocalDBProperties.getInstance(false).storeDBProperties();
        	}
	}

	/**
	 * Returns the calling thread's session, opening one from the current factory on first use; the
	 * same thread gets the same session until closeSession.
	 */
	public static Session currentSession() throws HibernateException {
   	if (configXML==null) {
      		throw new HibernateException("cfg file not set");
       	}
       	Session s = (Session) getSession().get();
   	if (s == null) {
       		s = getSessionFactory().openSession();
       		session.set(s);
   	}
   	return s;
	}
	
	/**
	 * Flushes pending changes before closing, so a failing flush throws and leaves the session
	 * open and still bound to the thread.
	 */
	public static void closeSession() throws HibernateException {
    		Session s = (Session) getSession().get();
    	if (s != null) {
    			s.flush();
    			s.close();
    	}
   	getSession().set(null);
	}
	
	// recursively delete a directory
	public static boolean deleteDirectory(File path) {
    		// Returns the result of deleting path itself, which is false if any child remained or
    		// if path did not exist.
    		if( path.exists() ) {
      			File[] files = path.listFiles();
      			for(int i=0; i<files.length; i++) {
         			if(files[i].isDirectory()) {
            				deleteDirectory(files[i]);
         			} else {
            				files[i].delete();
         			}
      			}
    		}
    	return( path.delete() );
  	}  
  	
  	/**
  	 * Compares canonical paths, so names or links leading outside the data directory throw
  	 * IOException. The trailing separator on base keeps a sibling such as "data2" from passing the
  	 * prefix test.
  	 */
  	private static File dataEntryFile(File dataDir, ZipEntry entry) throws IOException {
  		File newFile = new File(installDir+"data"+File.separator+entry.getName());
  		String base = dataDir.getCanonicalPath()+File.separator;
  		if(!newFile.getCanonicalPath().startsWith(base)) {
  			throw new IOException("zip entry outside of data directory: "+entry.getName());
  		}
  		return newFile;
  	}
  	
  	/**
  	 * Writes only the regular files directly inside dir, each under its bare name, and skips
  	 * subdirectories; the resulting flat archive is what importDB unpacks.
  	 */
  	private static void zipDirectory(File dir,File zipFile) throws IOException, IllegalArgumentException {
    		if (dir.isDirectory()) {
      			String[] dirList = dir.list();
      			byte[]   readBuffer = new byte[4096];                      
      			int bytesIn = 0;
      			// Create a stream to compress data and write it to the zipfile
      			ZipOutputStream zos=new ZipOutputStream(new FileOutputStream(zipFile));
      			// Iterate through the contents of the directory and copy files to the zip file
      			for (int i=0; i<dirList.length; i++) {
	 			File f = new File(dir, dirList[i]);
	 			if(!f.isDirectory()) {
					FileInputStream fis = new FileInputStream(f);
					ZipEntry anEntry = new ZipEntry(f.getName());
					zos.putNextEntry(anEntry);
					// read the file into the compression stream
	 				while((bytesIn = fis.read(readBuffer)) != -1) {
		    				zos.write(readBuffer, 0, bytesIn);
		 			}
					fis.close();
				}
      			}
      			zos.close();
    		} else {
      			throw new IllegalArgumentException("Compress: not a directory:  "+dir);
    		}
   	}
   
  
}
