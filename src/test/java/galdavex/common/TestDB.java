package galdavex.common;

import java.io.File;
import java.nio.file.Files;

import org.hibernate.Session;

/**
 * Test setup: an install directory holding a copy of emptyDB, with the local database created
 * and loaded.
 */
public class TestDB {
	public static String installLocal(File root) throws Exception {
		String dir = root.getAbsolutePath() + File.separator;
		Files.copy(new File("install/emptyDB").toPath(), new File(dir + "emptyDB").toPath());
		LocalDBUtil.setInstallDirectory(dir);
		LocalDBProperties.setInstallDirectory(dir);
		ProjectDBUtil.setInstallDirectory(dir);
		LocalDBUtil.initDB("estimator", "pw1");
		LocalDBUtil.loadDB("estimator", "pw1", true);
		return dir;
	}

	/** Saves the rows in one transaction of the session and closes nothing. */
	public static void save(Session session, Object... rows) {
		session.beginTransaction();
		for (Object row : rows)
			session.save(row);
		session.getTransaction().commit();
	}
}
