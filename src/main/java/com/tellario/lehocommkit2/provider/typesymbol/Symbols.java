/*
 * A List that keeps its elements in one ArrayList and also groups them into per-class lists in a
 * SparseArray keyed by the element class's hashCode, with null elements filed under the private
 * NULL class. Each List mutator here updates both structures, and a positional insert places the
 * element in its class list right after the nearest earlier match found by getPrevious.
 * getSymbols, getSymbolsItem and getSymbolsLast can then read one type without scanning, while
 * reads, iteration and sublists go to items alone.
 */
package com.tellario.lehocommkit2.provider.typesymbol;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.tellario.lehocommkit2.utils.TypeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Symbols<E> implements List<E>, Cloneable {

    /**
     * Full ordered list, used by every index-based method.
     */
    private ArrayList<E> items;
    /**
     * Per-class lists of the same elements, keyed by Class.hashCode.
     */
    private SparseArray<List<E>> symbols;

    public Symbols() {
        items = new ArrayList<>();
        symbols = new SparseArray<>();
    }

    public Symbols(int capacity) {
        items = new ArrayList<>(capacity);
        symbols = new SparseArray<>(capacity);
    }

    public Symbols(
            @NonNull Symbols<? extends E> e
    ) {
        items = new ArrayList<>(e.items);
        // The raw cast lets a Symbols of a subtype be copied; copySymbols gives the copy its own
        // lists.
        symbols = copySymbols((SparseArray<List<E>>) (SparseArray) e.symbols);
    }

    /**
     * SparseArray.clone is shallow, so each per-class list is copied too, and two Symbols never
     * share one.
     */
    private static <E> SparseArray<List<E>> copySymbols(SparseArray<List<E>> source) {
        SparseArray<List<E>> copy = source.clone();
        for (int i=0; i<copy.size(); ++i) {
            copy.setValueAt(i, new ArrayList<>(copy.valueAt(i)));
        }
        return copy;
    }

    /**
     * Scans backward from the position before index, clamped to the last position, for the nearest
     * element that TypeUtils.equals matches. Returns null if there is none.
     */
    E getPrevious(E element, int index) {
        // For index 0 the loop never runs and null results; for an index past the end the scan
        // starts at the last element.
        int previous = Math.min(index - 1, items.size() - 1);
        for (int i=previous; i>=0; --i) {
            E e = items.get(i);
            if (TypeUtils.equals(element, e)) return e;
        }
        return null;
    }

    /**
     * Creates and stores an empty list the first time a key is used, so callers never get null.
     */
    List<E> getSymbolsOrAdd(int hashcode) {
        List<E> list = symbols.get(hashcode);
        if (list == null) {
            list = new ArrayList<>();
            symbols.put(hashcode, list);
        }
        return list;
    }

    List<E> getSymbolsOrAdd(Object symbols) {
        if (symbols != null) {
            // 原理: 同一类型的Class对象相同, hashCode一致
            return getSymbolsOrAdd(symbols.getClass().hashCode());
        }
        return getSymbolsOrAdd(NULL.class.hashCode());  // 不要返回null, 用NULL类型替代
    }

    /**
     * Returns the stored per-class list itself; a null or unseen class gets an immutable empty
     * list.
     */
    @NonNull
    public List<E> getSymbols(Class<?> clazz) {
        if (clazz != null) {
            // 原理: 同一类型的Class对象相同, hashCode一致
            List<E> list = symbols.get(clazz.hashCode());
            if (list != null) return list;
        }
        return Collections.emptyList();  // 不要返回null, 空数据
    }

    /**
     * Out-of-range indexes, including any index for an unseen class, give null.
     */
    @Nullable
    public E getSymbolsItem(Class<?> clazz, int index) {
        List<E> list = getSymbols(clazz);
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return null;
        }
    }

    @Nullable
    public E getSymbolsLast(Class<?> clazz) {
        List<E> list = getSymbols(clazz);
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    @Nullable
    public List<E> getNullSymbols() {
        return getSymbols(NULL.class);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    @NonNull
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    @NonNull
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    @NonNull
    public <T> T[] toArray(@NonNull T[] ts) {
        return items.toArray(ts);
    }

    @Override
    public boolean add(E e) {
        // Appends to items and to the end of the element's class list, keeping both in order.
        if (items.add(e)) {
            getSymbolsOrAdd(e).add(e);
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Object o) {
        if (items.remove(o)) {
            // Removes the first equal element from items and from its class list.
            getSymbolsOrAdd(o).remove(o);
            return true;
        }
        return false;
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> collection) {
        boolean modified = false;
        for (E e : collection) {
            if (add(e)) {
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public boolean addAll(int i, @NonNull Collection<? extends E> collection) {
        boolean modified = false;
        for (E e : collection) {
            // Each element goes in after the one before it, so [x, y] inserted at 2 lands at 2 and
            // 3; any non-empty collection reports a change.
            add(i++, e);
            modified = true;
        }
        return modified;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        // Removing from items and from every class list keeps both in step; the result reflects
        // items only.
        boolean modified = items.removeAll(collection);

        int size = symbols.size();
        for (int i=0; i<size; ++i) {
            List<E> list = symbols.valueAt(i);
            if (list != null) list.removeAll(collection);
        }
        return modified;
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        boolean modified = items.retainAll(collection);

        int size = symbols.size();
        for (int i=0; i<size; ++i) {
            List<E> list = symbols.valueAt(i);
            if (list != null) list.retainAll(collection);
        }
        return modified;
    }

    @Override
    public void clear() {
        items.clear();
        symbols.clear();
    }

    @Override
    public E get(int i) {
        return items.get(i);
    }

    @Override
    public E set(int i, E e) {
        // The replaced element leaves its class list, and e goes into its own as add(i, e) puts it.
        E result = remove(i);
        add(i, e);
        return result;
    }

    @Override
    public void add(int i, E e) {
        // previous is found before the insert, while positions below i are unchanged. Example:
        // items [A1, B1, A2] and add(3, A3); if A2 matches it sits at index 1 of the A list, so A3
        // goes to index 2. With no match A3 goes first, and a match missing from A3's class list
        // appends A3.
        E previous = getPrevious(e, i);
        items.add(i, e);

        if (previous != null) {
            int index = getSymbolsOrAdd(e).indexOf(previous);
            if (index >= 0) {
                getSymbolsOrAdd(e).add(index+1, e);
            } else {
                getSymbolsOrAdd(e).add(e);
            }
        } else {
            getSymbolsOrAdd(e).add(0, e);
        }
    }

    @Override
    public E remove(int i) {
        E result = items.remove(i);
        // A null element sits in the NULL class list and leaves it too.
        getSymbolsOrAdd(result).remove(result);
        return result;
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return items.lastIndexOf(o);
    }

    @Override
    @NonNull
    public ListIterator<E> listIterator() {
        return items.listIterator();
    }

    @Override
    @NonNull
    public ListIterator<E> listIterator(int i) {
        return items.listIterator(i);
    }

    @Override
    @NonNull
    public List<E> subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }

    /**
     * items and each per-class list are copied, so the clone and the original change apart. This
     * returns null only if super.clone throws, which implementing Cloneable prevents.
     */
    @Override
    public Symbols<E> clone() {
        Symbols<E> symbols = null;
        try {
            //noinspection unchecked
            symbols = (Symbols<E>) super.clone();
            symbols.items = (ArrayList<E>) this.items.clone();
            symbols.symbols = copySymbols(this.symbols);
        } catch (CloneNotSupportedException e) {}
        return symbols;
    }

    /**
     * Key class under which null elements are grouped.
     */
    private static final class NULL {}
}
