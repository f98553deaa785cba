/*
 * Parcels Question objects with Parceler's identity scheme. write gives each distinct Question an
 * int key in the IdentityCollection and writes its two strings only the first time it appears;
 * after that only the key is written. read does the reverse: a key it already knows returns the
 * earlier object, and an unknown key builds a new Question from the strings that follow. CREATOR
 * and writeToParcel each start a fresh IdentityCollection, so keys are shared only within one
 * top-level write or read.
 */
package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a Question so it can travel in a Parcel or Bundle. Fields go out as pregunta, then
 * respuesta, and read keeps that order.
 */
public class Question$$Parcelable implements Parcelable, ParcelWrapper<Question> {

  private Question question$$0;
  public static final Creator<Question$$Parcelable> CREATOR = new Creator<Question$$Parcelable>() {
    @Override
    public Question$$Parcelable createFromParcel(Parcel parcel) {
      return new Question$$Parcelable(Question$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Question$$Parcelable[] newArray(int size) {
      return new Question$$Parcelable[size];
    }
  };

  public Question$$Parcelable(Question question$$2) {
    question$$0 = question$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Question$$Parcelable.write(question$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(Question question, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // A key of -1 means this object has not yet been written in this collection.
    int identity = identityCollection.getKey(question);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(question));
      // InjectionUtil reads the private fields by reflection, because Question has getters but no
      // setters.
      parcel.writeString(InjectionUtil.getField(java.lang.String.class, Question.class, question, "pregunta"));
      parcel.writeString(InjectionUtil.getField(java.lang.String.class, Question.class, question, "respuesta"));
    }
  }

  @Override
  public Question getParcel() {
    return question$$0;
  }

  public static Question read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Question) identityCollection.get(identity);
    } else {
      // The slot is reserved before the strings are read, so a reference back to this object while
      // it is still being built hits the isReserved check above instead of recursing.
      int reservedIdentity = identityCollection.reserve();
      Question question = new Question();
      identityCollection.put(reservedIdentity, question);
      InjectionUtil.setField(Question.class, question, "pregunta", parcel.readString());
      InjectionUtil.setField(Question.class, question, "respuesta", parcel.readString());
      Object object = question;
      // Registers the object under the key read from the parcel, so a later occurrence of that key
      // returns this same instance.
      identityCollection.put(identity, object);
      return (Question) object;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
