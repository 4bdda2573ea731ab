/*
 * Session data for a VPN server, made Parcelable so it can move between components, with a
 * toString that prints all three fields.
 */
package com.brilaro.android.model

import android.os.Parcel
import android.os.Parcelable

class VpnServerInfo(): Parcelable {
    var session_id = 0
    var duration = 0
    var protocol = ""

    constructor(parcel: Parcel) : this() {
        // protocol is read first even though it is declared last, because writeToParcel writes it
        // first; the parcel order, not the declaration order, is what both sides must agree on.
        protocol = parcel.readString() ?: ""
        session_id = parcel.readInt()
        duration = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(protocol)
        parcel.writeInt(session_id)
        parcel.writeInt(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "VpnServerInfo(session_id=$session_id, duration=$duration, protocol='$protocol')"
    }

    companion object CREATOR : Parcelable.Creator<VpnServerInfo> {
        override fun createFromParcel(parcel: Parcel): VpnServerInfo {
            return VpnServerInfo(parcel)
        }

        override fun newArray(size: Int): Array<VpnServerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
