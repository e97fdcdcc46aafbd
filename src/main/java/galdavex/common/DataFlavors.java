/*
 * Shared DataFlavor constants, one for each row table type and each list type of the local and
 * project databases, used to tag transferred data. Every constant is a ComparableDataFlavor, which
 * counts two flavors equal when their representation classes have the same name, whatever their
 * presentable names. A flavor built elsewhere for LaborTable.class therefore matches
 * laborDataFlavor, while laborDataFlavor and laborListDataFlavor never match.
 */
package galdavex.common;

import java.awt.datatransfer.DataFlavor;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.AssemblyTableList;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.ConsumableTableList;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.EquipmentTableList;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GekCodeTableList;
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.GroupCodeTableList;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.LaborTableList;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.MaterialTableList;
import galdavex.common.db.local.ProjectInfoTable;
import galdavex.common.db.local.ProjectInfoTableList;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SubcontractorTableList;
import galdavex.common.db.local.SupplierTable;
import galdavex.common.db.local.SupplierTableList;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.BoqItemTableList;
import galdavex.common.db.project.ExpenseTable;
import galdavex.common.db.project.ExpenseTableList;
import galdavex.common.db.project.SalaryTable;
import galdavex.common.db.project.SalaryTableList;

/**
 * Holds only static members; it keeps no state beyond these final flavors.
 */
public final class DataFlavors {
	/**
	 * Static nested so flavors can be built without a DataFlavors instance; only equals is
	 * overridden here, and hashCode comes from DataFlavor.
	 */
	public static class ComparableDataFlavor extends DataFlavor {
		private static final long serialVersionUID = 1L;

		/**
		 * DataFlavor(Class, String) builds a serialized-object MIME type that carries the class
		 * name; the presentable name is a display label and plays no part in equals here.
		 */
		public ComparableDataFlavor(Class representationClass,
				String humanPresentableName) {
			super(representationClass, humanPresentableName);
		}

		/**
		 * Only another ComparableDataFlavor can be equal: a plain DataFlavor for LaborTable.class
		 * fails the instanceof test and yields false, while new
		 * ComparableDataFlavor(LaborTable.class, "X") equals laborDataFlavor.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof ComparableDataFlavor)) {
				return false;
			}
			// Comparing names rather than Class identity means same-named classes from different
			// class loaders also match.
			Class cls = ((ComparableDataFlavor) obj).getRepresentationClass();
			Class ownCls = getRepresentationClass();

			// Class.toString gives forms such as "class galdavex.common.db.local.LaborTable".
			// Equal strings therefore mean the same fully qualified name and kind.
			if (cls.toString().equals(ownCls.toString())) {
				return true;
			}
			return false;
		}

		/**
		 * DataFlavor's own equals(DataFlavor) would be chosen for arguments typed as DataFlavor, so
		 * it compares as above too.
		 */
		public boolean equals(DataFlavor flavor) {
			// The cast makes the call resolve to equals(Object) rather than to this overload,
			// which would otherwise call itself without end.
			return equals((Object) flavor);
		}
	}

	/**
	 * Flavors come in pairs, one for a single row class and one for its list class; the two
	 * flavors in a pair never equal each other because their classes differ.
	 */
	public final static ComparableDataFlavor laborDataFlavor = new ComparableDataFlavor(
			LaborTable.class, "Labor");
	public final static ComparableDataFlavor laborListDataFlavor = new ComparableDataFlavor(
			LaborTableList.class, "LaborList");

	public final static ComparableDataFlavor equipmentDataFlavor = new ComparableDataFlavor(
			EquipmentTable.class, "Equipment");
	public final static ComparableDataFlavor equipmentListDataFlavor = new ComparableDataFlavor(
			EquipmentTableList.class, "EquipmentList");

	public final static ComparableDataFlavor materialDataFlavor = new ComparableDataFlavor(
			MaterialTable.class, "Material");
	public final static ComparableDataFlavor materialListDataFlavor = new ComparableDataFlavor(
			MaterialTableList.class, "MaterialList");

	public final static ComparableDataFlavor subcontractorDataFlavor = new ComparableDataFlavor(
			SubcontractorTable.class, "Subcontractor");
	public final static ComparableDataFlavor subcontractorListDataFlavor = new ComparableDataFlavor(
			SubcontractorTableList.class, "SubcontractorList");

	public final static ComparableDataFlavor supplierDataFlavor = new ComparableDataFlavor(
			SupplierTable.class, "Supplier");
	public final static ComparableDataFlavor supplierListDataFlavor = new ComparableDataFlavor(
			SupplierTableList.class, "SupplierList");

	public final static ComparableDataFlavor assemblyDataFlavor = new ComparableDataFlavor(
			AssemblyTable.class, "Assembly");
	public final static ComparableDataFlavor assemblyListDataFlavor = new ComparableDataFlavor(
			AssemblyTableList.class, "AssemblyList");

	public final static ComparableDataFlavor consumableDataFlavor = new ComparableDataFlavor(
			ConsumableTable.class, "Consumable");
	public final static ComparableDataFlavor consumableListDataFlavor = new ComparableDataFlavor(
			ConsumableTableList.class, "ConsumableList");

	/**
	 * BoqItem, and further down Salary and Expense, use project-database classes; the rest use
	 * local-database classes.
	 */
	public final static ComparableDataFlavor boqitemDataFlavor = new ComparableDataFlavor(
			BoqItemTable.class, "BoqItem");
	public final static ComparableDataFlavor boqitemListDataFlavor = new ComparableDataFlavor(
			BoqItemTableList.class, "BoqItemList");

	public final static ComparableDataFlavor groupCodeDataFlavor = new ComparableDataFlavor(
			GroupCodeTable.class, "GroupCode");
	public final static ComparableDataFlavor groupCodeListDataFlavor = new ComparableDataFlavor(
			GroupCodeTableList.class, "GroupCodeList");

	public final static ComparableDataFlavor gekCodeDataFlavor = new ComparableDataFlavor(
			GekCodeTable.class, "GekCode");
	
	/**
	 * The ProjectInfo pair sits between GekCode and GekCodeList; the order of declaration has no
	 * effect on matching.
	 */
	public final static ComparableDataFlavor projectInfoListDataFlavor = new ComparableDataFlavor(
			ProjectInfoTableList.class, "ProjectInfoList");
	public final static ComparableDataFlavor projectInfoDataFlavor = new ComparableDataFlavor(
			ProjectInfoTable.class, "ProjectInfo");
	public final static ComparableDataFlavor gekCodeListDataFlavor = new ComparableDataFlavor(
			GekCodeTableList.class, "GekCodeList");

	public final static ComparableDataFlavor salaryDataFlavor = new ComparableDataFlavor(
			SalaryTable.class, "Salary");
	public final static ComparableDataFlavor salaryListDataFlavor = new ComparableDataFlavor(
			SalaryTableList.class, "SalaryList");
	
	public final static ComparableDataFlavor expenseDataFlavor = new ComparableDataFlavor(
			ExpenseTable.class, "Expense");
	/**
	 * A table class without a constant here has no shared flavor in this class to match against.
	 */
	public final static ComparableDataFlavor expenseListDataFlavor = new ComparableDataFlavor(
			ExpenseTableList.class, "ExpenseList");
	
}
