package galdavex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/*
 * This class represents a project. 
 * Provides functionality to load and save project files. By default while creating an instance of this class a new project is created. 
 * A project file is a zip(deflated) file containing the files in the project directory
 * 
 */

public class ProjectDBUtil {
    //map containing instances of projects created or opened
    private static HashMap s_utilInstanceMap = new HashMap();//<folder name or project file,util>

    //configurations needed to open a connection to the database
    private static final URL configXML = ClassLoader.getSystemResource("projectDB.xml");

    //hibernate session variables
    private SessionFactory o_sessionFactory = null;
    private ThreadLocal o_session = null;

    //holds the unique name of each project folder
    private String o_projectFolderName = "" + System.currentTimeMillis();

    //base directory under which the project folders are created
    private static String installDir = "";

    private ProjectDBProperties o_properties;

    //status variable
    private boolean b_isDBLoaded = false;

    public static void setInstallDirectory(String installDir) {
        ProjectDBUtil.installDir = installDir;
    }

    /**
     * A new instance always starts with a fresh, empty project directory under the install
     * directory.
     */
    private ProjectDBUtil() throws Exception {
        makeNewDB();
    }

    /**
     * The file must already exist; its entries are unpacked into a new project directory named by
     * this instance.
     */
    private ProjectDBUtil(File projectFile) throws Exception {
        if (projectFile.exists()) {
            extractDBFile(projectFile);
        } else {
            throw new Exception("invalid project file");
        }
    }

    public boolean isDBLoaded() {
        return b_isDBLoaded;
    }

    /*
     * creates a new project directory
     */
    private void makeNewDB() throws Exception {
        // Paths are built by plain concatenation, so installDir must end with a separator (or be
        // empty for the working directory), e.g. "/opt/app/" gives "/opt/app/project/<folder>".
        new File(installDir + "project" + File.separator + o_projectFolderName).mkdirs();
        File propertiesFile = new File(installDir + "project" + File.separator + o_projectFolderName + File.separator
                + "projectDB.details");
        o_properties = new ProjectDBProperties(propertiesFile.getAbsoluteFile().toString());
    }

