/*
 * Drives the kit's three paged-list fragments (Rx-based, RequestParams-based and symbols) against
 * one LocalServer route. The route's URL is stored in Pref under NetCode.HOST_KEY, so the kit's
 * requests land on it. page() reads the posted paging params and returns the items below the
 * cursor, up to the limit. Each test opens a fragment in ReuseActivity through AppRun and asks for
 * the next page, by scrolling or by a pull-up gesture, until it has 20, 40 and then 45 rows. It
 * then asks once more and checks that the server was hit only three times, which shows that the
 * short last page ends paging.
 */
package com.tellario.lehocommkit2.uikit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.brilaro.android.AppRun;
import com.brilaro.android.R;
import com.brilaro.android.api.NetCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritra.common.network.LocalServer;
import com.selritra.common.network.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.tellario.lehocommkit2.adapter.BaseViewBinder;
import com.tellario.lehocommkit2.adapter.BaseViewHolder;
import com.tellario.lehocommkit2.adapter.SymbolsAdapter;
import com.tellario.lehocommkit2.api.BaseResponse;
import com.tellario.lehocommkit2.api.Extra;
import com.tellario.lehocommkit2.api.ResponseList;
import com.tellario.lehocommkit2.model.BaseData;
import com.tellario.lehocommkit2.network.Params;
import com.tellario.lehocommkit2.uikit.fragment.BaseListFragment;
import com.tellario.lehocommkit2.uikit.fragment.BaseRxListFragment;
import com.tellario.lehocommkit2.uikit.fragment.BaseSymbolsFragment;
import com.tellario.lehocommkit2.uikit.reuse.ReuseActivity;
import com.tellario.lehocommkit2.uikit.widget.ptrrefresh.LHRefreshLayout;
import com.tellario.lehocommkit2.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;

/** The kit's paged list screens against a server of 45 items, 20 to a page. */
@RunWith(RobolectricTestRunner.class)
public class KitListsTest {

