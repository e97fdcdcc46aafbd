package galdavex.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import galdavex.common.db.local.EquipmentTable;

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

	/**
	 * A new, loaded and current project with the settings the client's settings screen would
	 * fill in.
	 */
	public static ProjectDBUtil newProject() throws Exception {
		ProjectDBUtil project = ProjectDBUtil.createNewProject();
		project.getProperties().setIntProperty("project.decimal.scale", 2);
		project.getProperties().setIntProperty("project.divider.scale", 32);
		project.getProperties().setIntProperty("project.rounding.mode", 4);
		project.getProperties().storeDBProperties();
		project.loadDB();
		ProjectDBUtil.setCurrentProjectDBUtil(project);
		return project;
	}

	/** Saves the rows in one transaction of the session and closes nothing. */
	public static void save(Session session, Object... rows) {
		session.beginTransaction();
		for (Object row : rows)
			session.save(row);
		session.getTransaction().commit();
	}

	/** Equipment of total rate 10, fuel 4 of it. */
	public static EquipmentTable mixer() {
		EquipmentTable eq = new EquipmentTable();
		eq.setTitle("Mixer");
		eq.setLubricatesRate(bd("6"));
		eq.setSparePartsRate(bd("0"));
		eq.setTiresRate(bd("0"));
		eq.setFuelRate(bd("4"));
		eq.setDepreciationRate(bd("0"));
		eq.setReservationRate(bd("0"));
		return eq;
	}

	public static BigDecimal bd(String s) {
		return new BigDecimal(s);
	}

	/** Equal numbers whatever their scale. */
	public static void assertNumber(String expected, BigDecimal actual) {
		assertEquals(expected + " <> " + actual, 0, bd(expected).compareTo(actual));
	}
}
