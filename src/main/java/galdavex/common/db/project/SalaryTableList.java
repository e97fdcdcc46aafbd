/*
 * Wraps an array of salary rows so they can be moved together through drag and drop or the
 * clipboard under one list flavor. The array is held by reference. getSalarysCopy makes
 * independent rows by cloning each one through SalaryTable.clone.
 */
package galdavex.common.db.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

/**
 * Transferable wrapper for an array of salaries.
 */

public class SalaryTableList implements Transferable, Serializable
{
    /**
     * Holds the caller's array itself, not a copy, so changes on either side are shared.
     */
    private SalaryTable[] _o_items;
    private static final DataFlavor[]   s_supportedDataFlavors =
        { DataFlavors.salaryListDataFlavor };

    private static final long serialVersionUID = 1L;

    public SalaryTableList(SalaryTable[] a_salaries)
    {
        setSalarys(a_salaries);
    }

    public void setSalarys(SalaryTable[] o_items)
    {
        _o_items = o_items;
    }

    public SalaryTable[] getSalarys()
    {
        return _o_items;
    }

    /**
     * Needs a non-null array with no null elements. SalaryTable.clone leaves salaryId unset. It
     * also stores getCompensation into the custom field, so a nonzero calculated compensation
     * becomes a fixed custom value on the copy.
     */
    public SalaryTable[] getSalarysCopy()
    {
	SalaryTable[] o_items = new SalaryTable[_o_items.length];
	for(int i=0;i<_o_items.length;i++)
	{
	    o_items[i] = (SalaryTable)_o_items[i].clone();
	}
	return o_items;
    }
   /**
     * Overridden to return DataFlavors of supported flavors.
     */
    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        return s_supportedDataFlavors;
    }
    /**
     * Overridden to support DataFlavors.salaryListDataFlavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return DataFlavors.salaryListDataFlavor.equals(flavor);
    }
    /**
     * Overridden to support DataFlavors.salaryListDataFlavor.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
    {
        // Returns the wrapper itself, which still holds the original array.
        if (DataFlavors.salaryListDataFlavor.equals(flavor))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }
}
