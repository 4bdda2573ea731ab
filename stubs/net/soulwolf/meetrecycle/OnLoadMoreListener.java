/*
 * Stand-in for net.soulwolf.meetrecycle (not served here): told by MeetRecycleView that its end is reached.
 */
package net.soulwolf.meetrecycle;

public interface OnLoadMoreListener {
    void onLoadMore(MeetRecycleView recyclerView, int lastVisibleItemPosition, int adapterItemCount);
}
