/*
 * Parcelable creator that rebuilds MMCPayController.ServiceContent objects from a Parcel. The
 * untyped interface methods delegate to typed helpers, so they return ServiceContent instances and
 * arrays.
 */
package oms.mmc.pay;

import android.os.Parcel;
import android.os.Parcelable;

final class ServiceContentCreator implements Parcelable.Creator {
    public MMCPayController.ServiceContent createServiceContent(final Parcel source) {
        return new MMCPayController.ServiceContent(source);
    }

    /**
     * Array slots start out null, for the caller to fill.
     */
    public MMCPayController.ServiceContent[] newServiceContentArray(final int size) {
        return new MMCPayController.ServiceContent[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createServiceContent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newServiceContentArray(size);
    }
}
