package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A push model that travels in intents: subclasses write and read their own fields. */
public abstract class ParcelConversionable implements Parcelable {

    public abstract void readFromParcel(Parcel in);

    @Override
    public int describeContents() {
        return 0;
    }
}
