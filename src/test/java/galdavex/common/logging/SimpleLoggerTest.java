/*
 * Checks that with no factory chosen the logger prints to System.out, which is swapped for a
 * buffer and restored in finally even if a call throws.
 */
package galdavex.common.logging;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SimpleLoggerTest {
	@Test
	public void simpleLoggerIsTheDefaultAndPrintsLevelClassAndMessage() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Logger.getLogger(SimpleLoggerTest.class).warn("disk low");
			// A null info message is expected to print nothing, as only two lines must appear.
			Logger.getLogger("plain").info(null);
			Logger.getLogger("plain").error("no cause", null);
		} finally {
			System.setOut(out);
		}
		String[] lines = buf.toString().trim().split("\n");
		// The level is padded, so WARN is followed by two spaces.
		assertTrue(lines[0], lines[0].endsWith("WARN  SimpleLoggerTest - disk low"));
		assertTrue(lines[1], lines[1].endsWith("ERROR plain - no cause"));
		assertEquals(2, lines.length);
	}
}
