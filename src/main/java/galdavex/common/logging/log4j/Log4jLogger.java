package galdavex.common.logging.log4j;

import galdavex.common.logging.Logger;

import org.apache.log4j.Level;

/**
 * Adapter from the common Logger API onto a log4j logger. It is built by Log4jLoggerFactory.
 */
class Log4jLogger extends Logger {

    //
    // Private Members
    //

    private org.apache.log4j.Logger logger = null;

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    Log4jLogger(String name) {
        // log4j returns the same logger for the same name, so wrappers created with equal names
        // share level and appenders.
        logger = org.apache.log4j.Logger.getLogger(name);
    }

    //
    // Logging Methods
    //

    /**
     * Log an error with the logger logging level.
     * @param message Object to be logged.
     */
    public void error(Object message) {
        logger.error(message);
    }

    /**
     * Log a warning with the logger logging level.
     * @param message Object to be logged.
     */
    public void warn(Object message) {
        logger.warn(message);
    }

    /**
     * Log an info message with the logger logging level.
     * @param message Object to be logged.
     */
    public void info(Object message) {
        logger.info(message);
    }

    /**
     * Log a debug message with the logger logging level.
     * @param message Object to be logged.
     */
    public void debug(Object message) {
        logger.debug(message);
    }

    /**
     * Log a trace message with the logger logging level.
     * @param message Object to be logged.
     */
    public void trace(Object message) {
        // Trace goes through log() with the custom level. At 9900 that level sits just below
        // DEBUG's 10000.
        logger.log(Log4jTraceLevel.TRACE, message);
    }

    /**
     * Log an error with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable cause of the error, may be null.
     */
    public void error(Object message, Throwable t) {
        logger.error(message, t);
    }

    /**
     * Log a warning with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable cause of the warning, may be null.
     */
    public void warn(Object message, Throwable t) {
        logger.warn(message, t);
    }

    /**
     * Log an info message with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable associated with the info message, may be null.
     */
    public void info(Object message, Throwable t) {
        logger.info(message, t);
    }

    /**
     * Log a debug message with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable associated with the debug message, may be null.
     */
    public void debug(Object message, Throwable t) {
        logger.debug(message, t);
    }

    /**
     * Log a trace message with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable associated with the trace message, may be null.
     */
    public void trace(Object message, Throwable t) {
        logger.log(Log4jTraceLevel.TRACE, message, t);
    }

    /**
     * Determines if info messages are being logged.
     * @return true if the logger level is greater or equal to info.
     */
    public boolean isInfoEnabled() {
        // isEnabledFor also applies the repository-wide threshold. The second test compares
        // against this logger's effective level.
        Level level = Level.INFO;
        if (!logger.isEnabledFor(level)) { return false; }
        // Example: with effective level INFO, info is enabled while debug and trace are not.
        return level.isGreaterOrEqual(logger.getEffectiveLevel());
    }

    /**
     * Determines if debug messages are being logged.
     * @return true if the logger level is greater or equal to debug.
     */
    public boolean isDebugEnabled() {
        // Example: with effective level DEBUG this returns true, but isTraceEnabled returns false
        // because 9900 is below 10000.
        Level level = Level.DEBUG;
        if (!logger.isEnabledFor(level)) { return false; }
        return level.isGreaterOrEqual(logger.getEffectiveLevel());
    }

    /**
     * Determines if trace messages are being logged.
     * @return true if the logger level is greater or equal to trace.
     */
    public boolean isTraceEnabled() {
        // True only when the effective level is TRACE or lower, for example ALL.
        Level level = Log4jTraceLevel.TRACE;
        if (!logger.isEnabledFor(level)) { return false; }
        return level.isGreaterOrEqual(logger.getEffectiveLevel());
    }
}
