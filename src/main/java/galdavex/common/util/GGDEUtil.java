/*
 * Downloads pages over HTTP from two fixed addresses and extracts values by cutting the HTML text
 * between literal markers.
 */
package galdavex.common.util;

import java.util.Vector;

/**
 *
 * Util class for getting additional info from GGDE (www.ggde.gr)
 * 
 */
public class GGDEUtil {

    private static String GGDE_TIMOLOGIA_URL = "http://www.ggde.gr/ggde/el/analitika_timologia.jsp?cat=35";
    private static String GGDE_GET_TIMOLOGIA_URL = "http://www.ggde.gr/ggde/el/analytika_printpage.jsp?cat=35";


    public static String[] getAvailableTimologia() {
        Vector timologia= new Vector();
        String availTimol;
        String res=HTTPUtil.getURL(GGDE_TIMOLOGIA_URL,null, null);
        availTimol=StringUtils.textBetween(res, "<select name=\"work\">", "</select>");
        System.out.println("RES IS "+availTimol);
        // Index 0 holds the text before the first "<option", so the loop starts at 1 and yields
        // one entry per option.
        String[] options=availTimol.split("<option");
        for (int i=1; i<options.length; i++)
            timologia.add(StringUtils.textBetween(options[i]+"<", ">", "<").trim());
        return (String[])timologia.toArray(new String[timologia.size()]);
    }

    public static String rateForCode(String code, String work , String year , String quarter  ) {
        String res=HTTPUtil.getURL(GGDE_GET_TIMOLOGIA_URL+"&work="+work+"&year="+year+"&quarter1="+quarter+"&code="+code+"&allartha=0",null, null);
        // The value is cut between a fixed table-cell tag and the &#8364; entity; any result over
        // 50 characters is returned as null.
        res=StringUtils.textBetween(res, "<td width=\"73\" align=\"right\" bgcolor=\"#99CCCC\" class=\"input\">", "&#8364;");
        if (res.length()>50)
            res=null;
        return res;
    }

    public static void main(String[] args) throws Exception {
        // Looks up the code given as the first argument with fixed work, year and quarter values.
        System.out.println("and the code is: "+rateForCode(args[0] , "1" ,"2005" ,"01"));
    }
}
