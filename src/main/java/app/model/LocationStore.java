/*
 * Reads MultiLocation/MultiLocation.json under AppConstants.baseDir and turns its "LocationRoutes"
 * array into lists of Route, of Location2 per distinct location code, or of Location2 per distinct
 * tenant code. Each load method rereads the whole file and overwrites the shared jsonText, so
 * jsonText holds the text of the most recent read. Missing keys become "" or 0 through the helper
 * methods, which log the failure. If the file cannot be read or parsed, a method returns whatever
 * entries it built before the failure, which is an empty list when the file is missing.
 */
package app.model;

import app.util.AppConstants;
import app.util.FileLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationStore {

    /**
     * Empty until a load method runs. It is assigned before parsing, so it keeps the raw text even
     * when parsing then fails.
     */
    public String jsonText = "";

    /**
     * Static, and any exception from getString, such as a missing key, is logged and mapped to "".
     * Callers therefore cannot tell a missing key from a stored empty string.
     */
    public static String getJsonString(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (Exception e) {
            FileLogger.logException("getJsonObjectString " + key, e, "AppConfig");
            return "";
        }
    }

    /**
     * Returns 0 when the key is missing or getInt throws, which cannot be told apart from a real
     * 0.
     */
    public final int getJsonInt(JSONObject obj, String key) {
        try {
            return obj.getInt(key);
        } catch (Exception e) {
            FileLogger.logException("getJsonObjectInt " + key, e, "AppConfig");
            return 0;
        }
    }

    /**
     * Builds one Route per array element in file order, with no de-duplication. Any exception ends
     * the loop and is swallowed without logging, and the routes built so far are returned.
     */
    public ArrayList<Route> loadRoutes() {
        ArrayList<Route> list = new ArrayList<Route>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(AppConstants.baseDir + "/MultiLocation/MultiLocation.json"));
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without their line breaks. JSON treats those breaks as whitespace,
            // so parsing is unaffected.
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }

            jsonText = builder.toString();
            // The top-level object must contain a "LocationRoutes" array, or getJSONArray throws
            // and no entries are built.
            JSONArray array = (new JSONObject(jsonText)).getJSONArray("LocationRoutes");
            for (int i1 = 0; i1 < array.length(); i1++) {
                JSONObject entry = array.getJSONObject(i1);
                Route route = new Route();
                route.setRouteCode(getJsonString(entry, "RouteCode"));
                route.setRouteName(getJsonString(entry, "RouteName"));
                route.setSerialNumber(getJsonString(entry, "SerialNumber"));
                route.setLocationCode(getJsonString(entry, "LocationCode"));
                route.setLocationName(getJsonString(entry, "LocationName"));
                route.setTenantCode(getJsonString(entry, "TenantCode"));
                // Route.setTenantDescription discards its argument, so this value is not kept on
                // the Route.
                route.setTenantDescription(getJsonString(entry, "TenantDescription"));
                // A missing or non-numeric SupervisorID becomes 0 through getJsonInt.
                route.setSupervisorId(getJsonInt(entry, "SupervisorID"));
                list.add(route);
            }
        } catch (Exception _ex) { }

        return list;
    }

    /**
     * One Location2 per distinct LocationCode, keeping the first entry in file order. Only
     * location code, location name and tenant description are set, so getTenantCode on these
     * entries returns null.
     */
    public ArrayList<Location2> loadLocations() {
        ArrayList<Location2> list = new ArrayList<Location2>();
        try {
            ArrayList<String> codesList = new ArrayList<String>();

            BufferedReader reader = new BufferedReader(new FileReader(AppConstants.baseDir + "/MultiLocation/MultiLocation.json"));
            StringBuilder builder = new StringBuilder();
            String line;
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }

            jsonText = builder.toString();
            JSONArray array = (new JSONObject(jsonText)).getJSONArray("LocationRoutes");
            for (int i1 = 0; i1 < array.length(); i1++)  {
                JSONObject entry = array.getJSONObject(i1);

                String tenantCode = getJsonString(entry, "TenantCode");
                String tenantDescription = getJsonString(entry, "TenantDescription");
                String locationCode = getJsonString(entry, "LocationCode");
                String locationName = getJsonString(entry, "LocationName");

                Location2 location2 = new Location2();
                location2.setLocationCode(locationCode);
                location2.setTenantDescription(tenantDescription);
                location2.setLocationName(locationName);

                // keep only the first entry per location code
                if(codesList.size() != 0)
                {
                    // contains scans the whole list, and once locationCode is added it stays true for the
                    // remaining passes, so each code is added at most once. Example: codes A, B, A
                    // give two entries.
                    for(int i = 0; i< codesList.size(); i++)
                    {
                        if(codesList.contains(locationCode) == false)
                        {
                            codesList.add(locationCode);
                            list.add(location2);
                        }
                    }
                }
                else
                {
                    // With codesList empty, the first array entry is always kept.
                    codesList.add(locationCode);
                    list.add(location2);
                }
            }
        } catch (Exception e) {
            // The failure is logged, and the entries collected before it are still returned.
            FileLogger.logException("getLocationListData", e, LocationStore.class.getSimpleName());
        }

        return list;
    }

    /**
     * Returns one Location2 per distinct TenantCode (tenantCode), keeping the first entry seen for each
     * tenant. Entries lacking the field all share one code, so only the first of them is kept.
     */
    public ArrayList<Location2> loadTenantLocations() {
        ArrayList<Location2> list = new ArrayList<Location2>();
        try {
            ArrayList<String> codesList = new ArrayList<String>();

            BufferedReader reader = new BufferedReader(new FileReader(AppConstants.baseDir + "/MultiLocation/MultiLocation.json"));
            StringBuilder builder = new StringBuilder();
            String line;
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                builder.append(line);
            }

            jsonText = builder.toString();
            JSONArray array = (new JSONObject(jsonText)).getJSONArray("LocationRoutes");
            for (int i1 = 0; i1 < array.length(); i1++) {
                JSONObject entry = array.getJSONObject(i1);

                String tenantCode = getJsonString(entry, "TenantCode");
                String tenantDescription = getJsonString(entry, "TenantDescription");
                String locationCode = getJsonString(entry, "LocationCode");
                String locationName = getJsonString(entry, "LocationName");

                Location2 location2 = new Location2();
                location2.setLocationCode(locationCode);
                location2.setTenantDescription(tenantDescription);
                location2.setLocationName(locationName);
                // Unlike loadLocations, this also stores the tenant code on each Location2.
                location2.setTenantCode(tenantCode);

                // keep only the first entry per tenant code
                if(codesList.size() != 0)
                {
                    // As in loadLocations, contains checks the whole list, so each tenant code is
                    // added once. Example: tenants T1, T2, T1, T3 give three entries, for T1, T2
                    // and T3.
                    for(int i = 0; i< codesList.size(); i++)
                    {
                        if(codesList.contains(tenantCode) == false)
                        {
                            codesList.add(tenantCode);
                            list.add(location2);
                        }
                    }
                }
                else
                {
                    // With codesList empty, the first array entry is always kept.
                    codesList.add(tenantCode);
                    list.add(location2);
                }
            }
        } catch (Exception e) {
            // The failure is logged, and the entries collected before it are still returned.
            FileLogger.logException("getLocationListData", e, LocationStore.class.getSimpleName());
        }

        return list;
    }

    /**
     * Non-static, so it is built inside a LocationStore instance as the load methods do.
     */
    public class Location2 {
        public String locationCode;
        public String locationName;
        public String tenantCode;
        public String tenantName;

        public String getLocationCode() {
            return locationCode;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getTenantCode() {
            return tenantCode;
        }

        public void setLocationCode(String s) { locationCode = s; }
        /**
         * Stores the description in tenantName, which getTenantName returns.
         */
        public void setTenantDescription(String s) { tenantName = s; }

        public String getTenantName() {
            return tenantName;
        }

        public void setLocationName(String s) { locationName = s; }

        public void setTenantCode(String s) { tenantCode = s; }

    }

    /**
     * Non-static, so it is built inside a LocationStore instance as loadRoutes does.
     */
    public class Route {
        public int supervisorId;
        public String locationCode;
        public String locationName;
        public String routeCode;
        public String routeName;
        public String serialNumber;
        public String tenantCode;

        public int getSupervisorId() {
            return supervisorId;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getRouteCode() {

            return routeCode;
        }

        public String getRouteName() {
            return routeName;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getTenantCode() { return tenantCode; }

        public void setSupervisorId(int i) {
            supervisorId = i;
        }

        public void setLocationCode(String s) {
            locationCode = s;
        }

        /**
         * Discards its argument: Route keeps no tenant description.
         */
        public void setTenantDescription(String s) { }

        public void setLocationName(String s) {
            locationName = s;
        }

        public void setRouteCode(String s) {
            routeCode = s;
        }

        public void setRouteName(String s) {
            routeName = s;
        }

        public void setSerialNumber(String s) {
            serialNumber = s;
        }

        public void setTenantCode(String s) { tenantCode = s; }


    }
}
