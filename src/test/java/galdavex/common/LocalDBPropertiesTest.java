/*
 * Checks the local settings file: defaults on a fresh install, encrypted storage of credentials,
 * read-back through a new instance, role checks and the comma form of string arrays.
 */
package galdavex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalDBPropertiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void settingsAreStoredEncryptedAndReadBack() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath() + File.separator;
		new File(dir + "data").mkdir();
		LocalDBProperties.setInstallDirectory(dir);
		LocalDBProperties props = LocalDBProperties.getInstance(true);
		assertEquals("Local", props.getProperty("database.accessmode"));
		assertEquals(2, props.getIntProperty("database.decimal.scale"));
		// A missing integer key reads as -1.
		assertEquals(-1, props.getIntProperty("no.such.key"));
		props.setEncProperty("database.username", "estimator");
		props.setEncProperty("database.password", "secret1");
		props.setLongProperty("database.creationdate", 1234567890123L);
		props.storeDBProperties();

		// The file under data must not hold the user name or the password in plain text.
		String file = new String(Files.readAllBytes(new File(dir + "data/localDB.info").toPath()));
		assertFalse(file.contains("estimator"));
		assertFalse(file.contains("secret1"));

		// getInstance(true) builds a new instance that rereads the stored file.
		LocalDBProperties again = LocalDBProperties.getInstance(true);
		assertNotSame(props, again);
		assertEquals("estimator", again.getEncProperty("database.username"));
		// The stored password also fills in the principal's password.
		assertEquals("secret1", again.getUserAndRolesData().getPrincipalsData().getPassword());
		assertEquals(1234567890123L, again.getLongProperty("database.creationdate"));
		assertTrue(again.checkHasAccessibility("CESLaborWriter"));
		assertFalse(again.checkHasAccessibility("CESAdmin"));
		// Role names are case sensitive.
		assertFalse(again.checkHasAccessibility("ceslaborwriter"));
	}

	@Test
	public void stringArraysKeepOnlyCommaTerminatedPieces() {
		LocalDBProperties.setInstallDirectory(tmp.getRoot().getAbsolutePath() + File.separator);
		new File(tmp.getRoot(), "data").mkdir();
		LocalDBProperties props = LocalDBProperties.getInstance(true);
		props.setStringArrayProperty("k", new String[] { "A", "B" });
		assertArrayEquals(new String[] { "A", "B" }, props.getStringArrayProperty("k"));
		props.setProperty("k", "A,B");
		// Only comma-terminated pieces count. The setter's array comes back whole, but in "A,B"
		// the B has no trailing comma, so only A is returned.
		assertArrayEquals(new String[] { "A" }, props.getStringArrayProperty("k"));
	}
}
