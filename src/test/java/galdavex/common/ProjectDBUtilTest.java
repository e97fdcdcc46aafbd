/*
 * Covers the project life cycle. It saves a project to a zip file and opens it from the file at
 * most once at a time. It checks the working folders kept under the install directory. It also
 * reads a details file that lacks newer settings and rejects a file that has no details.
 */
package galdavex.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import galdavex.common.db.project.BoqItemTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectDBUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Closes the session so that the next call reads afresh.
	 */
	static String titles(ProjectDBUtil project) {
		String list = project.currentSession().createQuery("select title from BoqItemTable order by boqItemId").list().toString();
		project.closeSession();
		return list;
	}

	@Test
	public void projectIsSavedToAFileAndOpenedOnce() throws Exception {
		String dir = TestDB.installLocal(tmp.getRoot());
		ProjectDBUtil project = TestDB.newProject();
		project.getProperties().setProperty("project.name", "Bridge");
		project.getProperties().storeDBProperties();
		BoqItemTable item = new BoqItemTable();
		item.setTitle("Excavation");
		TestDB.save(project.currentSession(), item);
		project.closeSession();
		File file = new File(dir + "bridge.zip");
		project.saveDB(file);
		// Saving leaves the project loaded with its rows.
		assertTrue(project.isDBLoaded());
		assertEquals("[Excavation]", titles(project));
		ProjectDBUtil.closeProject(project);

		ProjectDBUtil opened = ProjectDBUtil.openProjectFromFile(file);
		try {
			// A file that is already open cannot be opened again until it is closed.
			ProjectDBUtil.openProjectFromFile(file);
			fail();
		} catch (Exception expected) {
			assertEquals("project already opened", expected.getMessage());
		}
		// The opened project is loaded before its rows are read.
		opened.loadDB();
		assertEquals("[Excavation]", titles(opened));
		assertEquals("Bridge", opened.getProperties().getProperty("project.name"));
		assertEquals(2, opened.getProperties().getIntProperty("project.decimal.scale"));
		ProjectDBUtil.closeProject(opened);
		// Once closed, the same file opens again.
		ProjectDBUtil.closeProject(ProjectDBUtil.openProjectFromFile(file));

		ProjectDBUtil.openProjectFromFile(file).loadDB();
		ProjectDBUtil.createNewProject();
		// Each open project, whether loaded or new, has one entry under the project folder;
		// closing all of them removes the folder itself.
		assertEquals(2, new File(dir + "project").list().length);
		ProjectDBUtil.closeAllProjects();
		assertFalse(new File(dir + "project").exists());
	}

	/** Whether this process holds the file open. */
	static boolean isOpen(File file) throws Exception {
		// Reads this process's open descriptors under /proc, so the check only works where that
		// exists. Each descriptor is a link to the opened path.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (Files.isSymbolicLink(fd.toPath()) && file.getCanonicalFile().toPath().equals(Files.readSymbolicLink(fd.toPath())))
				return true;
		return false;
	}

	@Test
	public void olderDetailsFileKeepsItsSettings() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath() + File.separator;
		ProjectDBUtil.setInstallDirectory(dir);
		ProjectDBUtil project = ProjectDBUtil.createNewProject();
		project.getProperties().setProperty("project.name", "Bridge");
		// Dropping these keys makes the stored details look like those of an older file.
		project.getProperties().remove("costos.estimating.version");
		project.getProperties().remove("boqitem.column.widths");
		project.getProperties().storeDBProperties();
		File file = new File(dir + "old.zip");
		project.saveDB(file);

		ProjectDBProperties opened = ProjectDBUtil.openProjectFromFile(file).getProperties();
		// Only the settings are read, and the file must not stay open afterwards.
		assertFalse(isOpen(file));
		assertEquals("Bridge", opened.getProperty("project.name"));
		// Settings missing from the file are filled with defaults on opening.
		assertEquals("1.66666666666666666666666666666667", opened.getProperty("project.salaries.bonus.factor"));
		assertEquals(0, opened.getIntArrayProperty("boqitem.column.widths").length);
	}

	@Test
	public void openingAFileWithoutDetailsFails() throws Exception {
		String dir = TestDB.installLocal(tmp.getRoot());
		try {
			// emptyDB holds no project details, so opening it fails.
			ProjectDBUtil.openProjectFromFile(new File(dir + "emptyDB"));
			fail();
		} catch (Exception expected) {
			assertEquals("project details file not found", expected.getMessage());
		}
	}
}
