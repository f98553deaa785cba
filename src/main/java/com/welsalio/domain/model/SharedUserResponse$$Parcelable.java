/*
 * Wraps a SharedUserResponse for an Android Parcel and copies its four private fields by
 * reflection through InjectionUtil, since the class has no getters or setters. The static write
 * and read share one IdentityCollection per operation, so a repeated instance is written as a key
 * and read back as the same object. The field order is key, cameraid, created, profileid, guestid,
 * which is not the declaration order in SharedUserResponse. write and read must keep matching
 * sequences.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SharedUserResponse$$Parcelable implements Parcelable, ParcelWrapper<SharedUserResponse> {

  private SharedUserResponse sharedUserResponse$$0;
  public static final Creator<SharedUserResponse$$Parcelable> CREATOR = new Creator<SharedUserResponse$$Parcelable>() {
    @Override
    public SharedUserResponse$$Parcelable createFromParcel(Parcel parcel) {
      return new SharedUserResponse$$Parcelable(SharedUserResponse$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public SharedUserResponse$$Parcelable[] newArray(int size) {
      return new SharedUserResponse$$Parcelable[size];
    }
  };

  public SharedUserResponse$$Parcelable(SharedUserResponse sharedUserResponse$$2) {
    sharedUserResponse$$0 = sharedUserResponse$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    SharedUserResponse$$Parcelable.write(sharedUserResponse$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * A known instance is written as its key only. A new one gets a fresh key followed by its
   * fields, looked up by name strings that must match those in SharedUserResponse.
   */
  public static void write(SharedUserResponse sharedUserResponse, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(sharedUserResponse);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(sharedUserResponse));
      parcel.writeInt(InjectionUtil.getField(Integer.TYPE, SharedUserResponse.class, sharedUserResponse, "cameraid"));
      // The Date goes through Java serialization, and read casts it back with (Date).
      parcel.writeSerializable(InjectionUtil.getField(Date.class, SharedUserResponse.class, sharedUserResponse, "created"));
      parcel.writeString(InjectionUtil.getField(java.lang.String.class, SharedUserResponse.class, sharedUserResponse, "profileid"));
      parcel.writeString(InjectionUtil.getField(java.lang.String.class, SharedUserResponse.class, sharedUserResponse, "guestid"));
    }
  }

  @Override
  public SharedUserResponse getParcel() {
    return sharedUserResponse$$0;
  }

  /**
   * A finished known key returns the stored object. A reserved, unfinished key throws. Otherwise
   * an instance is made with the implicit no-argument constructor.
   */
  public static SharedUserResponse read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SharedUserResponse) identityCollection.get(identity);
    } else {
      int reservedIdentity = identityCollection.reserve();
      SharedUserResponse sharedUserResponse = new SharedUserResponse();
      // Stored under a reserved key before any field is read and under the parcel's key after all
      // four are set.
      identityCollection.put(reservedIdentity, sharedUserResponse);
      InjectionUtil.setField(SharedUserResponse.class, sharedUserResponse, "cameraid", parcel.readInt());
      InjectionUtil.setField(SharedUserResponse.class, sharedUserResponse, "created", (Date) parcel.readSerializable());
      InjectionUtil.setField(SharedUserResponse.class, sharedUserResponse, "profileid", parcel.readString());
      InjectionUtil.setField(SharedUserResponse.class, sharedUserResponse, "guestid", parcel.readString());
      Object object = sharedUserResponse;
      identityCollection.put(identity, object);
      return (SharedUserResponse) object;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
