package compat;

import java.util.Arrays;
import java.util.Locale;

/**
 * The locale list LocaleListCompat uses below API 24, where the platform LocaleList is missing.
 * Like the platform list, get returns null for an index out of range.
 */
public final class LocaleListFallback implements LocaleListInterface {

   public final Locale[] locales;

   public LocaleListFallback(Locale... locales) {
      this.locales = locales;
   }

   @Override
   public Locale get(int index) {
      return index >= 0 && index < locales.length ? locales[index] : null;
   }

   @Override
   public Object getWrapped() {
      return locales;
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof LocaleListInterface
              && ((LocaleListInterface) obj).getWrapped() instanceof Locale[]
              && Arrays.equals(locales, (Locale[]) ((LocaleListInterface) obj).getWrapped());
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(locales);
   }

   @Override
   public String toString() {
      return Arrays.toString(locales);
   }
}
