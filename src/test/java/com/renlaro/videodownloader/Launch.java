package com.renlaro.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts MainAct as splash_activity does, with the permissions a user would allow. */
public final class Launch {

    public static MainAct main(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // FileProvider keeps its roots per authority for the class loader's life, and each
            // test has its own storage folders.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            MainAct main = Robolectric.buildActivity(MainAct.class, intent).setup().get();
            AppStart.settle(500);
            return main;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static MainAct main() {
        return main(new Intent(RuntimeEnvironment.getApplication(), MainAct.class));
    }
}
