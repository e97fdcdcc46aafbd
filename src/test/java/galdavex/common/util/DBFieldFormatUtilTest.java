package galdavex.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;

import galdavex.common.LocalDBProperties;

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
		assertEquals("1,234.57", DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal("1234.5678")));
		assertEquals(0, new BigDecimal("1234.57").compareTo(DBFieldFormatUtil.formatedRateToBigDecimal("1,234.57")));
		assertFalse(DBFieldFormatUtil.isFormatedRate("abc"));

		DBFieldFormatUtil.setLocale("el");
		assertEquals(0, new BigDecimal("1234.5").compareTo(DBFieldFormatUtil.formatedRateToBigDecimal("1.234,5")));
	}
}
