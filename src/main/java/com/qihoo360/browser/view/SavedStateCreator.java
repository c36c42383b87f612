/*
 * Parcelable creator that rebuilds YesNoPreference.SavedState objects from a Parcel and allocates
 * typed arrays of the requested size.
 */
package com.qihoo360.browser.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    return new YesNoPreference.SavedState(parcel);
  }

  public final Object[] newArray(int size)
  {
    return new YesNoPreference.SavedState[size];
  }
}
