package com.xy.common.xysdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the context's own package, so the SDK needs no R class.
 */
public class ResourcesId {

    /**
     * The id of the resource of the given type ("layout", "id", "drawable", "string", "color"...)
     * and name, or 0 when there is none.
     */
    public static int getResourcesId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
