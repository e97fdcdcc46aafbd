/*
 * Checks the formatting and parsing of rates, currency amounts and timestamps. The first test
 * loads local properties from the temporary folder. With no project current, it expects commas for
 * grouping, two decimal places and the euro sign after the number. The second test makes a new
 * project current with scale 3, rounding down and its own currency symbol. Locale, install
 * directory and current project are static settings, which is why the second test sets the locale
 * back to "en" first.
 */
package galdavex.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;

import galdavex.common.LocalDBProperties;
import galdavex.common.ProjectDBUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBFieldFormatUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ratesFollowTheLocalScaleAndRounding() throws Exception {
		new File(tmp.getRoot(), "data").mkdir();
		LocalDBProperties.setInstallDirectory(tmp.getRoot().getAbsolutePath() + File.separator);
		LocalDBProperties.getInstance(true);
		// Scaled to two places, 1234.5678 becomes 1,234.57.
		assertEquals("1,234.57", DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal("1234.5678")));
		assertEquals(0, new BigDecimal("1234.57").compareTo(DBFieldFormatUtil.formatedRateToBigDecimal("1,234.57")));
		assertFalse(DBFieldFormatUtil.isFormatedRate("abc"));
		// the integer part is not rounded up, and keeps its sign
		assertEquals("9.9999999", DBFieldFormatUtil.formatRate(new BigDecimal("9.9999999")));
		assertEquals("-0.5", DBFieldFormatUtil.formatRate(new BigDecimal("-0.5")));
		// with no project current, the default euro sign follows the number
		assertEquals("1,234.50 \u20AC", DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal("1234.5")));
		assertEquals("9.9999999 \u20AC", DBFieldFormatUtil.formatCurrency(new BigDecimal("9.9999999")));
		// Parsing accepts the text as formatted, symbol and grouping included.
		assertEquals(0, new BigDecimal("1234.5").compareTo(DBFieldFormatUtil.formatedCurrencyToBigDecimal("1,234.50 \u20AC")));

		DBFieldFormatUtil.setLocale("el");
		// Under "el" the dot groups digits and the comma marks decimals.
		assertEquals(0, new BigDecimal("1234.5").compareTo(DBFieldFormatUtil.formatedRateToBigDecimal("1.234,5")));
	}

	@Test
	public void currentProjectGivesScaleRoundingAndCurrency() throws Exception {
		DBFieldFormatUtil.setLocale("en");
		ProjectDBUtil.setInstallDirectory(tmp.getRoot().getAbsolutePath() + File.separator);
		ProjectDBUtil project = ProjectDBUtil.createNewProject();
		project.getProperties().setIntProperty("project.decimal.scale", 3);
		project.getProperties().setIntProperty("project.rounding.mode", BigDecimal.ROUND_DOWN);
		project.getProperties().setProperty("project.currency.symbol", "\u20AC");
		ProjectDBUtil.setCurrentProjectDBUtil(project);
		// Rounding down at scale 3 keeps 1234.567 and drops the trailing 8.
		assertEquals("1,234.567 \u20AC", DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal("1234.5678")));
		assertEquals(0, new BigDecimal("1234.567").compareTo(DBFieldFormatUtil.formatedCurrencyToBigDecimal("1,234.567 \u20AC")));
		project.getProperties().setProperty("project.currency.symbol", "$");
		// The dollar sign is expected before the number, unlike the euro sign, which follows it.
		assertEquals("$ 2.000", DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal("2")));

		Timestamp noon = DBFieldFormatUtil.parseTimeStamp("12:30:00 PM, 2-Jan-2026");
		assertEquals("12:30:00 PM, 2-Jan-2026", DBFieldFormatUtil.formatTimeStamp(noon));
		assertEquals("2-Jan-2026", DBFieldFormatUtil.formatDate(noon));
		try {
			// Text that does not follow the timestamp pattern must raise an exception.
			DBFieldFormatUtil.parseTimeStamp("2026-01-02");
			fail();
		} catch (Exception expected) {
		}
	}
}
