/*
 * Wraps a list of locales behind LocaleListInterface, using the platform LocaleList on API 24 and
 * above and LocaleListFallback below that. get, equals, hashCode and toString all delegate to that
 * implementation. forLanguageTag builds a single Locale from a tag split on "-" or, failing that,
 * "_", taking at most language, country and variant.
 */
package compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat extends Object {
   public LocaleListInterface impl;

   static {
      forLocales();
   }

   public LocaleListCompat(LocaleListInterface impl) {
      this.impl = impl;
   }

   public static LocaleListCompat forLocales(Locale... locales) {
      if (Build.VERSION.SDK_INT >= 24)
         return wrap(new LocaleList(locales));
      else
         return new LocaleListCompat(new LocaleListFallback(locales));

   }

   public static Locale forLanguageTag(String languageTag) {
      // "en-US-POSIX" gives Locale("en", "US", "POSIX"); parts after the third are ignored. The -1
      // limit keeps trailing empties, so "en-" gives language "en" with an empty country.
      if (languageTag.contains("-")) {
         String[] args = languageTag.split("-", -1);
         if (args.length > 2)
            return new Locale(args[0], args[1], args[2]);
         else {
            if (args.length > 1)
               return new Locale(args[0], args[1]);
            else {
               if (args.length == 1)
                  return new Locale(args[0]);
            }
         }
      } else {
         // Underscore form, e.g. "de_DE" gives Locale("de", "DE"); a tag with neither separator
         // becomes a language-only Locale.
         if (languageTag.contains("_")) {
            String[] args = languageTag.split("_", -1);
            if (args.length > 2)
               return new Locale(args[0], args[1], args[2]);
            else {
               if (args.length > 1)
                  return new Locale(args[0], args[1]);
               else {
                  if (args.length == 1)
                     return new Locale(args[0]);
               }
            }
         } else {
            return new Locale(languageTag);
         }
      }
      throw new IllegalArgumentException("Can not parse language tag: [" + languageTag + "]");
   }

   public static LocaleListCompat wrap(LocaleList localeList) {
      return new LocaleListCompat(new LocaleListPlatform(localeList));
   }

   public Locale get(int index) {
      return impl.get(index);
   }

   @Override
   public boolean equals(Object obj) {
      // Equal only to another LocaleListCompat whose implementation is equal.
      return obj instanceof LocaleListCompat && impl.equals(((LocaleListCompat) obj).impl);
   }

   @Override
   public int hashCode() {
      return impl.hashCode();
   }

   @Override
   public String toString() {
      return impl.toString();
   }
}
