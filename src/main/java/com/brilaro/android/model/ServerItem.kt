/*
 * A server list entry that Android can pass between components as a Parcelable. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: region_id, name,
 * icon, type, status. CREATOR rebuilds instances from that data.
 */
package com.brilaro.android.model

import android.os.Parcel
import android.os.Parcelable

class ServerItem(): Parcelable {
    var region_id = 0
    var name = ""
    var icon = ""
    var type = 1
    var status = 0

    constructor(parcel: Parcel) : this() {
        region_id = parcel.readInt()
        // A null read falls back to a blank value so the property stays non-null.
        name = parcel.readString() ?: ""
        icon = parcel.readString() ?: ""
        type = parcel.readInt()
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(region_id)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(type)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServerItem> {
        override fun createFromParcel(parcel: Parcel): ServerItem {
            return ServerItem(parcel)
        }

        override fun newArray(size: Int): Array<ServerItem?> {
            return arrayOfNulls(size)
        }
    }

}
