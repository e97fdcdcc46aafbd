package galdavex.common.logging.log4jboss;

import galdavex.common.logging.Logger;
import galdavex.common.logging.LoggerFactory;

/**
 * Leaves log4j configuration as it finds it. Both initialize and shutdown do nothing, so they may
 * be called in any order or repeatedly.
 */
public class Log4jLoggerFactory implements LoggerFactory {

    //Constructors
    public Log4jLoggerFactory() {}

    /**
     * Initializes the factory. The configuration is ignored.
     *
     * @param config Unused.
     */
    public void initialize(String config) {
    }

    /**
     * Retrieves the named logger.
     *
     * @param name The name of the logger to retrieve.
     */
    public Logger getLogger(String name) {
        // There is no initialization check here. Loggers can be obtained before initialize is
        // called.
        return new Log4jLogger(name);
    }

    /**
     * Shutdown the factory.
     */
    public void shutdown() {
    }
}
