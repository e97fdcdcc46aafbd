package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

/**
 * Transferable wrapper that moves several labor rows together under the list flavor.
 */
public class LaborTableList  implements Transferable, Serializable {
    /** The list of data  */
    private LaborTable []_o_items;    

    private static final DataFlavor[] s_supportedDataFlavors = {
        DataFlavors.laborListDataFlavor
    };

    private static final long serialVersionUID = 1L;
            
    public LaborTableList(LaborTable[] items )
    {
        this.setLabors(items);
    }
    public void setLabors( LaborTable []items)
    {
        // Stores the array as given, without copying, so the caller and this list share it.
        _o_items = items;
    }
    public LaborTable [] getLabors()
    {
        // Returns the stored array itself, so changes to it show up in this list.
        return _o_items;  
    }
    public LaborTable [] getLaborsCopy()
    {
        // Deep copy made through each row's clone. A null array or a null element throws
        // NullPointerException. Cloning also stores zero for any null rate or IKA in the source
        // rows.
        LaborTable [] labors = new LaborTable[_o_items.length];
        for( int i=0; i<_o_items.length; i++ ){
            labors[i] = (LaborTable) _o_items[i].clone();
        }
        return labors;  
    }
	/*
	 * Transferable Interface
	 */
	/**
	 * Returns an array of flavors in which this Transferable can provide the data.
	 *  
	 * A typical Transferable will support one flavor, but an arbitrary number
	 * of flavors may be supported.
	 * 
	 * @return An array of data flavors in which this data transfer can be provided.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return s_supportedDataFlavors;
	}
	/**
	 * Returns whether or not the specified data flavor is supported for
	 * this object.
	 * @param flavor the requested flavor for the data
	 * @return boolean indicating whether or not the data flavor is supported
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return (DataFlavors.laborListDataFlavor.equals(flavor));
	}
	/**
	 * Returns an object which represents the data to be transferred.  The class
	 * of the object returned is defined by the representation class of the flavor.
	 *
	 * @param flavor the requested flavor for the data
	 * @see DataFlavor#getRepresentationClass
	 * @exception IOException                if the data is no longer available
	 *              in the requested flavor.
	 * @exception UnsupportedFlavorException if the requested data flavor is
	 *              not supported.
	 */
	public synchronized Object getTransferData(DataFlavor flavor) throws IOException, UnsupportedFlavorException {
		if (DataFlavors.laborListDataFlavor.equals(flavor)) {
			// Returns this wrapper, so the receiver shares its array with the sender.
			return this;
		}else{
			throw new UnsupportedFlavorException(flavor);
		}
	}

}
