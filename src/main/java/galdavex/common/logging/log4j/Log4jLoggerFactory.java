package galdavex.common.logging.log4j;

import galdavex.common.logging.Logger;
import galdavex.common.logging.LoggerFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j from a properties file exactly once. Loggers cannot be obtained until
 * initialize has run.
 */
public class Log4jLoggerFactory implements LoggerFactory {

    //
    // Private Members
    //

    private boolean isInitialized = false;

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    public Log4jLoggerFactory() {}

    //
    // LoggerFactory Methods
    //

    /**
     * Initializes the factory.
     *
     * @param config Path to the log4j properties file.
     */
    public void initialize(String config) {

        if (isInitialized) {
            // Reconfiguring is refused rather than applied a second time.
            throw new IllegalStateException("Log4jLoggerFactory already initialized");
        }

        PropertyConfigurator.configure(config);
        // The flag is set only after configure returns. If configure throws, the factory stays
        // uninitialized.
        isInitialized = true;
    }

    /**
     * Retrieves the named logger.
     *
     * @param name The name of the logger to retrieve.
     */
    public Logger getLogger(String name) {

        if (!isInitialized) {
            throw new IllegalStateException("Log4jLoggerFactory has not been initialized");
        }

        return new Log4jLogger(name);
    }

    /**
     * Shutdown the factory.
     */
    public void shutdown() {
        // Shuts down all of log4j. isInitialized stays true, so this instance cannot be
        // initialized again.
        LogManager.shutdown();
    }
 }
