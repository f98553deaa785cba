/*
 * Wraps a Categories object for Android parcels. Its single list of Category items is written and
 * read through Category$$Parcelable, which in turn handles each Question. Every record starts with
 * an identity key from an IdentityCollection, so an instance seen twice in one write is stored
 * once and referenced by key after that. A fresh collection is created for each writeToParcel and
 * each CREATOR read, and the same collection is passed down to every nested category.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Categories$$Parcelable
    implements Parcelable, ParcelWrapper<com.welsalio.domain.model.Categories>
{

    /**
     * The wrapped instance; getParcel returns this same reference.
     */
    private com.welsalio.domain.model.Categories categories$$6;

    public final static Categories$$Parcelable.Creator<Categories$$Parcelable>CREATOR = new Creator<Categories$$Parcelable>() {


        @Override
        public Categories$$Parcelable createFromParcel(Parcel parcel) {
            return new Categories$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Categories$$Parcelable[] newArray(int size) {
            return new Categories$$Parcelable[size] ;
        }

    }
    ;

    public Categories$$Parcelable(com.welsalio.domain.model.Categories categories$$5) {
        categories$$6 = categories$$5;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(categories$$6, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the key, then a list header and the items. For a list of two categories the output is
     * the key, the count 2, then two Category records, each with its own key.
     */
    public static void write(com.welsalio.domain.model.Categories categories$$8, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity$$5 = identityMap.getKey(categories$$8);
        if (identity$$5 != (-1)) {
            parcel.writeInt(identity$$5);
        } else {
            parcel.writeInt(identityMap.put(categories$$8));
            // A null list is marked with -1 so read can restore null rather than an empty list.
            if ((InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.welsalio.domain.model.Category>>(), com.welsalio.domain.model.Categories.class, categories$$8, "categorias")) == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(((java.util.List)(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.welsalio.domain.model.Category>>(), com.welsalio.domain.model.Categories.class, categories$$8, "categorias"))).size());
                for (Category category$$3 : ((java.util.List<com.welsalio.domain.model.Category>) InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.welsalio.domain.model.Category>>(), com.welsalio.domain.model.Categories.class, categories$$8, "categorias"))) {
                    // Passing the same identityMap lets a Category or Question shared between
                    // entries be written once and referenced by key afterwards.
                    com.welsalio.domain.model.Category$$Parcelable.write(category$$3, parcel, flags, identityMap);
                }
            }
        }
    }

    @Override
    public com.welsalio.domain.model.Categories getParcel() {
        return categories$$6;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Reverses write: it returns a known instance for a repeated key, or builds a new Categories
     * through its no-argument constructor.
     */
    public static com.welsalio.domain.model.Categories read(Parcel parcel, IdentityCollection identityMap) {
        int identity$$6 = parcel.readInt();
        if (identityMap.containsKey(identity$$6)) {
            // A reserved key means the object is still being filled, so the read stops instead of
            // returning it half built.
            if (identityMap.isReserved(identity$$6)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.welsalio.domain.model.Categories) identityMap.get(identity$$6));
        } else {
            int identity$$7 = identityMap.reserve();
            com.welsalio.domain.model.Categories categories$$7 = new com.welsalio.domain.model.Categories();
            identityMap.put(identity$$7, categories$$7);
            int int$$4 = parcel.readInt();
            java.util.ArrayList list$$2;
            // A negative count restores null; a count of 0 gives an empty ArrayList, keeping null
            // and empty apart.
            if (int$$4 < 0) {
                list$$2 = null;
            } else {
                list$$2 = new ArrayList<Category>((int) int$$4);
                for (int i$$4 = 0; i$$4 < int$$4; i$$4 ++) {
                    list$$2 .add(com.welsalio.domain.model.Category$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(com.welsalio.domain.model.Categories.class, categories$$7, "categorias", list$$2);
            // The finished object is stored under the parcel's key so later back-references
            // resolve to it.
            identityMap.put(identity$$6, categories$$7);
            return categories$$7;
        }
    }

}
