/*
 * Looks up a resource ID by type and name in the app's own package. getIdentifier returns 0 when
 * nothing matches.
 */
package com.example.universalsdk.Resource;

import android.content.Context;

//根据名称获取应用包内的资源ID
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
