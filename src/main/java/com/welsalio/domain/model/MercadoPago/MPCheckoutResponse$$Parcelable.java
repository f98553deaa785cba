/*
 * Wraps an MPCheckoutResponse so it can be placed in an Android Parcel, carrying its single
 * initPoint string. write and read share an IdentityCollection within one pass. An object already
 * seen in the pass is sent as its integer key alone. A first occurrence sends a new key followed
 * by the string. read consumes the same sequence: an int, then the string only when that key is
 * unknown. CREATOR rebuilds the wrapper from a parcel, and getParcel hands back the wrapped
 * object.
 */
package com.welsalio.domain.model.MercadoPago;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MPCheckoutResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.welsalio.domain.model.MercadoPago.MPCheckoutResponse>
{

    private com.welsalio.domain.model.MercadoPago.MPCheckoutResponse checkoutResponse;

    public MPCheckoutResponse$$Parcelable(com.welsalio.domain.model.MercadoPago.MPCheckoutResponse checkoutResponse$$2) {
        checkoutResponse = checkoutResponse$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts a fresh IdentityCollection, so identity keys are shared only
        // within this one writeToParcel call.
        write(checkoutResponse, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.welsalio.domain.model.MercadoPago.MPCheckoutResponse checkoutResponse$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet written in this pass; any other value is the key
        // it was given earlier.
        int identity = identityMap$$0 .getKey(checkoutResponse$$1);
        if (identity != -1) {
            // Repeat reference: only the key goes out and no field data follows, so read must
            // resolve it from its own map.
            parcel$$0 .writeInt(identity);
        } else {
            // The key is written before the field, and read depends on that exact order: int, then
            // string.
            parcel$$0 .writeInt(identityMap$$0 .put(checkoutResponse$$1));
            // initPoint is private and has no setter, so it is read by reflection by name;
            // renaming the field breaks this only at runtime.
            parcel$$0 .writeString(((String) InjectionUtil.getField(java.lang.String.class, com.welsalio.domain.model.MercadoPago.MPCheckoutResponse.class, checkoutResponse$$1, "initPoint")));
        }
    }

    @Override
    public com.welsalio.domain.model.MercadoPago.MPCheckoutResponse getParcel() {
        return checkoutResponse;
    }

    public static final Parcelable.Creator<com.welsalio.domain.model.MercadoPago.MPCheckoutResponse$$Parcelable> CREATOR = new Parcelable.Creator<com.welsalio.domain.model.MercadoPago.MPCheckoutResponse$$Parcelable>() {


        @Override
        public com.welsalio.domain.model.MercadoPago.MPCheckoutResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
            // A fresh IdentityCollection per parcel mirrors writeToParcel.
            return new MPCheckoutResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public com.welsalio.domain.model.MercadoPago.MPCheckoutResponse$$Parcelable[] newArray(int size) {
            return new com.welsalio.domain.model.MercadoPago.MPCheckoutResponse$$Parcelable[size];
        }

    } ;

    public static com.welsalio.domain.model.MercadoPago.MPCheckoutResponse read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity)) {
            // A reserved key means that object is still being built higher up in the same read, so
            // it fails instead of returning a half-built instance.
            if (identityMap$$1 .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // Known key: the same instance is returned, so shared references stay shared after
            // reading.
            return ((com.welsalio.domain.model.MercadoPago.MPCheckoutResponse) identityMap$$1 .get(identity));
        }
        // The reserved slot is filled with the new object before its fields are read. The object
        // is then also stored under the parcel's own key, which later lookups use.
        int key$$0 = identityMap$$1 .reserve();
        // Needs a no-argument constructor on MPCheckoutResponse; the implicit default one serves.
        com.welsalio.domain.model.MercadoPago.MPCheckoutResponse checkoutResponse$$0 = new com.welsalio.domain.model.MercadoPago.MPCheckoutResponse();
        identityMap$$1 .put(key$$0, checkoutResponse$$0);
        InjectionUtil.setField(com.welsalio.domain.model.MercadoPago.MPCheckoutResponse.class, checkoutResponse$$0, "initPoint", parcel$$3 .readString());

        identityMap$$1 .put(identity, checkoutResponse$$0);
        return checkoutResponse$$0;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

}
