/*
 * Builds an ID string from the low 24 bits of the clock, the local address in hex, the given
 * object's identity hash and a random int.
 */
package galdavex.common.util;

import java.net.InetAddress;
import java.security.SecureRandom;

public class GUIDGenerator {
    private static String s_bytes = null;
    private static SecureRandom s_rand = new SecureRandom();

    private static String hexFormat(int i) { 
       String y = Integer.toHexString(i);
       StringBuffer buf = new StringBuffer(8);
       // Left-pads to eight hex digits; negative values already give eight.
       for(int len = y.length(); len < 8; len++) buf.append('0');
       return buf + y;
    }
          
    private static String rawIpToHex(byte b[]) {
       String s = "";
       for(int i = 0; i < b.length; i++) {
          s += Integer.toHexString(b[i] & 0xFF);
       }
       return s;
    }
          
    private static String getUUIDMiddleValue(Object obj) {
       // The address is looked up once and cached; on failure the trace is printed, the text
       // "null" is used and the lookup is tried again next call.
       if(s_bytes == null) {
          try {
             s_bytes = rawIpToHex(InetAddress.getLocalHost().getAddress());
          } catch(Exception e) {
              e.printStackTrace();
          }
       }
       return s_bytes + hexFormat(System.identityHashCode(obj));
    }
          
    // time + local address + identity hash + random value
    public static synchronized String makeGUID(Object obj) {
       return hexFormat((int)System.currentTimeMillis() & 0xFFFFFF) + getUUIDMiddleValue(obj) + hexFormat(s_rand.nextInt());
    }

}
