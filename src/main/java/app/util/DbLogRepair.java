/*
 * Rebuilds SQL statements from an encrypted per-route database log and runs them as one batch
 * through RepairDbAdapter. The constructor opens the database and sets the static logFilePath, so
 * it must run before repair(). repair() reads and decrypts the file with readTextFile(), then
 * handles each line. For "executeNonQuery" lines it takes the logged SQL text as it is. For
 * "executeInsertOrUpdate" lines it looks up a stored query by item name, extracts placeholder
 * names with getParametersFromQuery(), and substitutes the logged values. getParametersFromQuery()
 * stores the number of names it found in paramCount, which repair() then reads.
 */
package app.util;

import app.data.RepairDbAdapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbLogRepair {
    /**
     * Static, so it is shared by all instances; each constructor call overwrites it.
     */
    public static String logFilePath="";
  public Context context;
    /**
     * Static; the constructor resets it to null and repair() fills it from the log file.
     */
    public static String [] logLines=null;
    // number of parameter names found by the last getParametersFromQuery call
    public int paramCount =0;
    /**
     * Opened in the constructor and closed near the end of repair().
     */
    public RepairDbAdapter dbHelper;

    /**
     * Any exception here is logged and swallowed, so fields set before the failing step keep their
     * values and logFilePath may still hold "" or an earlier path.
     */
    public DbLogRepair(Context ActivityContext){
        try {
            context = ActivityContext;
            dbHelper = new RepairDbAdapter(ActivityContext);
            logLines=null;
           dbHelper.openDatabase();
            // Built as baseDir + "/Logs/DBLog_" + route key + ".txt"; for example, route key R7
            // gives ".../Logs/DBLog_R7.txt".
            logFilePath = AppConstants.baseDir+"/Logs/DBLog_"+dbHelper.getRouteKey()+".txt";
        }catch(Exception e){
            FileLogger.logException("Repair", e, "Repair");
        }
    }

    /**
     * Returns -1 when the log is missing or empty or an exception occurs before the batch runs;
     * otherwise it returns executeBatch's result.
     */
    public int repair(){
        int returnStatus=-1;
        LinkedHashMap<String, String> paramMap;
        // Insertion order is kept, so values are substituted in the order of the parameter names;
        // the map is cleared for each logged call.
        paramMap = new LinkedHashMap<String, String>();
        String query="";
        int queryCount=0;
        try{

            FileLogger.writeLog( "ConfigAdvancedSettingsV1 - Start Repairing:", DbLogRepair.class.getSimpleName(), 3 , "NAV");


            String SyncItemName="";

            logLines = readTextFile();
            if(logLines!=null && logLines.length>0) {

                // Sized to the number of log lines because each line yields at most one statement;
                // slots past queryCount stay null.
                String[] queries = new String[logLines.length];

                String extStatusCode = "";
                for (int i = 0; i < logLines.length; i++) {
                    String[] rawData = null;
                    String[] paramNames = null;
                    String timeStamp = "";
                    extStatusCode = logLines[i];
                    if (extStatusCode.contains("executeNonQuery")) {
                        // The SQL is the text after "->" minus its last two characters; a line
                        // without "->" throws, and the outer catch then ends the whole repair
                        // without running the batch.
                        rawData = logLines[i].split("->");
                        query = rawData[1].substring(0, rawData[1].length() - 2);
                        if(query != "") {
                            queries[queryCount] = query;
                            queryCount++;
                        }
                    } else if (extStatusCode.contains("executeInsertOrUpdate")) {
                        rawData = extStatusCode.split("->");
                        // Converts a prefix such as "DD/MM/YYYY HH:MM:SS" into "YYYY-MM-DD
                        // HH:MM:SS": the first 10 characters are the date and characters 11 to 18
                        // are the time.
                        timeStamp = AppUtils.convertDateFormat(rawData[0].substring(0, 10), "dd/MM/yyyy", "yyyy-MM-dd") + " " + rawData[0].substring(11, 19);
                        String[] rawParamData = rawData[1].split(",");
                        // The first comma field, minus its first character and its last three
                        // characters, is the item name used to look up the stored query.
                        String amxItemName = rawParamData[0].substring(1, rawParamData[0].length() - 3);

                        // Print-log entries produce no statement.
                        if (!amxItemName.contains("clsReportLog_InsertPrintLog")) {

                            SyncItemName = amxItemName;
                            query = dbHelper.getQuery(SyncItemName);


                            // Also updates paramCount, which the DATETIME branch below reads.
                            paramNames = getParametersFromQuery(query);
                            int index = 0, param = 1;
                            String paramValue = "";
                            paramMap.clear();
                            // Pairs logged fields, starting after the item-name field, with
                            // paramNames[index]; the final field is stripped of a trailing " ; ",
                            // "; " or ";", and it becomes "" if it has none of these.
                            while (param < rawParamData.length) {
                                if (param == rawParamData.length - 1) {
                                    if (rawParamData[param].endsWith(" ; ")) {
                                        paramValue = rawParamData[param].substring(0, rawParamData[param].length() - 3);
                                    } else if (rawParamData[param].endsWith("; ")) {
                                        paramValue = rawParamData[param].substring(0, rawParamData[param].length() - 2);
                                    } else if (rawParamData[param].endsWith(";")) {
                                        paramValue = rawParamData[param].substring(0, rawParamData[param].length() - 1);
                                    } else {
                                        paramValue = "";
                                    }
                                } else {
                                    if ((paramNames[index] != null) && paramNames[index].equals("DATETIME('NOW', 'LOCALTIME')")) {
                                        // DATETIME columns take the timestamp of the log line
                                        paramValue = "'" + timeStamp + "'";
                                        // Unless rawParamData.length - 2 equals paramCount, param
                                        // is stepped back so the same logged field is used for the
                                        // next name after the timestamp.
                                        if (rawParamData.length - 2 != paramCount)
                                            param--;
                                    } else {
                                        paramValue = rawParamData[param];
                                    }
                                }

                                // The DATETIME marker is stored without "?", so the replacement
                                // swaps the DATETIME(...) call text itself for the quoted
                                // timestamp; all other names are matched as "?name".
                                if ((paramNames[index] != null) && paramNames[index].equals("DATETIME('NOW', 'LOCALTIME')")) {
                                    paramMap.put(paramNames[index], paramValue);
                                } else {
                                    paramMap.put("?" + paramNames[index], paramValue);
                                }

                                index++;
                                param++;
                            }

                            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                                // Pattern.quote makes the key literal, "(?!\\w)" keeps "?id" from
                                // matching inside "?idx", and quoteReplacement keeps "$" and "\"
                                // in values literal; for example, "id=?id AND x=?idx" with ?id=5
                                // becomes "id=5 AND x=?idx".
                                query = query.replaceAll(Pattern.quote(entry.getKey()) + "(?!\\w)", Matcher.quoteReplacement(entry.getValue()));
                            }

                            if(query != "") {
                                queries[queryCount] = query;
                                queryCount++;
                            }
                        }
                    }

                }

                if(queries.length>0){
                    // The batch result becomes the method's return value.
                    returnStatus = dbHelper.executeBatch(queries);
                }
                FileLogger.writeLog("executeQueries", DbLogRepair.class.getSimpleName(), 5, "REPAIR");

            } else {
                FileLogger.writeLog("executeQueries - DbLog file does not exist", DbLogRepair.class.getSimpleName(), 5, "REPAIR");
                // Returns -1 at once when readTextFile gave null or no lines.
                return returnStatus;
            }

        }catch(Exception e){
            // Logs and falls through; returnStatus stays -1 unless executeBatch had already
            // returned.
            FileLogger.logException("executeQueries",e,"Repair");
            FileLogger.writeLog("executeQueries", DbLogRepair.class.getSimpleName(), 5, "REPAIR");
        }

        dbHelper.close();

        return returnStatus;
    }

    // Collects the parameter names of a logged INSERT, UPDATE or DELETE query
    public final String[] getParametersFromQuery(String query) {
        String paramName = "";
        String[] parameters = null;
        int index = 0;
        // Reset here and set to the count of names written at the end, even if an exception stops
        // parsing partway through.
        paramCount=0;
        try{
            // The keyword check runs in this order, so a query containing both INSERT and UPDATE
            // is parsed as an INSERT; only the upper, lower and capitalised spellings are matched.
            if ((query.contains("INSERT")) || (query.contains("insert")) || (query.contains("Insert"))) {
                // Keeps the text from the first "?" on; for example, "INSERT INTO T (a,b) VALUES
                // (?a, ?b)" gives "?a, ?b)", which splits into "?a" -> "a" and " ?b)" -> "b)" ->
                // "b", so paramCount is 2.
                String stringAfterValueBrace = substringFrom(query,"?");
                String[] paramValue = stringAfterValueBrace.split(",");
                parameters = new String[paramValue.length];
                for(String pattern:paramValue){
                    // Only pieces that contain a placeholder or a DATETIME call can yield a name.
                    if((pattern != "" && pattern.contains("?"))||(pattern.contains("DATETIME"))) {
                        if (pattern.startsWith("?")) {
                            pattern = pattern.substring(1);
                        } else if (pattern.startsWith(" ?")) {
                            pattern = pattern.substring(2);
                        }else if (pattern.startsWith("  ?")) {
                            pattern = pattern.substring(3);
                        }else if (pattern.startsWith("\'?")) {
                            pattern = pattern.substring(2);
                        }else if (pattern.startsWith(" \'?")) {
                            pattern = pattern.substring(3);
                        }else if (pattern.startsWith("  \'?")) {
                            pattern = pattern.substring(4);
                        }
                        // A lone quote character yields no name.
                        if((pattern.startsWith("'")) && (pattern.length()==1)){

                        }else{
                            if(pattern.contains("DATETIME(")){
                                // "DATETIME('NOW', 'LOCALTIME')" is split by the comma split; its
                                // first half is normalised to the marker string repair() looks
                                // for, and the second half " 'LOCALTIME')" has neither "?" nor
                                // DATETIME, so the call yields one name.
                                pattern = "DATETIME('NOW', 'LOCALTIME')";
                            }else if(pattern.contains("(")||(pattern.contains(","))){
                                // Pieces from the comma split hold no comma, so substringBefore
                                // returns "" here and the check below drops these pieces.
                                pattern = substringBefore(pattern, ",");
                            }else if(pattern.contains("\'")){
                                // A leading quote is removed; a piece that ends in a quote is
                                // kept, and any other quoted piece is dropped.
                                if(pattern.startsWith("\'")) {
                                    pattern = pattern.substring(1);
                                } else if ((pattern.endsWith(",\'")) || (pattern.endsWith("\')")) ||(pattern.endsWith("\'"))){

                                } else {
                                    pattern = "";
                                }
                            }
                            // The first matching suffix is trimmed, so ",  " is tested before ", "
                            // and "' )" only after "'".
                            if(pattern != "") {
                                if (pattern.endsWith(",  ")) {
                                    parameters[index] = pattern.substring(0, pattern.length() - 3);
                                } else if (pattern.endsWith(", ")) {
                                    parameters[index] = pattern.substring(0, pattern.length() - 2);
                                } else if ((pattern.endsWith(",\'")) || (pattern.endsWith("\')"))&& (!pattern.equals("DATETIME('NOW', 'LOCALTIME')"))) {
                                    parameters[index] = pattern.substring(0, pattern.length() - 2);
                                } else if (pattern.endsWith("\'")) {
                                    parameters[index] = pattern.substring(0, pattern.length() - 1);
                                } else if (pattern.endsWith(" ")){
                                    parameters[index] = pattern.substring(0, pattern.length() - 1);
                                } else if (pattern.endsWith("\' )")) {
                                    parameters[index] = pattern.substring(0, pattern.length() - 3);
                                } else if (pattern.endsWith(" )") ){
                                    parameters[index] = pattern.substring(0, pattern.length() - 2);
                                } else if (pattern.endsWith(")")&& (!pattern.equals("DATETIME('NOW', 'LOCALTIME')"))) {
                                    parameters[index] = pattern.substring(0, pattern.length() - 1);
                                } else if (pattern.endsWith(",")){
                                    parameters[index] = pattern.substring(0, pattern.length() - 1);
                                } else{
                                    parameters[index] = pattern;
                                }

                                index++;
                            }
                        }
                    }
                }
            } else if ((query.contains("UPDATE")) || (query.contains("update")) || (query.contains("Update"))){
                String stringAfterValueBrace = substringFrom(query,"?");
                // Splits on "="; for example, "UPDATE T SET a=?a, b=?b WHERE id=?id" gives "?a,
                // b", "?b WHERE id" and "?id", which yield "a", "b" and "id" from the first comma-
                // or space-separated token.
                String[] paramValue = stringAfterValueBrace.split("=");
                parameters = new String[paramValue.length];
                for(String pattern:paramValue){
                    if(pattern != "") {
                        if (pattern.startsWith("?")) {
                            pattern = pattern.substring(1);
                        }
                        String[] patternData = null;
                        if (pattern.contains(",")) {
                            patternData = pattern.split(",");
                        } else {
                            patternData = pattern.split(" ");
                        }
                        // When a piece starts with a separator its first token is empty, so the
                        // next token is used.
                        if (patternData[0].equals("") || patternData[0].equals(" ")) {
                            patternData[0] = patternData[1];
                        }
                        if (patternData[0].endsWith("\'")) {
                            patternData[0] = patternData[0].substring(0, patternData[0].length() - 1);
                        }
                        if(patternData[0].startsWith("?")){
                            patternData[0] = patternData[0].substring(1);
                        }
                        parameters[index] = patternData[0];
                        index++;
                    }
                }
            } else if (query.contains("DELETE") || query.contains("delete") || query.contains("Delete")){
                String stringAfterValueBrace = substringFrom(query,"?");
                // Each piece between placeholders is split on "=" and the first space-separated
                // word of each part is stored; split drops trailing empty parts, so "id AND k="
                // yields only "id".
                String[] paramValue = stringAfterValueBrace.split("\\?");
                parameters = new String[paramValue.length];
                for(String pattern:paramValue) {
                    if(pattern != "") {
                        if (pattern.startsWith("?")) {
                            pattern = pattern.substring(1);
                        }
                        String[] patternData = pattern.split("=");
                        for (String patternPart : patternData) {
                            String[] patternWords = patternPart.split(" ");
                            parameters[index] = patternWords[0];
                            index++;
                        }
                    }
                }
            }

            FileLogger.writeLog( "getParametersFromQuery", DbLogRepair.class.getSimpleName(), 5, "REPAIR");
        }
        catch(Exception e){

            // The partly filled array is still returned; it is null if the failure came before
            // allocation.
            FileLogger.writeLog("getParametersFromQuery - " + e.getMessage(), DbLogRepair.class.getSimpleName(), 5, "REPAIR");
        }
        // Usually fewer than parameters.length, because dropped pieces leave trailing null slots,
        // which repair() checks for.
        paramCount = index;
        return parameters;
    }

    /**
     * Returns null when the file is absent or an exception occurs; otherwise it returns the
     * decrypted lines.
     */
    public final String[] readTextFile() {
        StringBuilder text=null;
        String[] row= null;
        try {
            File myFile = new File(logFilePath);
            if(myFile.exists()) {

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(myFile);
                } catch (FileNotFoundException e) {
                }

                text= new StringBuilder();
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader buffreader = new BufferedReader(isr);
                String readString = null;
                try {
                    readString = buffreader.readLine();
                } catch (IOException e) {
                }
                while (readString != null) {

                    // Each stored line is decrypted with CryptoUtils.decrypt and the application
                    // context before it is joined.
                    readString=CryptoUtils.decrypt(readString,context);

                    text.append(readString);
                    text.append("\n");
                    try {
                        readString = buffreader.readLine();
                    } catch (IOException e) {
                    }
                }
                try {
                    // Closing the reader closes the underlying file stream as well.
                    isr.close();
                } catch (IOException e) {
                }

                // Joining and re-splitting on "\n" turns a decrypted line that holds newlines into
                // several entries, and split drops trailing empty lines.
                row = text.toString().split("\n");
            }
        }catch (Exception e)
        {
            FileLogger.logException("readTextFile",e,"Repair");
        }
        return row;
    }

    /**
     * Returns the text from the first match inclusive; for example, ("ab?c","?") gives "?c", while
     * a match at index 0 or no match gives "".
     */
    public final String substringFrom(String text, String search) {
        int pos = text.indexOf(search);

        if (pos > 0) {
            return text.substring(pos);
        }
        return "";
    }

    /**
     * Returns the text before the first match; it gives "" when the match is at index 0 or absent.
     */
    public final String substringBefore(String text, String search) {

        int pos = text.indexOf(search);

        if (pos > 0) {
            return text.substring(0, pos);
        }
        return "";
    }

}
