/*
 * Wraps a SharedUser for an Android Parcel and copies its private cameraid, profile and username
 * fields by reflection. For each parcel operation, the static write and read share one
 * IdentityCollection, so an instance is written once and read back as one object. Both sides use
 * the order key, cameraid, profile, username, which differs from the field order in SharedUser.
 * The two sequences must change together, or values land in the wrong fields.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SharedUser$$Parcelable implements Parcelable, ParcelWrapper<SharedUser> {

  private SharedUser sharedUser$$0;
  public static final Creator<SharedUser$$Parcelable> CREATOR = new Creator<SharedUser$$Parcelable>() {
    @Override
    public SharedUser$$Parcelable createFromParcel(Parcel parcel) {
      return new SharedUser$$Parcelable(SharedUser$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public SharedUser$$Parcelable[] newArray(int size) {
      return new SharedUser$$Parcelable[size];
    }
  };

  public SharedUser$$Parcelable(SharedUser sharedUser$$2) {
    sharedUser$$0 = sharedUser$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    SharedUser$$Parcelable.write(sharedUser$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * A previously seen instance is written as its key only. Otherwise a new key is written,
   * followed by the three fields, whose names are passed as strings and must match those in
   * SharedUser.
   */
  public static void write(SharedUser sharedUser, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(sharedUser);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(sharedUser));
      parcel.writeInt(InjectionUtil.getField(Integer.TYPE, SharedUser.class, sharedUser, "cameraid"));
      parcel.writeString(InjectionUtil.getField(java.lang.String.class, SharedUser.class, sharedUser, "profile"));
      parcel.writeString(InjectionUtil.getField(java.lang.String.class, SharedUser.class, sharedUser, "username"));
    }
  }

  @Override
  public SharedUser getParcel() {
    return sharedUser$$0;
  }

  /**
   * Reads the key and returns the stored instance for a known, finished key. A reserved,
   * unfinished key throws. A new key builds a SharedUser through its no-argument constructor.
   */
  public static SharedUser read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SharedUser) identityCollection.get(identity);
    } else {
      int reservedIdentity = identityCollection.reserve();
      SharedUser sharedUser = new SharedUser();
      // Registered under a reserved key before its fields are read, then under the parcel's key
      // once they are set.
      identityCollection.put(reservedIdentity, sharedUser);
      InjectionUtil.setField(SharedUser.class, sharedUser, "cameraid", parcel.readInt());
      InjectionUtil.setField(SharedUser.class, sharedUser, "profile", parcel.readString());
      InjectionUtil.setField(SharedUser.class, sharedUser, "username", parcel.readString());
      Object object = sharedUser;
      identityCollection.put(identity, object);
      return (SharedUser) object;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
