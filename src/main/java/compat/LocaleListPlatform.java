/*
 * Adapts android.os.LocaleList to LocaleListInterface, delegating lookup, hashing and text to the
 * wrapped list. Equality compares the wrapped list with the other side's getWrapped() result.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListPlatform implements LocaleListInterface {

   public final LocaleList localeList;

   public LocaleListPlatform(LocaleList localeList) {
      this.localeList = localeList;
   }

   @Override
   public Locale get(int index) {
      return this.localeList.get(index);
   }

   @Override
   public Object getWrapped() {
      return this.localeList;
   }

   @Override
   public boolean equals(Object obj) {
      // Expects obj to be a LocaleListInterface, which LocaleListCompat.equals passes; the result
      // is true only when the other side wraps an equal LocaleList.
      return this.localeList.equals(((LocaleListInterface) obj).getWrapped());
   }

   @Override
   public int hashCode() {
      return this.localeList.hashCode();
   }

   @Override
   public String toString() {
      return this.localeList.toString();
   }
}
