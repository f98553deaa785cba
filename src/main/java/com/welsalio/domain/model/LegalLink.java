package com.welsalio.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a string resource id for the title and a url. The no-argument constructor
 * leaves title_res at 0 and url null.
 */
public class LegalLink implements Parcelable {

  /**
   * The title of this {@link LegalLink}
   */
  private int title_res;

  /**
   * The Url of this {@link LegalLink}
   */
  private String url;

  /**
   * Constructor
   */
  public LegalLink() {
  }

  /**
   * Constructor
   * @param title_res The title of this {@link LegalLink}
   * @param url The Url of this {@link LegalLink}
   */
  public LegalLink(final int title_res, final String url) {
    this.title_res = title_res;
    this.url = url;
  }

  /**
   * Gets the title of this {@link LegalLink}
   * @return The title of this {@link LegalLink}
   */
  public int getTitleRes() {
    return this.title_res;
  }

  /**
   * Gets the Url of this {@link LegalLink}
   * @return The Url of this {@link LegalLink}
   */
  public String getUrl() {
    return this.url;
  }

  /**
   * Reads fields in the order writeToParcel writes them: the int title first, then the url.
   * Changing the order on one side only corrupts unparcelling.
   */
  public LegalLink(final Parcel in) {
    this.title_res = in.readInt();
    this.url = in.readString();
  }

  /**
   * The platform finds this field by the exact name CREATOR when unparcelling.
   */
  public static final Creator CREATOR = new Creator() {
    @Override
    public LegalLink createFromParcel(Parcel source) {
      return new LegalLink(source);
    }

    @Override
    public LegalLink[] newArray(int size) {
      return new LegalLink[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(this.title_res);
    dest.writeString(this.url);
  }

  @Override
  public String toString() {
    return "LegalLink{" + "title_res='" + this.title_res + '\'' + ", url='" + this.url + '\'' + '}';
  }
}
