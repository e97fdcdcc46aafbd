package galdavex.common.logging.simple;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import galdavex.common.logging.Logger;

// Package-private
final class SimpleLogger extends Logger {

	/**
	 * Level labels are padded to five characters so the class names after them line up in every
	 * line.
	 */
	private static final String ERROR = "ERROR";
	private static final String WARN = "WARN ";
	private static final String INFO = "INFO ";
	private static final String DEBUG = "DEBUG";
	private static final String TRACE = "TRACE";

	private SimpleDateFormat formatter = null;
	private FieldPosition fieldPosition = null;
	private String printClass = null;

	/**
	 * Only the simple class name is printed: the text after the last '.', or the whole name if
	 * there is none. The formatter is shared by every logger from one factory, so it is used by
	 * one thread at a time.
	 */
	SimpleLogger(String className, SimpleDateFormat formatter) {
		this.formatter = formatter;
		// The format call needs a FieldPosition, but the field it tracks does not change the text
		// appended to the buffer.
		fieldPosition = new FieldPosition(DateFormat.MONTH_FIELD);
		printClass = className.substring(className.lastIndexOf('.') + 1);
	}

	@Override
	public void error(Object message) {
		log(ERROR, message);
	}

	@Override
	public void warn(Object message) {
		log(WARN, message);
	}

	@Override
	public void info(Object message) {
		log(INFO, message);
	}

	@Override
	public void debug(Object message) {
		log(DEBUG, message);
	}

	@Override
	public void trace(Object message) {
		log(TRACE, message);
	}

	@Override
	public void error(Object message, Throwable throwable) {
		log(ERROR, message, throwable);
	}

	@Override
	public void warn(Object message, Throwable throwable) {
		log(WARN, message, throwable);
	}

	@Override
	public void info(Object message, Throwable throwable) {
		log(INFO, message, throwable);
	}

	@Override
	public void debug(Object message, Throwable throwable) {
		log(DEBUG, message, throwable);
	}

	@Override
	public void trace(Object message, Throwable throwable) {
		log(TRACE, message, throwable);
	}

	/**
	 * Every level reports as enabled because this logger never filters.
	 */
	@Override
	public boolean isInfoEnabled() {
		return true;
	}

	@Override
	public boolean isDebugEnabled() {
		return true;
	}

	@Override
	public boolean isTraceEnabled() {
		return true;
	}

	private void log(String logType, Object message) {
		// A null message prints nothing.
		if (message != null) {
			// timestamp [thread] logType class - message
			StringBuffer logBuffer = new StringBuffer(120);
			synchronized (formatter) {
				formatter.format(new Date(), logBuffer, fieldPosition);
			}
			logBuffer.append(" [").append(Thread.currentThread().getName()).append("]");
			logBuffer.append(" ").append(logType);
			logBuffer.append(" ").append(printClass);
			logBuffer.append(" - ").append(message.toString());

			System.out.println(logBuffer);
		}
	}

	/**
	 * The stack trace is printed even when the message is null; a null throwable prints none.
	 */
	private void log(String logType, Object message, Throwable throwable) {
		log(logType, message);
		if (throwable != null)
			throwable.printStackTrace(System.out);
	}
}
