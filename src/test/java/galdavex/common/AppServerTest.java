/*
 * Checks login, password change, settings and a database session against an AppServerStandIn
 * reached as localhost. One server runs for the whole class and is stopped after it, so a password
 * change made in one test stays in force for the others. The tests keep apart by using different
 * users.
 */
package galdavex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;

import galdavex.common.db.local.LaborTable;
import galdavex.stubs.AppServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppServerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static AppServerStandIn server;

	@BeforeClass
	public static void start() throws Exception {
		// Reads its users and settings from the properties file and keeps its files in the class's
		// temporary folder.
		server = new AppServerStandIn(new File("stubs/appserver.properties"), tmp.getRoot());
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * An unknown user and a wrong password must give the same message.
	 */
	static void assertRefused(String user, String password) {
		try {
			LocalDBUtil.testAuthorizedUser(user, password, "localhost");
			fail(user + " passed with " + password);
		} catch (Exception expected) {
			assertEquals("invalid username or password!", expected.getMessage());
		}
	}

	@Test
	public void settingsAndRolesComeFromTheServer() throws Exception {
		try {
			LocalDBProperties.getInstance("localhost", "manager", "wrong");
			fail();
		} catch (Exception expected) {
			assertEquals("invalid username or password!", expected.getMessage());
		}
		LocalDBProperties props = LocalDBProperties.getInstance("localhost", "manager", "secret");
		// These settings and roles come from the server, not from a local file.
		assertTrue(props.isLoadedFromServer());
		assertEquals("Head office", props.getProperty("database.name"));
		assertEquals("Remote at: ces:/localhost:1099", props.getProperty("database.accessmode"));
		assertEquals(2, props.getIntProperty("database.decimal.scale"));
		// Access follows the manager's roles: labor writer is granted, admin is not.
		assertTrue(props.checkHasAccessibility("CESLaborWriter"));
		assertFalse(props.checkHasAccessibility("CESAdmin"));
		assertEquals("manager@example.com", props.getUserAndRolesData().getPrincipalsData().getEMail());
		assertTrue(props.getUserAndRolesData().hasRole("CESAssemblyReader"));
	}

	@Test
	public void passwordsAreCheckedAndChangedOnTheServer() throws Exception {
		LocalDBUtil.testAuthorizedUser("viewer", "view", "localhost");
		assertRefused("viewer", "wrong");
		assertRefused("nobody", "view");
		try {
			LocalDBUtil.changePassword("viewer", "wrong", "seen", "localhost");
			fail();
		} catch (Exception expected) {
		}
		LocalDBUtil.changePassword("viewer", "view", "seen", "localhost");
		// From here on the new password works and the old one is refused.
		LocalDBUtil.testAuthorizedUser("viewer", "seen", "localhost");
		assertRefused("viewer", "view");
	}

	@Test
	public void sessionOnTheServersDatabase() throws Exception {
		LocalDBUtil.connectDB("manager", "secret", "localhost");
		LaborTable labor = new LaborTable();
		labor.setTitle("Mason");
		labor.setRate(new BigDecimal("10.50"));
		TestDB.save(LocalDBUtil.currentSession(), labor);
		LocalDBUtil.closeSession();
		// Saving stamps the row with the connected user as editor.
		assertEquals("manager", labor.getEditorId());
		LaborTable read = (LaborTable) LocalDBUtil.currentSession().createQuery("from LaborTable where title = 'Mason'").uniqueResult();
		// compareTo ignores scale, so the stored value matches whatever scale it comes back with.
		assertEquals(0, new BigDecimal("10.50").compareTo(read.getRate()));
		LocalDBUtil.closeSession();
		// Connecting leaves the user name in the local settings, where it is read back through the
		// encrypted accessor.
		assertEquals("manager", LocalDBProperties.getInstance(false).getEncProperty("database.username"));
	}
}
