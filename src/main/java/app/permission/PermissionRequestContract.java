/*
 * Activity-result contract that turns an array of permission names into a request intent and maps
 * the outcome to a permission-to-granted map. createIntent delegates to buildPermissionIntent,
 * which puts the names under the permissions extra. getSynchronousResult lets the caller skip
 * launching when every permission is already held. parseResult reads names and grant codes back
 * from the returned intent and pairs them by index.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionRequestContract extends ActivityResultContract<String[], Map<String, Boolean>> {
    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return PermissionRequestContract.buildPermissionIntent(permissions);
    }

    public static Intent buildPermissionIntent(String[] permissions) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] permissions) {
        // Null or empty input yields an immediate empty map, so no request is launched.
        if (permissions == null || permissions.length == 0) {
            return new SynchronousResult<Map<String, Boolean>>(Collections.emptyMap());
        } else {
            Map<String, Boolean> statusPermissionMap = new androidx.collection.ArrayMap<>();
            boolean allGranted = true;
            for (String permission : permissions) {
                boolean isGranted = androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
                statusPermissionMap.put(permission, isGranted);
                if (!isGranted) allGranted = false;
            }
            if (allGranted) {
                return new SynchronousResult<>(statusPermissionMap);
            } else {
                // Null tells the caller that at least one permission is missing and the intent
                // must be launched; the partial map built above is dropped.
                return null;
            }
        }
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled or failed result gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) {
            return Collections.emptyMap();
        }

        if (intent == null) {
            return Collections.emptyMap();
        }

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        if (grantResults == null || permissions == null) {
            return Collections.emptyMap();
        }

        Map<String, Boolean> statusPermissionMap = new HashMap<>();
        // Entry i of each array is paired, so {"CAMERA"} with {PERMISSION_GRANTED} yields
        // CAMERA→true; a repeated name keeps the value from its last index.
        for (int i = 0, size = permissions.length; i < size; i++) {
            statusPermissionMap.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return statusPermissionMap;
    }
}
