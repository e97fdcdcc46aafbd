/*
 * Holds a saved filter's header (id, name, type, description and last update time) together with
 * the list of its property rows. clone copies only the header fields. The copy's
 * filterPropertyList stays null, so callers that need the properties must clone and attach them
 * themselves.
 */
package galdavex.common.db.local;

import java.sql.Timestamp;
import java.util.List;

public class FilterTable
{
	// private primary key
	private Long _primaryKey = null;


	// field type : timestamp without time zone, field name : last_update
	private Timestamp lastUpdate = null;
	// field type : character varying(255), field name : filter_name
	private String filterName = null;
	// field type : character varying(255), field name : filter_type
	private String filterType = null;
	// field type : character varying(255), field name : filter_description
	private String filterDescription = null;

	// Ref
	private List	filterPropertyList	= null;	

	/**
	 * Constructor
	 */
	public FilterTable()
	{
	}

	public Long getFilterId()
	{
		return this._primaryKey;
	}
	public void setFilterId(Long id)
	{
		this._primaryKey = id;
	}
	public Timestamp getLastUpdate()
	{
		return this.lastUpdate;
	}

	public void setLastUpdate(Timestamp lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	public String getFilterName()
	{
		return this.filterName;
	}

	public void setFilterName(String filterName)
	{
		this.filterName = filterName;
	}
	public String getFilterType()
	{
		return this.filterType;
	}

	public void setFilterType(String filterType)
	{
		this.filterType = filterType;
	}

	public String getFilterDescription()
	{
		return this.filterDescription;
	}
	public void setFilterDescription(String filterDescription)
	{
		this.filterDescription = filterDescription;
	}

	/**
	 * The copy shares the original's Timestamp object and keeps the same primary key, so both
	 * point at the same stored filter.
	 */
	public Object clone()
	{
		FilterTable clone = new FilterTable();

		clone.setFilterId(getFilterId()); 
		clone.setFilterDescription(getFilterDescription());
		clone.setFilterName(getFilterName());
		clone.setFilterType(getFilterType());
		clone.setLastUpdate(getLastUpdate());		

		return clone;
	}

	/**
	 * The list is returned as it is held, so changes made through it alter this filter's own
	 * property list.
	 */
	public List getFilterPropertyList() {
		return filterPropertyList;
	}
	public void setFilterPropertyList(List filterPropertyList) {
		this.filterPropertyList = filterPropertyList;
	}
	
}
