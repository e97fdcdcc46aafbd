/*
 * Checks that, with the log4jboss factory set before Logger.getLogger, trace calls reach the
 * same-named log4j logger at the JBoss TRACE level, which an anonymous appender records along with
 * the message.
 */
package galdavex.common.logging;

import static org.junit.Assert.*;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.AppenderSkeleton;
import org.jboss.logging.XLevel;
import org.junit.Test;

public class Log4jBossLoggerTest {
	@Test
	public void traceUsesTheJBossLevel() {
		System.setProperty(Logger.LOGGER_FACTORY_KEY, "galdavex.common.logging.log4jboss.Log4jLoggerFactory");
		final StringBuffer seen = new StringBuffer();
		org.apache.log4j.Logger target = org.apache.log4j.Logger.getLogger("server");
		target.setLevel(XLevel.TRACE);
		target.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				// Compares by identity, so "true" needs the very XLevel.TRACE object, not just a
				// level of the same name.
				seen.append(event.getLevel() == XLevel.TRACE).append(' ').append(event.getMessage());
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
		Logger logger = Logger.getLogger("server");
		assertTrue(logger.isTraceEnabled());
		logger.trace("step");
		assertEquals("true step", seen.toString());
	}
}
