/*
 * Stand-in for net.soulwolf.meetrecycle (not served here): an adapter that maps list positions to
 * data positions (-1 for a row that holds no data); OnItemClickListener reports the mapped position.
 */
package net.soulwolf.meetrecycle;

public interface PositionAdjustShift {
    int shiftAdjustPosition(int position);
}
