package app.data;

import app.util.AppConstants;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a seeded device database opened as MainMenu opens it, and the start-up settings loaded from it. */
final class DataDevice {
    private DataDevice() {
    }

    static XnappPreSalesMain open(String... scripts) throws Exception {
        XnappPreSalesMain app = (XnappPreSalesMain) RuntimeEnvironment.getApplication();
        Device.seed(app, scripts);
        // MainMenu.initStoragePaths, then initializeApp's adapter and AppStartup.initializeApp
        AppConstants.baseDir = app.getFilesDir().getAbsolutePath();
        AppConstants.dbFilePath = AppConstants.baseDir + "/Common/XnappPresalesDB.s3db";
        AppConstants.dbBackupPath = AppConstants.baseDir + "/XnappPresalesDB.s3db.back";
        app.dataService = new DatabaseAdapter(app);
        app.dataService.openDatabase();
        new AppStartup(app).initializeApp();
        return app;
    }
}
