package galdavex.common.db.project;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import galdavex.common.DataFlavors;

public class SalaryTable implements Transferable, Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String[] FIELDS = {"salaryIncId", "description", "category",
	"salary", "factor", "months","compensation", "total"};

    private Long salaryId = null;
    /**	 Description */
    private String description = null;
    /**	 Category */
    private String category = null;

    private BigDecimal factor = null;

    private BigDecimal salary = null;

    private BigDecimal months = null;

    private BigDecimal customCompensation = null;

    /**
     * Starts at 0 rather than null, and clone carries the value over.
     */
    private Long salaryIncId = new Long(0);

    /**
     * Static: names added through any instance apply to every SalaryTable. Duplicates are kept.
     */
    private static ArrayList compensationCategoryNames =
	new ArrayList();

    public SalaryTable()
    {
    }

    /**
     * Copies every field except salaryId. The source's effective compensation, whether calculated
     * or custom, becomes the copy's custom compensation. A zero value still counts as unset there.
     */
    public Object clone()
    {
	SalaryTable o_salary = new SalaryTable();

	o_salary.setCategory(this.getCategory());
	o_salary.setDescription(this.getDescription());
	o_salary.setSalary(this.getSalary());
	o_salary.setSalaryIncId(this.getSalaryIncId());

	o_salary.setFactor(this.getFactor());
	o_salary.setMonths(this.getMonths());
	o_salary.setCompensation(this.getCompensation());

	return o_salary;
    }


    public Long getSalaryId()
    {
        return salaryId;
    }

    public void setSalaryId(Long salaryId)
    {
        this.salaryId = salaryId;
    }

    /**
     * @return Returns the salaryIncId.
     */
    public Long getSalaryIncId()
    {
        return salaryIncId;
    }
    /**
     * @param salaryIncId The salaryIncId to set.
     */
    public void setSalaryIncId(Long salaryIncId)
    {
        this.salaryIncId = salaryIncId;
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
     * @return Returns the category.
     */
    public String getCategory()
    {
        return category;
    }

    /**
     * @param category The category to set.
     */
    public void setCategory(String category)
    {
        this.category = category;
    }

    /**
     * @return Returns the salary.
     */
    public BigDecimal getSalary()
    {
        return salary;
    }

    /**
     * @param salary The salary to set.
     */
    public void setSalary(BigDecimal salary)
    {
        this.salary = salary;
    }


    /**
     * @return Returns the factor.
     */
    public BigDecimal getFactor()
    {
        return factor;
    }

    /**
     * @param factor The factor to set.
     */
    public void setFactor(BigDecimal factor)
    {
        this.factor = factor;
    }


    /**
     * @return Returns the months.
     */
    public BigDecimal getMonths()
    {
        return months;
    }

    /**
     * @param months The months to set.
     */
    public void setMonths(BigDecimal months)
    {
        this.months = months;
    }

    /**
     * Only categories registered through addCompensationCategoryName earn compensation. Months
     * must then be non-null, and fractional months are dropped.
     */
    public BigDecimal getCalculatedCompensation()
    {
	if(category != null)
	{
	    if(compensationCategoryNames.contains(category))
	    {
		int m_months = months.toBigInteger().intValue();
		int[] a_times = new int[25];

		// multipliers for ten or more years of service, indexed by years
		for(int i=10;i<25;i++)
		    a_times[i] = i - 4;

		int m_value = 0;

		// Salaries paid by months served: under 2 months 0, under 12 one, under 48 two, under 72
		// three, under 96 four, under 120 five. From 120 months the multiplier is whole years
		// minus 4, so 150 months is 12 years and gives 8. 300 months or more take the table's
		// last entry, 20.
		if(m_months < 2)
		    m_months = 0;
		else if(m_months < 12)
		    m_months = 1;
		else if(m_months < 48)
		    m_months = 2;
		else if(m_months < 72)
		    m_months = 3;
		else if(m_months < 96)
		    m_months = 4;
		else if(m_months < 120)
		    m_months = 5;
		else
		    m_months = a_times[Math.min(m_months/12, a_times.length - 1)];

		return new BigDecimal(m_months).multiply(salary);
	    }
	}

	return new BigDecimal("0");
    }

    /**
     * Salary × months × factor + compensation, e.g. 1000 × 12 × 1.5 + 2000 = 20000. Salary, months
     * and factor must be non-null.
     */
    public BigDecimal getTotal()
    {
	return getSalary().multiply(getMonths()).multiply(getFactor()).add(getCompensation());
    }

    /**
     * Adds to the shared static list, not to this instance.
     */
    public void addCompensationCategoryName(String name)
    {
	compensationCategoryNames.add(name);
    }

    /**
     * @return Returns the customCompensation.
     */
    public BigDecimal getCustomCompensation()
    {
        return customCompensation;
    }
    /**
     * @param customCompensation The customCompensation to set.
     */
    public void setCustomCompensation(BigDecimal customCompensation)
    {
        this.customCompensation = customCompensation;
    }

    /**
     * A custom compensation equal to zero is treated as unset and falls back to the calculated
     * value. equals is scale-sensitive, so 0.00 is still returned as custom.
     */
    public BigDecimal getCompensation()
    {
	if(getCustomCompensation() != null && !getCustomCompensation()
		.equals(new BigDecimal("0")))
	    return getCustomCompensation();

	return getCalculatedCompensation();
    }

    public void setCompensation(BigDecimal compensation)
    {
	setCustomCompensation(compensation);
    }

    private static final DataFlavor[]   s_supportedDataFlavors =
        { DataFlavors.salaryDataFlavor };
    /**
     * Overridden to return DataFlavors of supported flavors.
     */
    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        return s_supportedDataFlavors;
    }
    /**
     * Overridden to support DataFlavors.salaryDataFlavor.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return DataFlavors.salaryDataFlavor.equals(flavor);
    }
    /**
     * Overridden to support DataFlavors.salaryDataFlavor.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
    {
        if (DataFlavors.salaryDataFlavor.equals(flavor))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }
}
