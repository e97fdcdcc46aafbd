package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

/**
 * Holds a list of group code table objects.
 * 
 */
public class GroupCodeTableList implements Transferable, Serializable {


	/**
	 * Held by reference. The caller's array is neither copied nor checked for null.
	 */
	private GroupCodeTable[] _o_items;

	private static final DataFlavor[] s_supportedDataFlavors = 
	{DataFlavors.groupCodeListDataFlavor};
	
	/**
	 * Fixed so serialized lists stay readable while the class shape stays compatible.
	 */
	private static final long serialVersionUID = 1L;		

	public GroupCodeTableList(GroupCodeTable[] items){
		setGroupCodes(items);
	} 

	public void setGroupCodes(GroupCodeTable[] items){
		_o_items = items;
	}
	public GroupCodeTable[] getGroupCodes(){
		return _o_items;
	}
	/**
	 * Get a copy of groupCodes.
	 */
	public GroupCodeTable[] getGroupCodesCopy(){
		// Each element is cloned, so edits to the copies leave the held records alone. An empty
		// array gives an empty copy. A null array or a null element throws NullPointerException.
		GroupCodeTable[] copies = new GroupCodeTable[_o_items.length];
		for (int i = 0; i < _o_items.length; i++)
			copies[i] = (GroupCodeTable) _o_items[i].clone();	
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
		return DataFlavors.groupCodeListDataFlavor.equals(flavor);
	}

	/**
	 * Returns the object in the requested data flavor.  If <tt>flavor</tt>
	 * is <code>DataFlavors.groupCodeListDataFlavor</code> the data will
	 * be returned as a <code>GroupCodeTableList</code>.
	 */
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

		if (DataFlavors.groupCodeListDataFlavor.equals(flavor)) {
			// The list itself is returned, sharing its array and records. Call getGroupCodesCopy
			// for independent records.
			return this;
		}else{
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
