/*
 * Checks five separate behaviours of the kit: temp-file cleanup when FileManager starts, a delayed
 * task on the main looper, null from unreadable JSON, typed defaults when reading a field by
 * reflection, and the email check. startFileManager clears the static singleton before each init
 * so that init runs its start-up work again, and the executor test moves main-looper time forward
 * by hand.
 */
package com.tellario.lehocommkit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.tellario.lehocommkit2.component.FileManager;
import com.tellario.lehocommkit2.component.GsonComponent;
import com.tellario.lehocommkit2.execute.UiThreadExecutorService;
import com.tellario.lehocommkit2.utils.ReflectUtils;
import com.tellario.lehocommkit2.utils.RegularUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class KitCoreTest {

    @Test
    public void fileManagerClearsDayOldTempFilesAtInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the second start runs after the files exist, so its cleanup is the one being
        // checked.
        startFileManager(app);
        File temp = FileManager.get().getTempDirFile();
        File old = touch(new File(temp, "a.img"), 2);
        File oldOther = touch(new File(temp, "b.txt"), 2);
        File fresh = touch(new File(temp, "c.crop"), 0);

        startFileManager(app);
        // Polls up to 100 times at 50 ms, about five seconds, so the deletion may finish after
        // init returns.
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(50);
        }
        // Only the two-day-old .img file goes; the equally old .txt and the fresh .crop must stay.
        assertFalse(old.exists());
        assertTrue(oldOther.exists());
        assertTrue(fresh.exists());
    }

    private static void startFileManager(Application app) throws Exception {
        Field manager = FileManager.class.getDeclaredField("MANAGER");
        manager.setAccessible(true);
        manager.set(null, null);
        FileManager.init(app);
    }

    private static File touch(File file, int daysOld) throws Exception {
        assertTrue(file.createNewFile());
        // The extra 1000 ms puts a 2-day file one second past two days and makes a 0-day file one
        // second old.
        file.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld) - 1000);
        return file;
    }

    @Test
    public void uiThreadExecutorRunsAScheduledTaskOnTheMainThreadWhenDue() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final boolean[] onMain = new boolean[1];
        ScheduledFuture<?> future = UiThreadExecutorService.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        }, 500, TimeUnit.MILLISECONDS);

        // 499 ms leaves the 500 ms task one millisecond short, so it must not have run; the next 1
        // ms reaches its due time exactly.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());
        assertTrue(onMain[0]);
        assertTrue(future.isDone());
    }

    @Test
    public void gsonComponentGivesNullForEmptyOrBadJson() {
        // Empty text, truncated JSON and an array read as a Map all give null instead of throwing.
        assertNull(GsonComponent.fromJson("", Map.class));
        assertNull(GsonComponent.fromJson("{\"path\":", Map.class));
        assertNull(GsonComponent.fromJson("[1,2]", Map.class));
        assertEquals("/a", GsonComponent.fromJson("{\"path\":\"/a\"}", Map.class).get("path"));
    }

    public static class Holder {
        public Integer count = 3;
    }

    @Test
    public void aFieldReadWithADefaultOfAnotherTypeGivesTheDefault() {
        Holder holder = new Holder();
        // A default whose type differs from the value is what comes back: the String "none" wins
        // over the Integer 3, while the Integer default 0 lets the stored 3 through.
        assertEquals("none", ReflectUtils.getField(holder, "count").opt("none"));
        assertEquals(Integer.valueOf(3), ReflectUtils.getField(holder, "count").opt(0));
    }

    @Test
    public void emailCheck() {
        assertTrue(RegularUtils.isEmail("a.b+c@mail.example.com"));
        assertFalse(RegularUtils.isEmail(null));
        assertFalse(RegularUtils.isEmail("a@b"));
        assertFalse(RegularUtils.isEmail("a b@c.com"));
        assertFalse(RegularUtils.isEmail("@c.com"));
    }
}
