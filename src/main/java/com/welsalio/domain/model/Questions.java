/*
 * Holds the question list Gson reads from the key "preguntas"; @Parcel ties it to
 * Questions$$Parcelable, which copies that private field by reflection.
 */
package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Questions implements Serializable {

  @SerializedName("preguntas")
  private ArrayList<Question> questions;

  public ArrayList<Question> getQuestions() {
    return questions;
  }
}