    /**
     * Matches one multipart part: the name="…" header line, any further header lines, a blank
     * line, then the value up to CR. For example, name="limit", then Content-Length: 2, then a
     * blank line and 20, yields limit → "20".
     */
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)\r\n");

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = new LocalServer().on("/", KitListsTest::page);
        // The server must be started before its URL is read. The empty path gives the root, which
        // is the only route.
        Pref.get().put(NetCode.HOST_KEY, server.url(""));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Items 45 down to 1; idCompare "<n" asks for those below n. */
    private static void page(HttpExchange exchange, String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        Matcher part = PART.matcher(body);
        while (part.find()) {
            params.put(part.group(1), part.group(2));
        }
        // Handles url-encoded bodies too. In a multipart body every '&'-split piece has a key
        // containing a newline, so this pass skips it and leaves the matches above in place.
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[0].contains("\n")) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String cursor = params.get("idCompare");
        // The first character of the cursor is dropped, so "<26" gives 26. With no cursor, 46
        // makes the first page start at item 45. The pages are 45–26, 25–6 and 5–1; the last holds
        // only 5 items.
        int below = cursor == null || cursor.isEmpty() ? 46 : Integer.parseInt(cursor.substring(1));
        // limit must be sent by the fragment. Without it, parseInt receives null and the handler
        // throws.
        int limit = Integer.parseInt(params.get("limit"));
        List<Map<String, String>> datas = new ArrayList<>();
        for (int id = below - 1; id >= 1 && datas.size() < limit; id--) {
            Map<String, String> item = new HashMap<>();
            item.put("id", String.valueOf(id));
            item.put("name", "Item " + id);
            datas.add(item);
        }
        Map<String, Object> res = new HashMap<>();
        res.put("datas", datas);
        Map<String, Object> reply = new HashMap<>();
        reply.put("err", "ok");
        reply.put("res", res);
        LocalServer.reply(exchange, 200, new Gson().toJson(reply));
    }

    @Test
    public void anRxListLoadsPagesAsItScrollsAndStopsAtAShortPage() {
        scrollThroughPages(AppRun.open(RxItems.class).get());
    }

    @Test
    public void aProviderListLoadsPagesAsItScrollsAndStopsAtAShortPage() {
        scrollThroughPages(AppRun.open(ApiItems.class).get());
    }

    private void scrollThroughPages(ReuseActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each wait needs the whole previous page to be in the adapter before the next scroll, or
        // the count would jump past the checkpoint.
        AppRun.await(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        AppRun.await(() -> list.getAdapter().getItemCount() == 40);
        scrollToEnd(list);
        AppRun.await(() -> list.getAdapter().getItemCount() == 45);
        // This extra scroll comes after the short page. settle leaves time for a stray fourth
        // request, which the hit count would catch.
        scrollToEnd(list);
        settle();
        assertEquals(3, server.hits("/"));
        assertEquals(45, list.getAdapter().getItemCount());
    }

    @Test
    public void aSymbolsListPagesByItsGeneralClassWithASecondClassAmongTheRows() {
        ReuseActivity activity = AppRun.open(SymbolItems.class).get();
        SymbolItems fragment = (SymbolItems) activity.getCurrentFragment();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LHRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        AppRun.await(() -> list.getAdapter().getItemCount() == 20);
        // The first page, 45 down to 26, holds four multiples of 5 (45, 40, 35, 30), so 4 rows are
        // Featured and 16 are plain Item.
        assertEquals(4, fragment.getSymbols().getSymbols(Featured.class).size());
        assertEquals(16, fragment.getSymbols().getSymbols(Item.class).size());

        pullUpAtTheEnd(list, refresh);
        AppRun.await(() -> list.getAdapter().getItemCount() == 40);
        // The second page fills indexes 20 to 39 with ids 25 down to 6. Index 39 is id 6, which is
        // not a multiple of 5, so it stays an Item.
        assertEquals("Item 6", ((Item) fragment.getSymbols().get(39)).name);
        pullUpAtTheEnd(list, refresh);
        AppRun.await(() -> list.getAdapter().getItemCount() == 45);
        pullUpAtTheEnd(list, refresh);
        settle();
        assertEquals(3, server.hits("/"));
        // All 45 items give nine multiples of 5, so nine Featured rows.
        assertEquals(9, fragment.getSymbols().getSymbols(Featured.class).size());
    }

    private static void scrollToEnd(RecyclerView list) {
        // Idling before the scroll applies pending layout, and idling after runs whatever the
        // scroll posted, such as the load-more request.
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
    }

    private static void pullUpAtTheEnd(RecyclerView list, LHRefreshLayout refresh) {
        // Moves to the last row first so that the upward drag happens at the end of the list. The
        // drag starts 10 px above the bottom and moves up 150 px, then 300 px, before release.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() - 10f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    private static void settle() {
        // Polls through AppRun.await until 300 ms of wall time have passed, which leaves a window
        // for any extra request.
        long until = System.currentTimeMillis() + 300;
        AppRun.await(() -> System.currentTimeMillis() > until);
    }

    public static class Item extends BaseData {
        public String name;
    }

    public static class Featured extends Item {
    }

    /**
     * Built once and shared, because ApiItems hands back a plain Type instead of a TypeToken.
     */
    private static final Type ITEMS = new TypeToken<BaseResponse<ResponseList<Item>, Extra>>() {}.getType();

    private static void bindName(BaseViewHolder holder, Item item) {
        holder.setText(R.id.itemNameView, item.name);
    }

    public static class RxItems extends BaseRxListFragment<Item> {
        @Override
        protected int getViewHolderResourceId() {
            return R.layout.layout_server_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, Item item, int position) {
            bindName(holder, item);
        }

        @Override
        protected Params requestParams() {
            // Adds no params of its own, so the limit and idCompare that page() reads must come
            // from the fragment's paging.
            return Params.create();
        }

        @Override
        protected TypeToken<BaseResponse<ResponseList<Item>, Extra>> getRxTypeToken() {
            return new TypeToken<BaseResponse<ResponseList<Item>, Extra>>() {};
        }
    }

    public static class ApiItems extends BaseListFragment<Item> {
        @Override
        protected int getViewHolderResourceId() {
            return R.layout.layout_server_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, Item item, int position) {
            bindName(holder, item);
        }

        @Override
        public RequestParams requestParams() {
            // The older RequestParams path. It must produce the same paging as the Rx fragment,
            // because both tests assert the same counts.
            return RequestParams.create();
        }

        @Override
        public Type obtainResponseType() {
            return ITEMS;
        }
    }

    /** Every fifth item comes as a Featured, a second entry class. */
    public static class SymbolItems extends BaseSymbolsFragment<Item> {
        @Override
        public TypeToken<BaseResponse<ResponseList<Item>, Extra>> getSymbolTypeToken() {
            return new TypeToken<BaseResponse<ResponseList<Item>, Extra>>() {};
        }

        @Override
        public Class<Item> getGeneralSymbolClass() {
            return Item.class;
        }

        @Override
        public BaseViewBinder<Item> getGeneralViewBinder(Context context) {
            return new NameBinder<>();
        }

        @Override
        public void combineSymbolsViewBinder(Context context, SymbolsAdapter adapter) {
            // Featured gets its own binder alongside whatever super registers, so rows of the
            // second class have a view type.
            super.combineSymbolsViewBinder(context, adapter);
            adapter.register(Featured.class, new NameBinder<Featured>());
        }

        @Override
        public Params requestParams() {
            return Params.create();
        }

        @Override
        public Observable<BaseResponse<ResponseList<Item>, Extra>> combineSymbols(Observable<BaseResponse<ResponseList<Item>, Extra>> observable) {
            // Replaces, in the response's own list, each item whose id is a multiple of 5 with a
            // Featured copy of its id and name. The same response is returned, so paging sees the
            // same 20 items in the same order.
            return observable.map(response -> {
                List<Item> items = response.res.datas;
                for (int i = 0; i < items.size(); i++) {
                    if (Integer.parseInt(items.get(i).id) % 5 == 0) {
                        Featured featured = new Featured();
                        featured.id = items.get(i).id;
                        featured.name = items.get(i).name;
                        items.set(i, featured);
                    }
                }
                return response;
            });
        }
    }

    /**
     * Generic over Item, so one binder class serves both Item and Featured rows.
     */
    static class NameBinder<T extends Item> extends BaseViewBinder<T> {
        @Override
        protected int getLayoutResourceId() {
            return R.layout.layout_server_item;
        }

        @Override
        protected void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull T item) {
            bindName(holder, item);
        }
    }
}
