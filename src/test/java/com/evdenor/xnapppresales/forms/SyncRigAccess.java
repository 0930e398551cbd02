package com.evdenor.xnapppresales.forms;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Part D/N: SyncRig's looper wait and XnappSyncTest's DB count for tests in other packages. */
public final class SyncRigAccess {
    private SyncRigAccess() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        SyncRig.await(done);
    }

    public static int count(File db, String sql) {
        return XnappSyncTest.count(db, sql);
    }
}
