/*
 * Holds one expense row that can be serialized and passed through drag and drop or the clipboard.
 * Each row has a code, description and unit, a quantity, months or percent, and a rate. The rate
 * comes from getRate: customRate when it is set, otherwise the sum of the four component rates
 * from getCalculatedRate. getTotalCost multiplies that rate by the quantity and then by months or
 * by percent. Both getTotalCost and getCalculatedRate write zero into null fields, so reading a
 * total changes the object's state.
 */
package galdavex.common.db.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;

import galdavex.common.DataFlavors;

public class ExpenseTable implements Transferable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Property names in display order; "rate" and "totalCost" are served by computed getters, not
     * stored fields.
     */
    public static final String[] FIELDS = {"code", "description", "unit",
	    "materialRate", "subconstractorsRate",
	    "laborRate","miscRate", "quantity",
	    "rate", "months", "percent", "totalCost"};

    /**
     * The only field clone does not copy, so a clone always has a null id.
     */
    private Long expenseId = null;

    /**	Code */
    private String code = null;
    /**	Description */
    private String description = null;
    /**	Unit */
    private String unit = null;

    private BigDecimal quantity = null;
    /**
     * When non-null it replaces the calculated rate, even if it is zero; setRate writes here.
     */
    private BigDecimal customRate = null;
    /**
     * getTotalCost uses months when it is nonzero and falls back to percent only when months is
     * zero.
     */
    private BigDecimal months = null, percent = null;


    /**
     * The four component rates are added together by getCalculatedRate when no custom rate is set.
     */
    private BigDecimal materialRate = null;
    private BigDecimal subcontractorsRate = null;
    private BigDecimal laborRate = null;
    private BigDecimal miscRate = null;

    public ExpenseTable()
    {

    }

    /**
     * Builds the copy through the setters. Sharing the BigDecimal and String references is
     * harmless because both types are immutable.
     */
    public Object clone()
    {
	ExpenseTable o_expense = new ExpenseTable();

	o_expense.setCode(this.getCode());
	o_expense.setDescription(this.getDescription());
	o_expense.setUnit(this.getUnit());

	o_expense.setQuantity(this.getQuantity());
	o_expense.setCustomRate(this.getCustomRate());
	o_expense.setMonths(this.getMonths());
	o_expense.setPercent(this.getPercent());

	o_expense.setMaterialRate(this.getMaterialRate());
	o_expense.setSubcontractorsRate(this.getSubcontractorsRate());
	o_expense.setLaborRate(this.getLaborRate());
	o_expense.setMiscRate(this.getMiscRate());
		return o_expense;
    }

    /**
     * @return Returns the expenseId.
     */
    public Long getExpenseId()
    {
        return expenseId;
    }

    /**
     * @param expenseId The expenseId to set.
     */
    public void setExpenseId(Long expenseId)
    {
        this.expenseId = expenseId;
    }

    /**
     * @return Returns the code.
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @param code The code to set.
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description The description to set.
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return Returns the unit.
     */
    public String getUnit()
    {
        return unit;
    }

    /**
     * @param unit The unit to set.
     */
    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public BigDecimal getQuantity()
    {
	return quantity;
    }

    public void setQuantity(BigDecimal quantity)
    {
	this.quantity = quantity;
    }

    public BigDecimal getCustomRate()
    {
	return customRate;
    }

    public void setCustomRate(BigDecimal customRate)
    {
	this.customRate = customRate;
    }

    public BigDecimal getMonths()
    {
	return months;
    }

    public void setMonths(BigDecimal months)
    {
	this.months = months;
    }

    public BigDecimal getPercent()
    {
	return percent;
    }

    public void setPercent(BigDecimal percent)
    {
	this.percent = percent;
    }

    /**
     * Null quantity, months and percent are stored back as zero before the arithmetic, so this
     * getter mutates the object.
     */
    public BigDecimal getTotalCost()
    {
	if(quantity == null)
	    quantity = new BigDecimal("0");
	if(months == null)
	    months = new BigDecimal("0");
	if(percent == null)
	    percent = new BigDecimal("0");

	if(getRate() != null && quantity != null)
	{
	    // Example: rate 10, quantity 3, months 2 gives 60. With months 0 and percent 50 it gives
	    // 10 × 3 × 50 × 0.01 = 15.00. When both are nonzero, percent is ignored.
	    if(months.signum() != 0)
		return getRate().multiply(quantity.multiply(months));
	    else if(percent.signum() != 0)
		return getRate().multiply(quantity.multiply(percent))
		    .multiply(new BigDecimal("0.01"));
	}
	// Reached when months and percent are both zero, including when both started as null.
	return new BigDecimal("0");
    }

    /**
     * Strips the last dot-separated segment, so code "1.2.3" gives "1.2". A code with no dot, such
     * as "5", gives "0". The code must be non-null.
     */
    public String getCategory()
    {
	if(code.indexOf(".") == -1)
	    return "0";

	if(code.equals(""))
	    return "";

	return code.substring(0,code.lastIndexOf("."));
    }


    /**
     * @return Returns the laborRate.
     */
    public BigDecimal getLaborRate()
    {
        return laborRate;
    }

    /**
     * @param laborRate The laborRate to set.
     */
    public void setLaborRate(BigDecimal laborRate)
    {
        this.laborRate = laborRate;
    }

    /**
     * @return Returns the subcontractorsRate.
     */
    public BigDecimal getSubcontractorsRate()
    {
        return subcontractorsRate;
    }

    /**
     * @param subcontractorsRate The subcontractorsRate to set.
     */
    public void setSubcontractorsRate(BigDecimal subcontractorsRate)
    {
        this.subcontractorsRate = subcontractorsRate;
    }

    /**
     * @return Returns the materialRate.
     */
    public BigDecimal getMaterialRate()
    {
        return materialRate;
    }

    /**
     * @param materialRate The materialRate to set.
     */
    public void setMaterialRate(BigDecimal materialRate)
    {
        this.materialRate = materialRate;
    }

    public BigDecimal getMiscRate()
    {
        return miscRate;
    }

    /**
     * @param miscRate The miscRate to set.
     */
    public void setMiscRate(BigDecimal miscRate)
    {
        this.miscRate = miscRate;
    }

    /**
     * Null component rates are stored back as zero through the setters, so this also changes the
     * object. The rate is per unit: 2 + 3 + 4 + 1 = 10, whatever the quantity.
     */
    public BigDecimal getCalculatedRate()
    {
	if(getMaterialRate() == null)
	    setMaterialRate(new BigDecimal("0"));
	if(getSubcontractorsRate() == null)
	    setSubcontractorsRate(new BigDecimal("0"));
	if(getLaborRate() == null)
	    setLaborRate(new BigDecimal("0"));
	if(getMiscRate() == null)
	    setMiscRate(new BigDecimal("0"));

	return getMaterialRate().add(getSubcontractorsRate()).add(getLaborRate()).add(getMiscRate());
    }

    /**
     * Only a null custom rate falls through to the calculation. That fallback also writes zeros
     * into null component rates.
     */
    public BigDecimal getRate()
    {
	if(getCustomRate() != null)
	    return getCustomRate();

	return getCalculatedRate();
    }

    /**
     * Passing null clears the override, and getRate goes back to the calculated sum.
     */
    public void setRate(BigDecimal rate)
    {
	setCustomRate(rate);
    }

    private static final DataFlavor[]   s_supportedDataFlavors =
        { DataFlavors.expenseDataFlavor };
    /**
     * Overridden to return DataFlavors of supported flavors.
     */
    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        return s_supportedDataFlavors;
    }
    /**
     * Overridden to support DataFlavors.expenseDataFlavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return DataFlavors.expenseDataFlavor.equals(flavor);
    }
    /**
     * Overridden to support DataFlavors.expenseDataFlavor.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
    {
        // Hands out this object itself rather than a clone, so the receiver sees later changes.
        if (DataFlavors.expenseDataFlavor.equals(flavor))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }
}
