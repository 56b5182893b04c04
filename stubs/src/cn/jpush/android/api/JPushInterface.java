// Stand-in for the JPush SDK (a push service, not rebuilt): logs the alias the app sets.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "alias " + alias);
    }
}
