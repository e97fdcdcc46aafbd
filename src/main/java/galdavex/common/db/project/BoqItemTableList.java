/*
 * Wraps an array of boq items as an AWT Transferable that offers a single data flavor and hands
 * out the list itself as the transfer data. A receiver therefore gets the very same array, and
 * calls getBoqItemsCopy or getBoqItemsDeepCopy to obtain items independent of the source.
 */
package galdavex.common.db.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

public class BoqItemTableList
    implements Transferable, Serializable
{
    /**
     * Stored as passed, with no copy, and returned as the same array by getBoqItems.
     */
    private BoqItemTable[] items;
    private static final DataFlavor[] supportedDataFlavors = new DataFlavor[]
    {
        DataFlavors.boqitemListDataFlavor
    };
    private static final long serialVersionUID = 1L;

    public BoqItemTableList(BoqItemTable[] items)
    {
        setBoqItems(items);
    }

    public void setBoqItems(BoqItemTable[] items)
    {
        this.items = items;
    }

    public BoqItemTable[] getBoqItems()
    {
        return items;
    }

    public BoqItemTable[] getBoqItemsCopy()
    {
        // Uses each item's clone(). A null array or a null element throws NullPointerException,
        // and an empty array gives an empty copy.
        BoqItemTable[] items2 = new BoqItemTable[items.length];

        // clone all boqItems
        for (int i = 0; i < items.length; i++)
        {
            items2[i] = (BoqItemTable)items[i].clone();
        }

        return items2;
    }

    public BoqItemTable[] getBoqItemsDeepCopy()
    {
        // Same as getBoqItemsCopy, but through each item's deepCopy().
        BoqItemTable[] items2 = new BoqItemTable[items.length];

        // deep copy all boqItems
        for (int i = 0; i < items.length; i++)
        {
            items2[i] = (BoqItemTable)items[i].deepCopy();
        }

        return items2;
    }

    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        return supportedDataFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return DataFlavors.boqitemListDataFlavor.equals(flavor);
    }

    public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        // The list itself is returned, not a copy; any other flavor, null included, throws
        // UnsupportedFlavorException.
        if (DataFlavors.boqitemListDataFlavor.equals(flavor))
        {
            return this;
        }
        else
        {
            throw new UnsupportedFlavorException(flavor);
        }
    }

}
