package galdavex.common;

import static org.junit.Assert.*;

import java.io.File;

import galdavex.common.db.project.BoqItemTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectDBUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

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
		assertTrue(project.isDBLoaded());
		assertEquals("[Excavation]", titles(project));
		ProjectDBUtil.closeProject(project);

		ProjectDBUtil opened = ProjectDBUtil.openProjectFromFile(file);
		try {
			ProjectDBUtil.openProjectFromFile(file);
			fail();
		} catch (Exception expected) {
			assertEquals("project already opened", expected.getMessage());
		}
		opened.loadDB();
		assertEquals("[Excavation]", titles(opened));
		assertEquals("Bridge", opened.getProperties().getProperty("project.name"));
		assertEquals(2, opened.getProperties().getIntProperty("project.decimal.scale"));
		ProjectDBUtil.closeProject(opened);
		ProjectDBUtil.closeProject(ProjectDBUtil.openProjectFromFile(file));

		ProjectDBUtil.openProjectFromFile(file).loadDB();
		ProjectDBUtil.createNewProject();
		assertEquals(2, new File(dir + "project").list().length);
		ProjectDBUtil.closeAllProjects();
		assertFalse(new File(dir + "project").exists());
	}

	@Test
	public void openingAFileWithoutDetailsFails() throws Exception {
		String dir = TestDB.installLocal(tmp.getRoot());
		try {
			ProjectDBUtil.openProjectFromFile(new File(dir + "emptyDB"));
			fail();
		} catch (Exception expected) {
			assertEquals("project details file not found", expected.getMessage());
		}
	}
}
