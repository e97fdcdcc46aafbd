package galdavex.common.logging;

/**
 * Static facade. The factory class is chosen once, when this class loads, from a system property,
 * and every getLogger call goes through that one factory.
 */
public abstract class Logger {

    //
    // Static Members
    //

    public static final String LOGGER_FACTORY_CONFIG_KEY =
          "galdavex.common.logging.LoggerFactoryConfig";
    public static final String LOGGER_FACTORY_CONFIG_VALUE =
          null;

    public static final String LOGGER_FACTORY_KEY =
          "galdavex.common.logging.LoggerFactory";
    public static final String LOGGER_FACTORY_VALUE =
          "galdavex.common.logging.simple.SimpleLoggerFactory";

    private static LoggerFactory s_loggerFactory = null;

    static {

        // Defaults to the simple factory. For example,
        // -Dgaldavex.common.logging.LoggerFactory=galdavex.common.logging.log4j.Log4jLoggerFactory
        // selects log4j instead.
        String loggerFactoryClassName = System.getProperty(
              LOGGER_FACTORY_KEY, LOGGER_FACTORY_VALUE);
        // Null unless the property is set. The log4j factory treats it as a properties file path,
        // and the log4jboss factory ignores it.
        String loggerFactoryConfig = System.getProperty(
              LOGGER_FACTORY_CONFIG_KEY, LOGGER_FACTORY_CONFIG_VALUE);

        try {
            // The named class needs a public no-argument constructor and must implement
            // LoggerFactory.
            s_loggerFactory = (LoggerFactory) Class.forName(
                                loggerFactoryClassName).newInstance();
        }
        catch (Exception e) {
            throw new IllegalStateException("no logger factory " + loggerFactoryClassName, e);
        }

        // Runs once per class load. This matters because the log4j factory throws on a second
        // initialize.
        s_loggerFactory.initialize(loggerFactoryConfig);
    }

    /**
     * Retrieves the named logger.
     *
     * @param name The name of the logger to retrieve.
     */
    public static Logger getLogger(String name) {
        // Each call asks the factory again. The log4j factories return a new wrapper, but log4j
        // hands back the same underlying logger for a given name.
        return s_loggerFactory.getLogger(name);
    }

    /**
     * Retrieves the logger.
     *
     * @param clazz Class. Will be converted to a logger name.
     * using class.getName()
     */
    public static Logger getLogger(Class clazz) {
        // Uses the fully qualified name. For example, Logger.class gives
        // "galdavex.common.logging.Logger".
        return s_loggerFactory.getLogger(clazz.getName());
    }

    /**
     * Shutdown the logger factory.
     */
    public static void shutdown() {
        s_loggerFactory.shutdown();
        // The static block does not run again, so any getLogger or shutdown call after this throws
        // NullPointerException.
        s_loggerFactory = null;
    }

    //
    // Abstract Members
    //

    /**
     * Log an error with the logger logging level.
     * @param message Object to be logged.
     */
    public abstract void error(Object message);

    /**
     * Log an error with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable cause of the error, may be null.
     */
    public abstract void error(Object message, Throwable t);

    /**
     * Log a warning with the logger logging level.
     * @param message Object to be logged.
     */
    public abstract void warn(Object message);

    /**
     * Log a warning with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable cause of the warning, may be null.
     */
    public abstract void warn(Object message, Throwable t);

    /**
     * Log an info message with the logger logging level.
     * @param message Object to be logged.
     */
    public abstract void info(Object message);

    /**
     * Log an info message with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable associated with the info message, may be null.
     */
    public abstract void info(Object message, Throwable t);

    /**
     * Determines if info messages are being logged.
     * @return true if the logger level is greater or equal to info.
     */
    public abstract boolean isInfoEnabled();

    /**
     * Log a debug message with the logger logging level.
     * @param message Object to be logged.
     */
    public abstract void debug(Object message);

    /**
     * Log a debug message with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable associated with the debug message, may be null.
     */
    public abstract void debug(Object message, Throwable t);

    /**
     * Determines if debug messages are being logged.
     * @return true if the logger level is greater or equal to debug.
     */
    public abstract boolean isDebugEnabled();

    /**
     * Log a trace message with the logger logging level.
     * @param message Object to be logged.
     */
    public abstract void trace(Object message);

    /**
     * Log a trace message with the logger logging level.
     * @param message Object to be logged.
     * @param t Throwable associated with the trace message, may be null.
     */
    public abstract void trace(Object message, Throwable t);

    /**
     * Determines if trace messages are being logged.
     * @return true if the logger level is greater or equal to trace.
     */
    public abstract boolean isTraceEnabled();
}
