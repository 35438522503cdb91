/*
 * Rebuilds a BabyData from a Parcel by handing the parcel to BabyData's Parcel constructor, and
 * makes empty BabyData arrays of a given size for Android's Parcelable machinery.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.database;

import android.os.Parcel;
import android.os.Parcelable;

final class BabyDataCreator implements Parcelable.Creator<BabyData> {

    @Override
    public BabyData createFromParcel(Parcel parcel) {
        return readBaby(parcel);
    }

    public BabyData readBaby(Parcel parcel) {
        return new BabyData(parcel);
    }

    @Override
    public BabyData[] newArray(int i) {
        return createArray(i);
    }

    public BabyData[] createArray(int i) {
        return new BabyData[i];
    }
}
