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
			Logger.getLogger("plain").info(null);
		} finally {
			System.setOut(out);
		}
		String text = buf.toString().trim();
		assertTrue(text, text.endsWith("WARN  SimpleLoggerTest - disk low"));
		assertEquals(1, text.split("\n").length);
	}
}
