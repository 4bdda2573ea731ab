/*
 * Continuation given to navigateBefore; calling completed resumes navigation with the supplied
 * values.
 */
package com.selritra.router;

import android.net.Uri;
import android.os.Bundle;

public abstract class NavigatePipeline {

    NavigatePipeline() {

    }

    public abstract void completed(Object context, Matcher matcher, Uri uri, Bundle args, int requestCode);

}
