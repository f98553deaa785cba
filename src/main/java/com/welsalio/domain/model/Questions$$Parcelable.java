/*
 * Lets a Questions object travel in an Android Parcel by wrapping it and copying its private
 * question list by reflection through InjectionUtil. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read. Those pass it on to
 * Question$$Parcelable, so each instance is written once and shared references come back as one
 * object. read must consume values in exactly the order write emits them: the identity key, then
 * the list size or -1, then each question.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Questions$$Parcelable implements Parcelable, ParcelWrapper<Questions> {

  private Questions questions$$0;
  public static final Creator<Questions$$Parcelable> CREATOR = new Creator<Questions$$Parcelable>() {
    @Override
    public Questions$$Parcelable createFromParcel(Parcel parcel) {
      return new Questions$$Parcelable(Questions$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Questions$$Parcelable[] newArray(int size) {
      return new Questions$$Parcelable[size];
    }
  };

  public Questions$$Parcelable(Questions questions$$2) {
    questions$$0 = questions$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Questions$$Parcelable.write(questions$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * An instance already in the collection is written as its key alone. A new one gets a key from
   * put, written before its contents.
   */
  public static void write(Questions questions, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(questions);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(questions));
      // The field is looked up by the name "questions", which must match the field in Questions. A
      // null list is written as -1 and an empty one as size 0, so read can tell them apart.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<ArrayList<Question>>(), Questions.class, questions, "questions") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<ArrayList<Question>>(), Questions.class, questions, "questions").size());
        for (Question question : InjectionUtil.getField(new InjectionUtil.GenericType<ArrayList<Question>>(), Questions.class, questions, "questions")) {
          Question$$Parcelable.write(question, parcel, flags, identityCollection);
        }
      }
    }
  }

  @Override
  public Questions getParcel() {
    return questions$$0;
  }

  public static Questions read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is reserved but not yet filled means an object was requested while it is still
      // being built, and reading stops with an exception.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Questions) identityCollection.get(identity);
    } else {
      // The empty Questions is stored under a reserved key before its list is read. It is stored
      // again under the parcel's key once the field is set.
      int reservedIdentity = identityCollection.reserve();
      Questions questions = new Questions();
      identityCollection.put(reservedIdentity, questions);
      ArrayList arrayList;
      int size = parcel.readInt();
      // A negative size, written for a null list, restores null, while size 0 gives an empty list.
      if (size < 0) {
        arrayList = null;
      } else {
        arrayList = new ArrayList(size);
        for (int index = 0; index < size; index++) {
          arrayList.add(Question$$Parcelable.read(parcel, identityCollection));
        }
      }
      InjectionUtil.setField(Questions.class, questions, "questions", arrayList);
      Object object = questions;
      identityCollection.put(identity, object);
      return (Questions) object;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
