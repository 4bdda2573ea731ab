/*
 * Carries a fragment class name, its argument Bundle, flags and four animation resource ids inside
 * an Intent as a Parcelable. serialization stores this object under the shared extra key, and
 * deserialization reads it back from the same key. writeToParcel and the Parcel constructor form
 * one format: string, int array, bundle, int, in that order. Changing one of them without the
 * other makes every later field read the wrong data.
 */
package com.tellario.lehocommkit2.uikit.reuse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a ReuseActivity hosts: the fragment class, its arguments, the intent flags and the enter and
 * exit animations (0 for none). It travels in the intent under
 * ReuseActivityHelper.SINGLE_FRAGMENT_ACTIVITY_START_ME_PARAM.
 */
public class FragmentParameter implements Parcelable {

    String mFragmentClass;
    /** Enter pair at 0 and 1, exit pair at 2 and 3. */
    int[] mAnimationRes = new int[4];
    private Bundle mParams;
    private int mFlags;

    public FragmentParameter(Class<?> fragmentClass) {
        this(fragmentClass, null);
    }

    public FragmentParameter(Class<?> fragmentClass, Bundle params) {
        // Keeps the full binary name rather than the Class, since only the name is written to the
        // Parcel.
        mFragmentClass = fragmentClass.getName();
        mParams = params;
    }

    private FragmentParameter(Parcel in) {
        mFragmentClass = in.readString();
        // readIntArray fills the existing array, so the written array must have the same length,
        // four here.
        in.readIntArray(mAnimationRes);
        // The class's own loader is passed so that Parcelable values inside the arguments can be
        // rebuilt.
        mParams = in.readBundle(getClass().getClassLoader());
        mFlags = in.readInt();
    }

    /** The parameter an intent carries, or null. */
    public static FragmentParameter deserialization(Intent intent) {
        // A null intent and an intent without the extra both give null.
        return intent == null ? null : (FragmentParameter) intent.getParcelableExtra(ReuseActivityHelper.SINGLE_FRAGMENT_ACTIVITY_START_ME_PARAM);
    }

    public void serialization(Intent intent) {
        intent.putExtra(ReuseActivityHelper.SINGLE_FRAGMENT_ACTIVITY_START_ME_PARAM, this);
    }

    public int getFlags() {
        return mFlags;
    }

    /** The fragment's tag in its ReuseActivity. */
    public String getTag() {
        // The tag is the full class name, so two parameters for the same fragment class share one
        // tag.
        return mFragmentClass;
    }

    public String getFragmentClassName() {
        return mFragmentClass;
    }

    public Bundle getParams() {
        return mParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFragmentClass);
        dest.writeIntArray(mAnimationRes);
        dest.writeBundle(mParams);
        dest.writeInt(mFlags);
    }

    public static final Creator<FragmentParameter> CREATOR = new Creator<FragmentParameter>() {
        @Override
        public FragmentParameter createFromParcel(Parcel in) {
            return new FragmentParameter(in);
        }

        @Override
        public FragmentParameter[] newArray(int size) {
            return new FragmentParameter[size];
        }
    };
}
