/*
 * Wraps a Camera so Android can pass it in a Parcel. It copies the ten private fields by name
 * through Parceler's InjectionUtil helpers. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read methods, which other code can also
 * call with a shared collection. Every record opens with an int key: a key already seen stands for
 * an earlier instance; otherwise the fields follow in a fixed order that read consumes in the same
 * order.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Camera$$Parcelable
    implements Parcelable, ParcelWrapper<com.welsalio.domain.model.Camera>
{

    private com.welsalio.domain.model.Camera camera$$0;

    public final static Camera$$Parcelable.Creator<Camera$$Parcelable>CREATOR = new Creator<Camera$$Parcelable>() {


        @Override
        public Camera$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection for each top-level read matches the new one made in
            // writeToParcel, so keys never carry over between parcels.
            return new Camera$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Camera$$Parcelable[] newArray(int size) {
            return new Camera$$Parcelable[size] ;
        }

    }
    ;

    public Camera$$Parcelable(com.welsalio.domain.model.Camera camera$$3) {
        camera$$0 = camera$$3;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(camera$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes either a back-reference or a full record. getKey yields -1 for an instance not yet in
     * identityMap. For example, the same Camera written twice under one map produces its key plus
     * ten fields the first time and only that key the second time.
     */
    public static void write(com.welsalio.domain.model.Camera camera$$2, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity$$1 = identityMap.getKey(camera$$2);
        if (identity$$1 != (-1)) {
            parcel.writeInt(identity$$1);
        } else {
            // put registers the instance and returns its new key, which is written before the
            // fields so read can register the object under it.
            parcel.writeInt(identityMap.put(camera$$2));
            // The field order here is the wire format: alertStatus, license, shared, planZero,
            // recordStatus, name, snapshotUrl, id, imgsize, status. read must consume them in the
            // same order. Renaming any field in Camera breaks these string lookups at run time
            // rather than at compile time.
            parcel.writeSerializable(((CameraStatus) InjectionUtil.getField(CameraStatus.class, com.welsalio.domain.model.Camera.class, camera$$2, "alertStatus")));
            parcel.writeSerializable(((License) InjectionUtil.getField(License.class, com.welsalio.domain.model.Camera.class, camera$$2, "license")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.welsalio.domain.model.Camera.class, camera$$2, "shared")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.welsalio.domain.model.Camera.class, camera$$2, "planZero")));
            parcel.writeInt(((int)((int) InjectionUtil.getField(int.class, com.welsalio.domain.model.Camera.class, camera$$2, "recordStatus"))));
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.welsalio.domain.model.Camera.class, camera$$2, "name")));
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.welsalio.domain.model.Camera.class, camera$$2, "snapshotUrl")));
            parcel.writeInt(((int)((int) InjectionUtil.getField(int.class, com.welsalio.domain.model.Camera.class, camera$$2, "id"))));
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.welsalio.domain.model.Camera.class, camera$$2, "imgsize")));
            parcel.writeInt(((int)((int) InjectionUtil.getField(int.class, com.welsalio.domain.model.Camera.class, camera$$2, "status"))));
        }
    }

    @Override
    public com.welsalio.domain.model.Camera getParcel() {
        return camera$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Reads a key, then either returns the instance already built for it or builds a new Camera
     * field by field, so Camera must keep its public no-argument constructor.
     */
    public static com.welsalio.domain.model.Camera read(Parcel parcel, IdentityCollection identityMap) {
        int identity$$2 = parcel.readInt();
        if (identityMap.containsKey(identity$$2)) {
            // A key that is present but still reserved points at an object whose fields are still
            // being read. Returning it would hand out a half-filled Camera, so the read stops with
            // an exception.
            if (identityMap.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.welsalio.domain.model.Camera) identityMap.get(identity$$2));
        } else {
            // Storing the empty Camera in a reserved slot before reading any field marks this
            // instance as in progress.
            int identity$$3 = identityMap.reserve();
            com.welsalio.domain.model.Camera camera$$1 = new com.welsalio.domain.model.Camera();
            identityMap.put(identity$$3, camera$$1);
            Object object$$1 = parcel.readSerializable();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "alertStatus", (CameraStatus) object$$1);
            Object object$$2 = parcel.readSerializable();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "license", (License) object$$2);
            String string$$1 = parcel.readString();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "shared", string$$1);
            String string$$2 = parcel.readString();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "planZero", string$$2);
            int int$$1 = parcel.readInt();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "recordStatus", int$$1);
            String string$$3 = parcel.readString();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "name", string$$3);
            String string$$4 = parcel.readString();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "snapshotUrl", string$$4);
            int int$$2 = parcel.readInt();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "id", int$$2);
            String string$$5 = parcel.readString();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "imgsize", string$$5);
            int int$$3 = parcel.readInt();
            InjectionUtil.setField(com.welsalio.domain.model.Camera.class, camera$$1, "status", int$$3);
            // Once every field is set, the Camera is stored under the key read from the parcel, so
            // later back-references with that key return this same object.
            identityMap.put(identity$$2, camera$$1);
            return camera$$1;
        }
    }

}
