/*
 * Settings read by TextEncoder when it builds a text block's header and footer commands. The
 * defaults are empty language, not accented, level 1 and speed 1.
 */
package textcodec;

public abstract class EncodingParams {
   public String language;
   public int level;
   public boolean accented;
   public int speed;

   public EncodingParams() {
      language = "";
      accented = false;
      level = 1;
      speed = 1;
   }

   public String getLanguage() {
      return language;
   }

   public int getLevel() {
      return level;
   }

   public boolean isAccented() {
      return accented;
   }

   public int getSpeed() {
      return speed;
   }

}
