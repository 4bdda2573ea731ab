/*
 * Tests the list adapters and the Symbols list: SmartAdapter wrapping rows with headers and
 * footers, CommonAdapter taking back its own list, CommonAdAdapter placing ads among data rows
 * once they load, SymbolsAdapter built without items, and Symbols keeping its per-class sublists
 * in step with the whole list. Ad loading is driven by hand through the callbacks the adapter
 * registers with its loader.
 */
package com.tellario.lehocommkit2.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.tellario.lehocommkit2.advert.AdLoadCallbacks;
import com.tellario.lehocommkit2.advert.AdLoader;
import com.tellario.lehocommkit2.advert.Occasion;
import com.tellario.lehocommkit2.provider.typesymbol.Symbols;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void smartAdapterPutsHeadersBeforeAndFootersAfterTheRowsAndNeverReusesALiveKey() {
        // Three rows with an empty convert, since only counts, view types and holders are checked.
        CommonAdapter<String> rows = new CommonAdapter<String>(context, Arrays.asList("r0", "r1", "r2"), android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder holder, String entry, int position) {
            }
        };
        SmartAdapter smart = new SmartAdapter().wrapper(rows);
        View a = new View(context);
        View b = new View(context);
        View c = new View(context);
        View footer = new View(context);
        smart.addHeaderView(a);
        smart.addHeaderView(b);
        smart.addFooterView(footer);
        // Two headers, three rows and one footer give 6 items; list position 2 is the first row,
        // which is wrapper position 0 after the two headers.
        assertEquals(6, smart.getItemCount());
        assertEquals(0, smart.adjustWrapperPosition(2));
        // The footer comes last, at position 5; its view type falls in the footer range, and
        // creating a holder for that type returns the footer view itself.
        assertTrue(smart.getItemViewType(5) >= SmartAdapter.TYPE_FOOTER);
        assertSame(footer, smart.onCreateViewHolder(new FrameLayout(context), smart.getItemViewType(5)).itemView);

        // After a is removed, b is still live; a key taken from the current header count would
        // collide with b's, so the two header types must differ and each must map back to its own
        // view.
        smart.removeHeaderView(a);
        smart.addHeaderView(c);
        assertEquals(2, smart.getHeaderCount());
        assertNotEquals(smart.getItemViewType(0), smart.getItemViewType(1));
        assertSame(b, smart.onCreateViewHolder(new FrameLayout(context), smart.getItemViewType(0)).itemView);
        assertSame(c, smart.onCreateViewHolder(new FrameLayout(context), smart.getItemViewType(1)).itemView);

        // Stable ids set on the wrapper are passed on to the wrapped adapter.
        smart.setHasStableIds(true);
        assertTrue(rows.hasStableIds());
    }

    @Test
    public void newDataGivenAsTheListTheAdapterHoldsIsKept() {
        List<String> entries = new ArrayList<>(Arrays.asList("r0", "r1"));
        CommonAdapter<String> rows = new CommonAdapter<String>(context, entries, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder holder, String entry, int position) {
            }
        };
        // The adapter's own list is changed and handed back; setNewData must keep its three
        // entries instead of emptying the very list it copies from.
        entries.add("r2");
        rows.setNewData(entries);
        assertEquals(3, rows.getItemCount());
    }

    @Test
    public void adsTakeEverySlotAmongTheRowsAndTheFirstAdsRedrawTheList() {
        // Captures the callbacks the adapter gives its loader, so the test can report loaded ads
        // itself.
        final AdLoadCallbacks<String>[] callbacks = new AdLoadCallbacks[1];
        CommonAdAdapter<String, String> adapter = new CommonAdAdapter<String, String>(context,
                Arrays.asList("d0", "d1", "d2", "d3", "d4", "d5", "d6"), android.R.layout.simple_list_item_1,
                android.R.layout.simple_list_item_2, 1) {
            @Override
            protected Occasion onCreateOccasion(int occasionType) {
                return new Occasion(0, 1, 3, true);
            }

            @Override
            protected AdLoader<String> onCreateLoader(Context context, Occasion occasion) {
                return new AdLoader<String>() {
                    @Override
                    public void setCallbacks(AdLoadCallbacks<String> adLoadCallbacks) {
                        callbacks[0] = adLoadCallbacks;
                    }

                    @Override
                    public void destroy() {
                    }

                    @Override
                    public void loadAd(int adCount) {
                    }

                    @Override
                    public void fetchRefresh() {
                    }
                };
            }

            @Override
            protected void convertAd(BaseViewHolder holder, String ad, int pos) {
            }

            @Override
            protected void convert(BaseViewHolder holder, String entry, int position) {
            }
        };
        final int[] redraws = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        assertEquals(7, adapter.getItemCount());

        // One loaded ad fills every slot and causes a single full redraw: with slots at 0, 4 and
        // 8, the rows sit at 1-3, 5-7 and 9, which gives 10 items.
        callbacks[0].onAdLoadSuccess(Collections.singletonList("ad"));
        assertEquals(1, redraws[0]);
        assertEquals(10, adapter.getItemCount());
        for (int position : new int[]{0, 4, 8}) {
            assertEquals(BaseAdAdapter.TYPE_AD, adapter.getItemViewType(position));
        }
        // shiftAdjustPosition maps list positions back to data indices: 1 is d0, 9 is d6, and an
        // ad slot such as 4 gives -1.
        assertEquals(0, adapter.shiftAdjustPosition(1));
        assertEquals(6, adapter.shiftAdjustPosition(9));
        assertEquals(-1, adapter.shiftAdjustPosition(4));
    }

    @Test
    public void aSymbolsAdapterMadeWithoutItemsTakesItems() {
        // Built without items, so setNewData and add have to build the list from nothing.
        SymbolsAdapter adapter = new SymbolsAdapter();
        adapter.setNewData(Arrays.asList("a", "b"));
        adapter.add("c");
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getNoTypeItems());
    }

    @Test
    public void symbolsKeepEachClassListInTheOrderOfTheWholeList() {
        Symbols<Object> symbols = new Symbols<>();
        // Class lists follow the order of the whole list, so replacing A2 at index 2 with A4 makes
        // A4 the second string.
        symbols.addAll(Arrays.asList("A1", 1, "A2", "A3"));
        symbols.set(2, "A4");
        assertEquals(Arrays.asList("A1", "A4", "A3"), symbols.getSymbols(String.class));

        // Inserting at index 2 puts A5 between A1 and A4 among the strings, not at the end.
        symbols.add(2, "A5");
        assertEquals(Arrays.asList("A1", 1, "A5", "A4", "A3"), symbols);
        assertEquals(Arrays.asList("A1", "A5", "A4", "A3"), symbols.getSymbols(String.class));
        List<Object> numbers = symbols.getSymbols(Integer.class);
        assertEquals(Collections.singletonList(1), numbers);

        // Setting across types moves elements between class lists: index 1 changes from 1 to a
        // String, index 0 from A1 to 2, and index 4 from A3 to a Double.
        symbols.set(1, "A6");
        symbols.set(0, 2);
        symbols.set(4, 3.5);
        assertEquals(Arrays.asList(2, "A6", "A5", "A4", 3.5), symbols);
        assertEquals(Arrays.asList("A6", "A5", "A4"), symbols.getSymbols(String.class));
        assertEquals(Collections.singletonList(2), symbols.getSymbols(Integer.class));
    }

    @Test
    public void aCopyOfSymbolsAndItsSourceChangeApart() {
        Symbols<Object> source = new Symbols<>();
        source.addAll(Arrays.asList("A1", 1));
        // The copy constructor and clone each get their own class lists, so adding to one and
        // removing from the other leaves the source's strings as they were.
        Symbols<Object> copy = new Symbols<>(source);
        Symbols<Object> clone = source.clone();
        copy.add("A2");
        clone.remove("A1");
        assertEquals(Collections.singletonList("A1"), source.getSymbols(String.class));
        assertEquals(Arrays.asList("A1", "A2"), copy.getSymbols(String.class));
        assertEquals(Collections.emptyList(), clone.getSymbols(String.class));
    }
}
