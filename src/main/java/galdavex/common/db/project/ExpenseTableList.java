/*
 * Wraps an array of expense rows so they can be moved together through drag and drop or the
 * clipboard under one list flavor. The wrapper holds the caller's array by reference.
 * getExpensesCopy makes a separate set of rows by cloning each one.
 */
package galdavex.common.db.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

/**
 * Transferable wrapper for an array of expenses.
 *
 */

public class ExpenseTableList implements Transferable, Serializable
{
    /**
     * Holds the caller's array itself, not a copy, so edits to either side are shared.
     */
    private ExpenseTable[] _o_items;
    private static final DataFlavor[]   s_supportedDataFlavors =
        { DataFlavors.expenseListDataFlavor };

	private static final long serialVersionUID = 1L;

    public ExpenseTableList(ExpenseTable[] a_expenses)
    {
        setExpenses(a_expenses);
    }

    public void setExpenses(ExpenseTable[] o_items)
    {
        _o_items = o_items;
    }

    public ExpenseTable[] getExpenses()
    {
        return _o_items;
    }

    /**
     * Needs a non-null array with no null elements. Each copy comes from ExpenseTable.clone, so
     * every copied row has a null expenseId.
     */
    public ExpenseTable[] getExpensesCopy()
    {
	ExpenseTable[] o_items = new ExpenseTable[_o_items.length];
	for(int i=0;i<_o_items.length;i++)
	{
	    o_items[i] = (ExpenseTable)_o_items[i].clone();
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
     * Overridden to support DataFlavors.expenseListDataFlavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return DataFlavors.expenseListDataFlavor.equals(flavor);
    }
    /**
     * Overridden to support DataFlavors.expenseListDataFlavor.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
    {
        // Returns the wrapper itself, which still holds the original array.
        if (DataFlavors.expenseListDataFlavor.equals(flavor))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }

}
