/*
 * Exercises the local database utility on a database that TestDB creates anew for each test:
 * reloading, password checks and changes, export and import. The helpers open a session, do one
 * thing and close it, so every step reads through a new session.
 */
package galdavex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import galdavex.common.db.local.LaborTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalDBUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String dir;

	@Before
	public void install() throws Exception {
		dir = TestDB.installLocal(tmp.getRoot());
	}

	static void saveLabor(String title) {
		LaborTable labor = new LaborTable();
		labor.setTitle(title);
		TestDB.save(LocalDBUtil.currentSession(), labor);
		LocalDBUtil.closeSession();
	}

	static List titles() {
		// Ordered by id, so titles come back in the order they were saved.
		List list = LocalDBUtil.currentSession().createQuery("select title from LaborTable order by laborId").list();
		LocalDBUtil.closeSession();
		return list;
	}

	@Test
	public void createdDatabaseKeepsRowsAndSettings() throws Exception {
		saveLabor("Mason");
		assertEquals("[Mason]", titles().toString());
		// After unloading, the credentials are still held in the settings file.
		LocalDBUtil.unloadDB();
		LocalDBProperties props = LocalDBProperties.getInstance(true);
		assertEquals("estimator", props.getEncProperty("database.username"));
		assertEquals("pw1", props.getUserAndRolesData().getPrincipalsData().getPassword());
		LocalDBUtil.loadDB("estimator", "pw1", true);
		assertEquals("[Mason]", titles().toString());
	}

	@Test
	public void passwordIsCheckedAndChanged() throws Exception {
		// The two-argument form checks against the local database.
		LocalDBUtil.testAuthorizedUser("estimator", "pw1");
		try {
			LocalDBUtil.testAuthorizedUser("estimator", "wrong");
			fail();
		} catch (Exception expected) {
		}
		saveLabor("Mason");
		// Changing the password keeps the rows and leaves the database loaded.
		LocalDBUtil.changePassword("estimator", "pw1", "pw2");
		assertEquals("[Mason]", titles().toString());
		LocalDBUtil.unloadDB();
		// The check also works with the database unloaded, and only the new password passes.
		LocalDBUtil.testAuthorizedUser("estimator", "pw2");
		try {
			LocalDBUtil.testAuthorizedUser("estimator", "pw1");
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void refusedPasswordChangeKeepsDatabaseLoaded() throws Exception {
		saveLabor("Mason");
		try {
			LocalDBUtil.changePassword("estimator", "wrong", "pw2");
			fail();
		} catch (Exception expected) {
		}
		// A refused change must leave the database loaded and usable.
		assertEquals("[Mason]", titles().toString());
		LocalDBUtil.changePassword("estimator", "pw1", "pw2");
		assertEquals("[Mason]", titles().toString());
	}

	@Test
	public void exportedDatabaseIsImportedBack() throws Exception {
		saveLabor("Mason");
		File export = new File(dir + "export.zip");
		// Exported with credentials while loaded. The Carpenter row saved afterwards must vanish
		// on import, which shows that import replaces the contents.
		LocalDBUtil.exportDB(export, "estimator", "pw1");
		saveLabor("Carpenter");
		assertEquals("[Mason, Carpenter]", titles().toString());
		LocalDBUtil.importDB(export, "estimator", "pw1");
		assertEquals("[Mason]", titles().toString());
		LocalDBUtil.unloadDB();
		File plain = new File(dir + "plain.zip");
		// The form without credentials is used here, on the unloaded database.
		LocalDBUtil.exportDB(plain);
		LocalDBUtil.loadDB("estimator", "pw1", true);
		saveLabor("Carpenter");
		LocalDBUtil.importDB(plain, "estimator", "pw1");
		assertEquals("[Mason]", titles().toString());
		// also while nothing is loaded
		LocalDBUtil.unloadDB();
		// Import also loads the database, since titles() works right after it.
		LocalDBUtil.importDB(export, "estimator", "pw1");
		assertEquals("[Mason]", titles().toString());
	}
}
