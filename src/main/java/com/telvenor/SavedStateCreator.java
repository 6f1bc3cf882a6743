/*
 * A Parcelable creator that rebuilds LockPatternView.SavedState from a parcel and allocates arrays
 * of it. The untyped interface methods delegate to the typed helpers.
 */
package com.telvenor;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {
   
   SavedStateCreator() {
   }
   
   @Override
   public Object createFromParcel(Parcel parcel) {
      return createSavedState(parcel);
   }
   
   @Override
   public Object[] newArray(int size) {
      return newSavedStateArray(size);
   }

   public LockPatternView.SavedState createSavedState(Parcel parcel) {
      return  new LockPatternView.SavedState(parcel);
   }

   public LockPatternView.SavedState[] newSavedStateArray(int size) {
      // The new array's entries are null until they are filled.
      return  new LockPatternView.SavedState[size];
   }
}
