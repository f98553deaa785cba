/*
 * Wraps a Category for Android parcels, carrying its question list and its name. Questions go
 * through Question$$Parcelable with the same IdentityCollection, so a question object reached
 * twice within one write is written once. Categories$$Parcelable calls the static write and read
 * directly for each list entry. writeToParcel and CREATOR start their own collections. read must
 * consume values in exactly the order write produces them.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<com.welsalio.domain.model.Category>
{

    /**
     * The wrapped Category; getParcel returns this reference unchanged.
     */
    private com.welsalio.domain.model.Category category$$12;

    public final static Category$$Parcelable.Creator<Category$$Parcelable>CREATOR = new Creator<Category$$Parcelable>() {


        @Override
        public Category$$Parcelable createFromParcel(Parcel parcel) {
            return new Category$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Category$$Parcelable[] newArray(int size) {
            return new Category$$Parcelable[size] ;
        }

    }
    ;

    public Category$$Parcelable(com.welsalio.domain.model.Category category$$11) {
        category$$12 = category$$11;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(category$$12, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the key, the question count (or -1 for null), each question, then nombre. For
     * example, a category whose question list is null becomes: key, -1, nombre.
     */
    public static void write(com.welsalio.domain.model.Category category$$14, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity$$9 = identityMap.getKey(category$$14);
        if (identity$$9 != (-1)) {
            parcel.writeInt(identity$$9);
        } else {
            // A new key is written before any field, so read can register the object under it.
            parcel.writeInt(identityMap.put(category$$14));
            if ((InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.welsalio.domain.model.Question>>(), com.welsalio.domain.model.Category.class, category$$14, "preguntas")) == null) {
                parcel.writeInt((-1));
            } else {
                parcel.writeInt(((java.util.List)(InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.welsalio.domain.model.Question>>(), com.welsalio.domain.model.Category.class, category$$14, "preguntas"))).size());
                for (Question question$$5 : ((java.util.List<com.welsalio.domain.model.Question>) InjectionUtil.getField(new InjectionUtil.GenericType<java.util.List<com.welsalio.domain.model.Question>>(), com.welsalio.domain.model.Category.class, category$$14, "preguntas"))) {
                    com.welsalio.domain.model.Question$$Parcelable.write(question$$5, parcel, flags, identityMap);
                }
            }
            // nombre comes after the questions, so read must take the list first and the string
            // second.
            parcel.writeString(((String) InjectionUtil.getField(String.class, com.welsalio.domain.model.Category.class, category$$14, "nombre")));
        }
    }

    @Override
    public com.welsalio.domain.model.Category getParcel() {
        return category$$12;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    /**
     * Returns the instance already built for a repeated key, or creates a Category through its
     * no-argument constructor and fills it in write order.
     */
    public static com.welsalio.domain.model.Category read(Parcel parcel, IdentityCollection identityMap) {
        int identity$$10 = parcel.readInt();
        if (identityMap.containsKey(identity$$10)) {
            // A reserved key means this Category is still being read, so the read stops with an
            // exception rather than hand out a partly filled object.
            if (identityMap.isReserved(identity$$10)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.welsalio.domain.model.Category) identityMap.get(identity$$10));
        } else {
            int identity$$11 = identityMap.reserve();
            com.welsalio.domain.model.Category category$$13 = new com.welsalio.domain.model.Category();
            identityMap.put(identity$$11, category$$13);
            int int$$5 = parcel.readInt();
            java.util.ArrayList list$$3;
            // A count of -1 restores null, while 0 yields an empty ArrayList, so a key, 0, nombre
            // sequence reads back as an empty list.
            if (int$$5 < 0) {
                list$$3 = null;
            } else {
                list$$3 = new ArrayList<Question>((int) int$$5);
                for (int i$$5 = 0; i$$5 < int$$5; i$$5 ++) {
                    list$$3 .add(com.welsalio.domain.model.Question$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(com.welsalio.domain.model.Category.class, category$$13, "preguntas", list$$3);
            String string$$7 = parcel.readString();
            InjectionUtil.setField(com.welsalio.domain.model.Category.class, category$$13, "nombre", string$$7);
            // The finished Category is stored under the key from the parcel, so back-references to
            // that key return this same object.
            identityMap.put(identity$$10, category$$13);
            return category$$13;
        }
    }

}
