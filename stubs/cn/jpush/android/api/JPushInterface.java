// Stand-in for JPush (cn.jpush.android.api), a push host that is not rebuilt: this device holds no
// tags or alias at the push server, so clearing them has nothing to do.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void cleanTags(Context context, int sequence) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
