/*
 * Checks that the log4j factory reads the properties file named by the config system property.
 * That file sets the root logger to DEBUG and sends "level category - message" lines to a file in
 * the temporary folder. Both properties are set before the first Logger.getLogger, and
 * Logger.shutdown runs before the output file is read back.
 */
package galdavex.common.logging;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jLoggerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void log4jFactoryIsConfiguredFromTheFileNamedByTheSystemProperty() throws Exception {
		File log = new File(tmp.getRoot(), "out.log");
		File config = new File(tmp.getRoot(), "log4j.properties");
		FileWriter w = new FileWriter(config);
		w.write("log4j.rootLogger=DEBUG, F\n"
				+ "log4j.appender.F=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.F.File=" + log.getAbsolutePath().replace("\\", "/") + "\n"
				+ "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.F.layout.ConversionPattern=%p %c - %m%n\n");
		w.close();
		System.setProperty(Logger.LOGGER_FACTORY_KEY, "galdavex.common.logging.log4j.Log4jLoggerFactory");
		System.setProperty(Logger.LOGGER_FACTORY_CONFIG_KEY, config.getAbsolutePath());

		Logger logger = Logger.getLogger("estimating");
		logger.debug("kept");
		logger.trace("dropped");
		assertTrue(logger.isDebugEnabled());
		assertFalse(logger.isTraceEnabled());
		Logger.shutdown();

		String text = new String(Files.readAllBytes(log.toPath()));
		assertEquals("DEBUG estimating - kept", text.trim());
	}
}
