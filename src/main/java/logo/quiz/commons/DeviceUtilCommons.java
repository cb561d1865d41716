/*
 * Static helpers for toasts, dp-to-pixel conversion and lookups by name of drawables, classes and
 * the Facebook app.
 */
package logo.quiz.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.widget.Toast;

public class DeviceUtilCommons {

    public static void showLongToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static int dp(float dp, Context context) {
        // Scales by display density and truncates; for example 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dip(int dip, Context context) {
        return dp(dip, context);
    }

    public static int getDrawableIdByName(String name, Context context) {
        // Returns 0 when the app package has no drawable with this name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Class<?> getClassByName(Context context, String simpleName) {
        try {
            // Looks only in the package named by the context, so simpleName must be a class
            // directly in that package; an absent class gives null.
            return Class.forName(context.getPackageName() + "." + simpleName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static boolean isFacebookAppExist(Context context) {
        try {
            // A package that is not installed throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
