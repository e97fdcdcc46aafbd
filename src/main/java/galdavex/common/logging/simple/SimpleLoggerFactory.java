/*
 * Creates loggers that print to standard output and share one date formatter built by initialize.
 * initialize must run once before getLogger; calling it again, or calling getLogger first, throws
 * IllegalStateException.
 */
package galdavex.common.logging.simple;

import java.text.SimpleDateFormat;

import galdavex.common.logging.Logger;
import galdavex.common.logging.LoggerFactory;

public class SimpleLoggerFactory implements LoggerFactory {

	public static final String DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS";

	private SimpleDateFormat formatter = null;
	private boolean isInitialized = false;

	/**
	 * The file name is never read, so every logger gets the default timestamp pattern.
	 */
	public void initialize(String configFilename) {
		if (isInitialized) {
			throw new IllegalStateException("SimpleLoggerFactory already initialized");
		} else {
			// No config file for SimpleLoggerFactory

			formatter = new SimpleDateFormat(DEFAULT_TIMESTAMP_FORMAT);
			isInitialized = true;
		}
	}

	public Logger getLogger(String name) {
		if (isInitialized) {
			return(new SimpleLogger(name, formatter));
		} else {
			throw new IllegalStateException("SimpleLoggerFactory has not been initialized");
		}
	}

	/**
	 * Only flushes System.out; later getLogger calls still work.
	 */
	public void shutdown() {
		// Need to flush System.out
		System.out.flush();
	}
}
