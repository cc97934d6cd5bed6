// Stand-in for the Umeng feedback SDK (com.umeng.fb, an old vendor jar that no registry serves).
// (R8-renamed helper of the SDK.) b(context, replyId): the local file of an image reply.
package com.umeng.fb.util;

import android.content.Context;

import java.io.File;

public class c {

    public static String b(Context context, String replyId) {
        return new File(new File(context.getFilesDir(), "feedback_images"), replyId).getPath();
    }
}
