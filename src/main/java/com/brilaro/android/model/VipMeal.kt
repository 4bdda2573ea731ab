/*
 * A VIP plan with id, name, desc and price that can be passed through Intents or Bundles as a
 * Parcelable; instances are rebuilt through CREATOR using the Parcel constructor.
 */
package com.brilaro.android.model

import android.os.Parcel
import android.os.Parcelable

/**
 * *****************************************************************************
 * Description ：Vip套餐
 * *****************************************************************************
 */

class VipMeal() : Parcelable {
    var id: String = ""
    var name: String = ""
    var desc: String = ""
    var price: Long = 0

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        desc = parcel.readString() ?: ""
        // price is the only Long and comes after the three strings, matching writeToParcel; adding
        // a field means changing both methods at the same position.
        price = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(desc)
        parcel.writeLong(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VipMeal> {
        override fun createFromParcel(parcel: Parcel): VipMeal {
            return VipMeal(parcel)
        }

        override fun newArray(size: Int): Array<VipMeal?> {
            return arrayOfNulls(size)
        }
    }

}
