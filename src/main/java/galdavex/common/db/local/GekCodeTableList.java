package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

/**
 * Holds a list of gek code table objects.
 * 
 */
public class GekCodeTableList implements Transferable, Serializable {


	/**
	 * Held by reference. The caller's array is neither copied nor checked for null.
	 */
	private GekCodeTable[] _o_items;

	private static final DataFlavor[] s_supportedDataFlavors = 
	{DataFlavors.gekCodeListDataFlavor};
	
	/**
	 * Fixed so serialized lists stay readable while the class shape stays compatible.
	 */
	private static final long serialVersionUID = 1L;		

	public GekCodeTableList(GekCodeTable[] items){
		setGekCodes(items);
	} 

	public void setGekCodes(GekCodeTable[] items){
		_o_items = items;
	}
	public GekCodeTable[] getGekCodes(){
		return _o_items;
	}
	/**
	 * Get a copy of gekCodes.
	 */
	public GekCodeTable[] getGekCodesCopy(){
		// Each element is cloned, so edits to the copies leave the held records alone. An empty
		// array gives an empty copy. A null array or a null element throws NullPointerException.
		GekCodeTable[] copies = new GekCodeTable[_o_items.length];
		for (int i = 0; i < _o_items.length; i++)
			copies[i] = (GekCodeTable) _o_items[i].clone();	
		return copies;
	}

	/**
	 * Returns the DataFlavors this object supports.
	 * @return DataFlavor[]
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return s_supportedDataFlavors;
	}

	/**
	 * Tests <tt>flavor</tt> and returns <code>true</code> if this object supports the type.
	 * If <tt>flavor</tt> is null, returns <code>false</code>.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavors.gekCodeListDataFlavor.equals(flavor);
	}

	/**
	 * Returns the object in the requested data flavor.  If <tt>flavor</tt>
	 * is <code>DataFlavors.gekCodeListDataFlavor</code> the data will
	 * be returned as a <code>GekCodeTableList</code>.
	 */
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

		if (DataFlavors.gekCodeListDataFlavor.equals(flavor)) {
			// The list itself is returned, sharing its array and records. Call getGekCodesCopy for
			// independent records.
			return this;
		}else{
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
