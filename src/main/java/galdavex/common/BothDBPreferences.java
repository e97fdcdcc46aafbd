package galdavex.common;

import java.math.BigDecimal;
import java.util.Properties;

import galdavex.common.db.local.EquipmentTable;

/**
 * It gives back parameters relative to both db. In case of Local DB it returns
 * parameters relative to it, while in case of Project DB, it makes references
 * to this specific Project DB and returns right parameters... So there is no
 * need to know exactly what is the operative DB
 */
public class BothDBPreferences extends Properties {

	/**
	 * Extends Properties, but every getter reads either the current Project DB or
	 * LocalDBProperties. Its own table is not consulted.
	 */
	private static final long serialVersionUID = 1L;

	private static BothDBPreferences s_instance = null;

	// DB fields => just the field, not connected to any DB..
	private static final String LOCAL_BIG_DECIMAL_SCALE = LocalDBProperties.FIELDS[6];
	/**
	 * These keys depend on the order of LocalDBProperties.FIELDS. Reordering that array changes
	 * which local setting is read here.
	 */
	private static final String LOCAL_BIG_DECIMAL_DIVIDER_SCALE = LocalDBProperties.FIELDS[7];
	private static final String LOCAL_BIG_DECIMAL_ROUND_MODE = LocalDBProperties.FIELDS[8];
	private static final String PROJECT_BIG_DECIMAL_SCALE = "project.decimal.scale";
	private static final String PROJECT_BIG_DECIMAL_ROUND_MODE = "project.rounding.mode";
	private static final String PROJECT_BIG_DECIMAL_DIVIDER_SCALE = "project.divider.scale";

	/**
	 * These are instance fields of the singleton, so setFuelPriceKeys changes the matching for
	 * every caller.
	 */
	private String DIESEL_PRICE_KEY = "DIESEL";
	private String PETROL_PRICE_KEY = "PETROL";
	private String ELECTRIC_PRICE_KEY = "ELECTRIC";
	private String OTHER_PRICE_KEY = "OTHER";

	private String DEFAULT_CURRENCY_SYMBOL = "€";

	private BothDBPreferences() {
	}

	public void setFuelPriceKeys(String diesel, String petrol, String electric,
			String other) {
		DIESEL_PRICE_KEY = diesel;
		PETROL_PRICE_KEY = petrol;
		ELECTRIC_PRICE_KEY = electric;
		OTHER_PRICE_KEY = other;
	}

	public void setDefaultCurrencySymbol(String currencySymbol) {
		DEFAULT_CURRENCY_SYMBOL = currencySymbol;
	}

	public int getBigDecimalRoundingMode() {

		// The branch is chosen on each call. The result follows whichever Project DB is current at
		// that moment, and the local settings apply only when none is.
		if (ProjectDBUtil.currentProjectDBUtil() != null) {
			return ProjectDBUtil.currentProjectDBUtil().getProperties()
					.getIntProperty(PROJECT_BIG_DECIMAL_ROUND_MODE);

		} else {
			return LocalDBProperties.getInstance(false).getIntProperty(
					LOCAL_BIG_DECIMAL_ROUND_MODE);
		}
	}

	public int getBigDecimalScale() {

		if (ProjectDBUtil.currentProjectDBUtil() != null) {
			return ProjectDBUtil.currentProjectDBUtil().getProperties()
					.getIntProperty(PROJECT_BIG_DECIMAL_SCALE);
		} else {
			return LocalDBProperties.getInstance(false).getIntProperty(
					LOCAL_BIG_DECIMAL_SCALE);
		}
	}

	public int getBigDecimalDividerScale() {

		if (ProjectDBUtil.currentProjectDBUtil() != null) {
			return ProjectDBUtil.currentProjectDBUtil().getProperties()
					.getIntProperty(PROJECT_BIG_DECIMAL_DIVIDER_SCALE);

		} else {
			return LocalDBProperties.getInstance(false).getIntProperty(
					LOCAL_BIG_DECIMAL_DIVIDER_SCALE);
		}
	}

	/**
	 * If true, the fuel prices have been customized in a particular Project
	 * DB and the value will be taken from these properties instead of the
	 * default.
	 */
	public boolean hasCustomFuelPrices() {

		// if a Project is selected => check if the custom props are stored...
		if (ProjectDBUtil.currentProjectDBUtil() != null) {
			// Always false when no Project DB is current, whatever the stored flag says.
			boolean useCustomProps = ProjectDBUtil.currentProjectDBUtil()
					.getProperties().getBooleanProperty("project.energy.prices.use");

			if (useCustomProps) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This needs a current Project DB and the matching price stored as a decimal string, such as
	 * "1.25". A fuel type matching none of the four keys gives null. Matching is exact and
	 * case-sensitive.
	 */
	public BigDecimal getCustomFuelPrice(EquipmentTable equipElement) {

		if (equipElement.getFuelType().equals(DIESEL_PRICE_KEY)) {

			String dieselPrice = ProjectDBUtil.currentProjectDBUtil()
					.getProperties().getProperty("project.diesel.price");

			return new BigDecimal(dieselPrice);

		} else if (equipElement.getFuelType().equals(OTHER_PRICE_KEY)) {

			String otherPrice = ProjectDBUtil.currentProjectDBUtil()
					.getProperties().getProperty("project.other.energy.price");

			return new BigDecimal(otherPrice);

		} else if (equipElement.getFuelType().equals(ELECTRIC_PRICE_KEY)) {

			String electricityPrice = ProjectDBUtil.currentProjectDBUtil()
					.getProperties().getProperty("project.electricity.price");

			return new BigDecimal(electricityPrice);

		} else if (equipElement.getFuelType().equals(PETROL_PRICE_KEY)) {

			String petrolPrice = ProjectDBUtil.currentProjectDBUtil()
					.getProperties().getProperty("project.petrol.price");

			return new BigDecimal(petrolPrice);

		} else {
			return null;
		}
	}

	public String getCurrencySymbol() {

		if (ProjectDBUtil.currentProjectDBUtil() != null) {
			return ProjectDBUtil.currentProjectDBUtil().getProperties()
					.getProperty("project.currency.symbol");
		} else {
			// Used only when no Project DB is current. With a project open, its own symbol is
			// returned even if it is absent.
			return DEFAULT_CURRENCY_SYMBOL;
		}
	}

	/**
	 * Lazily created singleton shared by all callers.
	 */
	public static BothDBPreferences getInstance() {

		if (s_instance == null)
			s_instance = new BothDBPreferences();

		return s_instance;
	}
}
