// Stand-in for JPush (cn.jpush.android.api), a push host that is not rebuilt: no push server is
// reached, so registering or clearing this device's alias and tags has nothing to do.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void cleanTags(Context context, int sequence) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