    /*
     *  extract DB file to the project directory
     */
    private void extractDBFile(File projectFile) throws Exception {
        // Unpacks every zip entry into this instance's project folder and then requires
        // "projectDB.details" to be among them.
        File projectDirectory = new File(installDir + "project" + File.separator + o_projectFolderName);
        projectDirectory.mkdirs();
        // The trailing separator makes the prefix check below exact, so an entry resolving to a
        // sibling such as "<folder>2" is not accepted as inside "<folder>".
        String projectPath = projectDirectory.getCanonicalPath() + File.separator;

        ZipFile zFile = new ZipFile(projectFile);
        try {
            Enumeration e = zFile.entries();

            byte[] buffer = new byte[1024];

            while (e.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) e.nextElement();
                File f = new File(installDir + "project" + File.separator + o_projectFolderName + File.separator
                        + ze.getName());
                // Entries whose canonical path falls outside the project directory abort the whole
                // extraction.
                if (!f.getCanonicalPath().startsWith(projectPath)) {
                    zFile.close();
                    throw new Exception("invalid project file entry: " + ze.getName());
                }

                f.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(f);

                InputStream fileInputStream = zFile.getInputStream(ze);

                int len;

                while ((len = fileInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                fileInputStream.close();
            }
        } finally {
            zFile.close();
        }

        // The properties are loaded only after all entries are written, so a zip without the
        // details file fails even though its other files were already unpacked.
        File detailsFile = new File(installDir + "project" + File.separator + o_projectFolderName + File.separator
                + "projectDB.details");
        if (!detailsFile.exists()) {
            throw new Exception("project details file not found");
        }

        o_properties = new ProjectDBProperties(detailsFile.getAbsoluteFile().toString());
    }

    /*
     *  lazily builds the session factory from the default hibernate configuration
     */
    private SessionFactory getSessionFactory() {
        // On failure the error is printed and thrown with its cause.
        if (o_sessionFactory == null) {
            try {
                Configuration configuration = new Configuration();
                o_sessionFactory = configuration.configure().buildSessionFactory();
            } catch (Throwable ex) {
                // Make sure you log the exception, as it might be swallowed
                System.err.println("Initial SessionFactory creation failed." + ex);
                throw new HibernateException("Initial SessionFactory creation failed.", ex);
            }
        }
        return o_sessionFactory;
    }

    /**
     * One Hibernate session per thread, created lazily and dropped by unloadDB.
     */
    private ThreadLocal getSession() {
        if (o_session == null) {
            o_session = new ThreadLocal();
        }
        return o_session;
    }

    public ProjectDBProperties getProperties() {
        return o_properties;
    }

    /**
     * Points Hibernate at the HSQLDB files in this project's folder, e.g.
     * "jdbc:hsqldb:<installDir>project/<folder>/projectDB".
     */
    public void loadDB() throws Exception {
        closeSession();
        Configuration configuration = new Configuration();
        configuration = configuration.configure(configXML);
        configuration
                .setProperty("hibernate.connection.url", "jdbc:hsqldb:" + installDir + "project/"
                        + o_projectFolderName + "/projectDB");
        o_sessionFactory = configuration.buildSessionFactory();
        // Opening and closing a session forces the connection to be made now, so a bad
        // configuration fails here and the loaded flag stays false.
        currentSession();
        closeSession();
        b_isDBLoaded = true;
    }

    /**
     * Must only be called after loadDB or when the factory exists; the factory is dereferenced
     * without a null check.
     */
    public void unloadDB() {
        closeSession();
        if (!o_sessionFactory.isClosed()) {
            o_sessionFactory.close();
        }
        o_session = null;
        o_sessionFactory = null;
        b_isDBLoaded = false;
    }

    /**
     * The project directory is zipped as it stands on disk; if the database is loaded it is closed
     * while zipping and reopened afterwards, so its files are not in use while read.
     */
    public void saveDB(File projectFile) throws Exception {
        File projectDirectory = new File(installDir + "project" + File.separator + o_projectFolderName);

        projectFile.createNewFile();
        if (b_isDBLoaded) {
            unloadDB();
            zipDirectory(projectDirectory, projectFile);
            loadDB();
        } else {
            zipDirectory(projectDirectory, projectFile);
        }
    }

    /**
     * get/open a session
     */
    public Session currentSession() throws HibernateException {
        Session s = (Session) getSession().get();
        // Open a new Session, if thread has none yet
        if (s == null) {
            s = getSessionFactory().openSession();
            // Store it in the ThreadLocal
            getSession().set(s);
        }
        return s;
    }

    /**
     * close the current session
     */
    public void closeSession() throws HibernateException {
        Session s = (Session) getSession().get();
        if (s != null) {
            // Pending changes are flushed before closing, so closing also writes them.
            s.flush();
            s.close();
        }
        // Cleared even when there was no session, so the next currentSession always opens a new
        // one.
        getSession().set(null);
    }

    public static ProjectDBUtil openProjectFromFile(File projectFile) throws Exception {
        ProjectDBUtil instance = (ProjectDBUtil) s_utilInstanceMap.get(projectFile.getAbsoluteFile());
        if (instance == null) {
            instance = new ProjectDBUtil(projectFile);
            // Opened projects are registered by their file, the key looked up above; created ones
            // by their folder name. closeProject removes an instance under either key.
            s_utilInstanceMap.put(projectFile.getAbsoluteFile(), instance);
            return instance;
        }
        throw new Exception("project already opened");
    }

    public static ProjectDBUtil createNewProject() throws Exception {
        ProjectDBUtil instance = new ProjectDBUtil();
        s_utilInstanceMap.put(instance.o_projectFolderName, instance);
        return instance;
    }

    /**
     * Unloads the database, unregisters the instance and deletes its unpacked folder; unsaved work
     * is lost unless saveDB was called first.
     */
    public static void closeProject(ProjectDBUtil projectDBUtil) throws Exception {
        if (projectDBUtil.isDBLoaded()) {
            projectDBUtil.unloadDB();
        }
        s_utilInstanceMap.values().remove(projectDBUtil);
        deleteDirectory(new File(installDir + "project" + File.separator + projectDBUtil.o_projectFolderName));
    }

    public static void closeAllProjects() throws Exception {
        ProjectDBUtil projectDBUtil = null;
        Iterator keyIterator = s_utilInstanceMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            projectDBUtil = (ProjectDBUtil) s_utilInstanceMap.get(keyIterator.next());
            if (projectDBUtil.isDBLoaded()) {
                projectDBUtil.unloadDB();
            }
            deleteDirectory(new File(installDir + "project" + File.separator + projectDBUtil.o_projectFolderName));
        }
        // The map is cleared only after the loop; removing entries while iterating its key set
        // would break the iterator.
        s_utilInstanceMap.clear();
        // Finally removes the whole "project" base directory, including folders not registered
        // here.
        deleteDirectory(new File(installDir + "project"));
    }

    /**
     * Deletes depth first; the result reflects only whether the top directory itself was removed.
     */
    private static boolean deleteDirectory(File directoryToDelete) {
        if (directoryToDelete.exists()) {
            File[] files = directoryToDelete.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (directoryToDelete.delete());
    }

    /**
     * Only files directly inside dir are stored, each under its bare file name; subdirectories are
     * skipped, matching the flat layout extractDBFile expects.
     */
    private static void zipDirectory(File dir, File zipFile) throws IOException, IllegalArgumentException {
        // Check that the directory is a directory, and get its contents
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("Compress: not a directory:  " + dir);
        }
        String[] entries = dir.list();
        byte[] buffer = new byte[4096]; // Create a buffer for copying
        int bytesRead;

        // Create a stream to compress data and write it to the zipfile
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));

        // Loop through all entries in the directory
        for (int i = 0; i < entries.length; i++) {
            File f = new File(dir, entries[i]);
            if (f.isDirectory())
                continue;
            FileInputStream in = new FileInputStream(f); // Stream to read file
            ZipEntry entry = new ZipEntry(f.getName()); // Make a ZipEntry
            out.putNextEntry(entry); // Store entry
            while ( (bytesRead = in.read(buffer)) != -1)
                out.write(buffer, 0, bytesRead);
            in.close();
        }

        out.close(); // Close the ZIP file
    }

    /**
     * Holder for whichever project the application treats as current; it is not changed by create,
     * open or close.
     */
    private static ProjectDBUtil s_currentProjectDBUtil = null;

    public static ProjectDBUtil currentProjectDBUtil() {
        return s_currentProjectDBUtil;
    }

    public static void setCurrentProjectDBUtil(ProjectDBUtil _currentProjectDBUtil) {
        s_currentProjectDBUtil = _currentProjectDBUtil;
    }

}
