package galdavex.common.logging.log4j;

import org.apache.log4j.Level;

/**
 * Custom log4j level for trace output. Because TRACE_INT 9900 is below DEBUG's 10000, a logger at
 * DEBUG drops trace, and one at TRACE keeps debug.
 */
public class Log4jTraceLevel extends Level {

    /**
     * Value representing the trace Level.
     */
    public static final int TRACE_INT = 9900;

    /**
     * String representation of the trace Level.
     */
    public static final String TRACE_STR = "TRACE";

    /**
     * TRACE is below DEBUG.
     */
    public static final Log4jTraceLevel TRACE = new Log4jTraceLevel(TRACE_INT, TRACE_STR, 7);

    /**
     * Converts an given string into a Level, defaulting to the given level
     * if the string cannot be matched.
     */
    public static Level toLevel(String sArg, Level defValue) {
        if(sArg == null) return defValue;

	// Matching ignores case, so "trace" and "Trace" both give TRACE.
	String stringVal = sArg.toUpperCase();

	if(stringVal.equals(TRACE_STR)) return TRACE;

        // Other names fall back to the standard log4j levels, which return defValue when nothing
        // matches.
        return Level.toLevel(sArg, defValue);
    }

    /**
     * Converts a string into a Level, returning TRACE
     * if the string cannot be matched.
     */
    public static Level toLevel(String sArg) {
        // Unknown names default to TRACE, the most verbose level here.
        return toLevel(sArg, TRACE);
    }

    /**
     * Converts an integer value into a Level.
     */
    public static Level toLevel(int val) {
    Level level;
	if(val == TRACE_INT) {
	    level = TRACE;
	} else {
          // For unrecognised values the log4j int conversion returns DEBUG, not TRACE.
          level = Level.toLevel(val);
	}
	return(level);
    }

    /**
     * Instantiate a Level object.
     */
    protected Log4jTraceLevel(int level, String levelStr, int syslogEquivalent) {
        // The value 7 is the syslog debug priority, the same one DEBUG uses.
        super(level, levelStr, syslogEquivalent);
    }
}
