/*
 * Runs the library end to end in a fixed order. All three utilities get the install directory
 * first. The local database is created and loaded before resources are saved in it. The project's
 * settings are stored and the project made current before the item's costs are read. The item
 * links to copies of the local rows rather than the rows themselves, and those copies are saved
 * with the item in the project's session.
 */
package galdavex.example;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashSet;

import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;

/**
 * Example use of the library: creates the local database in an install folder, saves two
 * resources, builds a project whose BoQ item uses them, prints the item's rate and total cost
 * and saves the project to a file. The install folder is the first argument, by default
 * target/example.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		File install = new File(args.length > 0 ? args[0] : "target/example");
		// Clears the folder first, because the copy below fails if emptyDB already exists there.
		LocalDBUtil.deleteDirectory(install);
		install.mkdirs();
		// The relative path needs the project root as the working directory.
		Files.copy(new File("install/emptyDB").toPath(), new File(install, "emptyDB").toPath());
		String dir = install.getAbsolutePath() + File.separator;
		// Each utility keeps its own directory, so each one is set. The path ends in a separator,
		// the same form the tests pass.
		LocalDBUtil.setInstallDirectory(dir);
		LocalDBProperties.setInstallDirectory(dir);
		ProjectDBUtil.setInstallDirectory(dir);

		LocalDBUtil.initDB("estimator", "secret");
		// Created first, then loaded with the same user and password.
		LocalDBUtil.loadDB("estimator", "secret", true);
		LaborTable labor = new LaborTable();
		labor.setTitle("Mason");
		labor.setRate(new BigDecimal("40"));
		labor.setIKA(new BigDecimal("10"));
		MaterialTable bricks = new MaterialTable();
		bricks.setTitle("Bricks");
		bricks.setRate(new BigDecimal("3"));
		Session session = LocalDBUtil.currentSession();
		session.beginTransaction();
		session.save(labor);
		session.save(bricks);
		session.getTransaction().commit();
		LocalDBUtil.closeSession();

		ProjectDBUtil project = ProjectDBUtil.createNewProject();
		project.getProperties().setProperty("project.name", "Brick wall");
		project.getProperties().setIntProperty("project.decimal.scale", 2);
		project.getProperties().setIntProperty("project.divider.scale", 32);
		project.getProperties().setIntProperty("project.rounding.mode", BigDecimal.ROUND_HALF_UP);
		// The settings are written before loadDB and before the item below is costed.
		project.getProperties().storeDBProperties();
		project.loadDB();
		// Made current before any rate is read below.
		ProjectDBUtil.setCurrentProjectDBUtil(project);

		BoqItemTable item = new BoqItemTable();
		item.setTitle("Brick wall, m2");
		item.setQuantity(new BigDecimal("12"));
		item.setProductivity(new BigDecimal("4"));
		BoqItemLaborTable itemLabor = new BoqItemLaborTable();
		itemLabor.setFactor1(BigDecimal.ONE);
		itemLabor.setFactor2(BigDecimal.ONE);
		itemLabor.setFactor3(BigDecimal.ONE);
		itemLabor.setHasUserTotalUnits(Boolean.FALSE);
		// The project link gets a clone, so the local row saved above is not shared.
		itemLabor.setLaborTable((LaborTable) labor.clone());
		itemLabor.setBoqItemTable(item);
		BoqItemMaterialTable itemBricks = new BoqItemMaterialTable();
		itemBricks.setFactor1(new BigDecimal("2"));
		itemBricks.setFactor2(BigDecimal.ONE);
		itemBricks.setDivider(BigDecimal.ONE);
		itemBricks.setHasUserTotalUnits(Boolean.FALSE);
		itemBricks.setMaterialTable(bricks.copyWithSupplier());
		itemBricks.setBoqItemTable(item);
		// Each line is linked both ways: it points at the item and it sits in the item's set.
		item.setBoqItemLaborSet(new HashSet());
		item.getBoqItemLaborSet().add(itemLabor);
		item.setBoqItemMaterialSet(new HashSet());
		item.getBoqItemMaterialSet().add(itemBricks);
		// Costs come from the in-memory links; nothing is saved in the project yet.
		System.out.println(item.getTitle() + ": rate " + DBFieldFormatUtil.scaleAndFormatRate(item.getRate())
				+ ", total cost " + DBFieldFormatUtil.scaleAndFormatRate(item.getTotalCost()));

		session = project.currentSession();
		session.beginTransaction();
		// The copied resources and the item are saved before the links that refer to them.
		session.save(itemLabor.getLaborTable());
		session.save(itemBricks.getMaterialTable());
		session.save(item);
		session.save(itemLabor);
		session.save(itemBricks);
		session.getTransaction().commit();
		project.closeSession();
		File projectFile = new File(install, "brick-wall.zip");
		// Written as a zip file while the project stays open.
		project.saveDB(projectFile);
		System.out.println("project saved to " + projectFile);
		// Closes the projects first, then unloads the local database.
		ProjectDBUtil.closeAllProjects();
		LocalDBUtil.unloadDB();
	}
}
