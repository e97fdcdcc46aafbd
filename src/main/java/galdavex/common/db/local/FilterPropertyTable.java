/*
 * Holds one row of a saved filter: whether the condition is in use, the field it applies to and
 * its restriction text, plus a reference back to the owning filter. clone copies the id and the
 * three values but not the filterTable reference, which stays null in the copy.
 */
package galdavex.common.db.local;

/**
 * filter_property_table
 */
public class FilterPropertyTable
{
	// private primary key	
	private Long _primaryKey = null;

	private Boolean use = null;
	// field type : character varying(255), field name : field
	private String field = null;
	// field type : character varying(255), field name : restriction
	private String restriction = null;	
	// Ref
	private FilterTable filterTable = null;
	/**
	 * Constructor
	 */
	public FilterPropertyTable()
	{
	}

	public Long getFilterPropertyId()
	{
		return this._primaryKey;
	}
	public void setFilterPropertyId(Long id)
	{
		this._primaryKey = id;
	}
	public Boolean getUse()
	{
		return this.use;
	}

	public void setUse(Boolean use)
	{
		this.use = use;
	}

	public String getField()
	{
		return this.field;
	}

	public void setField(String field)
	{
		this.field = field;
	}
	public String getRestriction()
	{
		return this.restriction;
	}

	public void setRestriction(String restriction)
	{
		this.restriction = restriction;
	}
	/**
	 * The copy keeps the same primary key, so it still identifies the same stored row.
	 */
	public Object clone()
	{
		FilterPropertyTable clone = new FilterPropertyTable();

		clone.setFilterPropertyId(getFilterPropertyId());
		clone.setField(getField());		
		clone.setRestriction(getRestriction());		
		clone.setUse(getUse());				
	
		return clone;
	}

	public FilterTable getFilterTable() {
		return filterTable;
	}

	public void setFilterTable(FilterTable filterTable) {
		this.filterTable = filterTable;
	}	
}
