/*
 * Common view of a locale list: indexed lookup plus the underlying list object.
 */
package compat;

import java.util.Locale;

public interface LocaleListInterface {
   Locale get(int index);

   Object getWrapped();
}
