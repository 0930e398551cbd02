/*
 * Subclasses XMLData without adding members, so it behaves exactly like XMLData.
 */
package app.menu;

import com.evdenor.xnapppresales.structures.XMLData;

public class ConfigEntry extends XMLData {
}
