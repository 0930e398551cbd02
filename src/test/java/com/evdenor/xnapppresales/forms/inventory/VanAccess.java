package com.evdenor.xnapppresales.forms.inventory;

import com.evdenor.xnapppresales.forms.MainMenu;

/** Test helper: the van device of {@link Van} for tests outside this package. */
public final class VanAccess {
    private VanAccess() {
    }

    public static MainMenu device(String... scripts) throws Exception {
        return Van.device(scripts);
    }

    public static void tool(android.app.Activity activity, int toolbar, int item) {
        Van.tool(activity, toolbar, item);
    }

    public static double number(String sql) {
        return Van.number(sql);
    }
}
