/*
 * Seeds XGPushManager.TAGS and the XGpush preferences with an old sign-in tag, then sets the
 * sign-in date tag. The test expects exactly one tag afterwards, not the old one, and that tag
 * stored as the new Push.signin value.
 */
package com.tencent.android.tpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.tellario.lehocommkit2.push.XGpushTagUtils;
import com.tellario.lehocommkit2.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTagTest {

    @Test
    public void aNewDaysTagReplacesTheOldOne() {
        Context context = RuntimeEnvironment.getApplication();
        // TAGS is static, so tags left by other tests are cleared first.
        XGPushManager.TAGS.clear();
        XGPushManager.setTag(context, "android.signin.20200101");
        Pref.get("XGpush").put("Push.signin", "android.signin.20200101");

        XGpushTagUtils.setPushDateTag(XGpushTagUtils.TAG_TYPE_SIGNIN);

        assertEquals(1, XGPushManager.TAGS.size());
        assertFalse(XGPushManager.TAGS.contains("android.signin.20200101"));
        assertEquals(XGPushManager.TAGS.iterator().next(), Pref.get("XGpush").getString("Push.signin", ""));
    }
}
