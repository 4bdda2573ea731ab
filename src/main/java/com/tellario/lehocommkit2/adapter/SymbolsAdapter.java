/*
 * Extends MultiTypeAdapter with list-style editing of its item list. Each mutator changes the list
 * from getItems() in place under one class-wide lock, then sends the matching change notification.
 * getItem reads a position with an unchecked cast and returns null outside the list. The refresh,
 * load-more and destroy methods are empty hooks.
 */
package com.tellario.lehocommkit2.adapter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.TypePool;

public class SymbolsAdapter extends MultiTypeAdapter {

  public SymbolsAdapter() {
      // Starts with a fresh mutable list, since the mutators edit the item list in place.
      super(new ArrayList<>());
  }

  public SymbolsAdapter(@NonNull List<?> oldItems) {
      super(oldItems);
  }

  public SymbolsAdapter(@NonNull List<?> oldItems, int initialCapacity) {
      super(oldItems, initialCapacity);
  }

  public SymbolsAdapter(@NonNull List<?> oldItems, @NonNull TypePool typePool) {
      super(oldItems, typePool);
  }

  /**
   * Static, so every instance shares this lock.
   */
  private static final Object LOCK = new Object();

  @SuppressWarnings("unchecked")
  public <E> E getItem(int position) {
    List<Object> items = getNoTypeItems();
    if (position >= 0 && position < items.size()) {
      // The cast is unchecked; a wrong E fails at the caller's assignment, not here.
      return (E) items.get(position);
    }
    return null;
  }

  public void setNewData(Collection data) {
    synchronized (LOCK) {
      // Clearing through getItems() and adding through getNoTypeItems() touch the same list; a
      // null collection just empties it.
      getItems().clear();
      if (data != null) {
        List<Object> items = getNoTypeItems();
        items.addAll(data);
      }
      notifyDataSetChanged();
    }
  }

  public void clear() {
    synchronized (LOCK) {
      List<Object> items = getNoTypeItems();
      items.clear();
      notifyDataSetChanged();
    }
  }

  public void addAll(Collection data) {
    synchronized (LOCK) {
      if (data == null || data.size() <= 0) {
        return;
      }

      int size = data.size();
      // Counted before adding, so it is the first new position; 4 items plus 3 new ones give an
      // insert at 4 of size 3.
      int end = getItemCount();
      List<Object> items = getNoTypeItems();
      items.addAll(data);
      notifyItemRangeInserted(end, size);
    }
  }

  public void add(Object item) {
    synchronized (LOCK) {
      if (item == null) {
        return;
      }

      int end = getItemCount();
      List<Object> items = getNoTypeItems();
      items.add(item);
      notifyItemInserted(end);
    }
  }

  public Object remove(int position) {
    synchronized (LOCK) {
      List<Object> items = getNoTypeItems();
      // An out-of-range position throws from the list before any notification is sent.
      Object removedItem = items.remove(position);
      notifyItemRemoved(position);
      return removedItem;
    }
  }

  public void set(int index, Object model) {
    synchronized (LOCK) {
      List<Object> items = getNoTypeItems();
      items.set(index, model);
      notifyItemChanged(index);
    }
  }

  @NonNull
  public List<Object> getNoTypeItems() {
      // Returns the same list object as getItems(), typed as List<Object> so items can be added.
      return (List<Object>) super.getItems();
  }

  public void onRefresh() {

  }

  public void onLoadMore() {

  }

  public void destroy() {

  }

}
