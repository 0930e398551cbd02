/*
 * Builds a byte command stream around text. writeText appends each string to the inherited output
 * buffer, framed by header and footer commands and a terminator. encode() then wraps the whole
 * buffer in a job-level prefix and suffix. Commands are strings that start with the inherited
 * marker. They draw on fields here (accent, character, country) and on inherited speed and
 * extended mode. Text is written first, any number of times, and encode() is called last.
 */
package textcodec;

import java.io.ByteArrayOutputStream;

public class TextEncoder extends EncodingBase {

   /**
    * 0 means encode() emits no accent command.
    */
   public int accent = 0;

   public int character = 0;
   /**
    * USA is the default and emits no country command.
    */
   public Country country = Country.USA;

   public TextEncoder(String mStr) {
      variant = 1;
      initialize(mStr);
   }

   public Country getCountry() {
      return country;
   }

   // Header commands, then the buffered text, then the trailer commands
   public byte[] encode() {
      ByteArrayOutputStream ms = new ByteArrayOutputStream();

      int character = getCharacter();
      String str = "";
      // A nonzero character adds both a speed command and a character command.
      if (character != 0) {
         char chr = (char) getCharacter();
         str = marker + "w" + getSpeed();
         str += marker + "C" + chr;
      }
      if (getAccent() != 0) {
         char chr = (char) getAccent();
         str += marker + "A" + chr;
      }
      if (getCountry() != Country.USA) {
         // Subtracting 0x30 turns the digit character into its number: France's '1' (0x31) becomes
         // char 1.
         char chr = (char) (getCountry().getCode() - 0x30);
         str += marker + "R" + chr;
      }

      String strp = "";
      // Extended mode adds one command to the prefix and another ahead of the suffix.
      if (isExtendedMode()) {
         str = str + marker + "L";
         strp = marker + (char) 0xB3;
      }

      // The suffix always ends with the "@" command.
      strp += marker + "@";

      String s = marker + "EZ{}{LP}" + str;
      writeString(ms, s);

      // Text
      writeBytes(ms, output.toByteArray());

      writeString(ms, strp);

      return ms.toByteArray();
   }

   public int getAccent() {
      return accent;
   }

   public int getCharacter() {
      return character;
   }

   /**
    * Mirrors buildHeader: "I1" for accented text is closed by "I0", and the level/speed "!"
    * command is reset with a zero byte.
    */
   public final byte[] buildFooter(EncodingParams params, EncodingMode encodingMode) {
      String str;

      ByteArrayOutputStream ms = new ByteArrayOutputStream(0x80);

      if (params.isAccented()) {
         str = marker + "I0";
         writeString(ms, str);
      }

      if (params.getLevel() == 2 || params.getSpeed() == 2) {
         str = marker + "!\0";
         writeString(ms, str);
      }

      return ms.toByteArray();
   }

   public final byte[] buildHeader(EncodingParams params, EncodingMode encodingMode) {
      String str;
      ByteArrayOutputStream ms = new ByteArrayOutputStream(0x80);

      //Speed
      if (encodingMode == EncodingMode.General) {
         // Compared by reference: the default "" from EncodingParams matches, and the encoder's
         // own speed is written; any other language string is written in its place.
         if (params.getLanguage() == "") {
            str = marker + "w" + getSpeed();
            writeString(ms, str);
         }
         else {
            str = marker + "w" + params.getLanguage();

            writeString(ms, str);
         }
      }

      if (params.isAccented()) {
         str = marker + "I1";
         writeString(ms, str);
      }

      if (params.getLevel() == 2 || params.getSpeed() == 2) {
         // Flags combine: level 2 sets 0x20 and speed 2 sets 0x10, so both give 0x30.
         char chr = 0;
         chr |= params.getLevel() == 2 ? (char) 0x20 : (char) 0;
         chr |= params.getSpeed() == 2 ? (char) 0x10 : (char) 0;

         str = marker + "!" + chr;

         writeString(ms, str);
      }

      return ms.toByteArray();
   }

   public void write(String textString) {
      // The anonymous subclass carries the defaults, so plain text gets only a speed command in
      // its header and an empty footer.
      EncodingParams params = new EncodingParams() {};

      writeText(textString, params);
   }

   public void writeText(String mStr, EncodingParams params) {

      // Both checks run before anything is written to output.
      if (mStr == null)
         throw new IllegalArgumentException("Parameter 'textString' was null.");
      if (params == null)
         throw new IllegalArgumentException("Parameter 'parameters' was null.");

      EncodingMode enm = EncodingMode.General;

      byte[] header = buildHeader(params, enm);
      byte[] footer = buildFooter(params, enm);

      writeBytes(output, header);
      writeString(output, mStr);
      writeBytes(output, footer);
      // Each text block ends with the inherited terminator bytes.
      writeBytes(output, terminator);
   }

   /**
    * Each country's code is a digit character from '0' to '7', which encode() converts to its
    * number.
    */
   public enum Country {
      USA('0', "USA"),
      France('1', "France"),
      Germany('2', "Germany"),
      UK('3', "UK"),
      Denmark('4', "Denmark"),
      Sweden('5', "Sweden"),
      Italy('6', "Italy"),
      Spain('7', "Spain");

      public final char code;

      Country(char code, String description) {
         this.code = code;
      }

      public char getCode() {
         return this.code;
      }
   }
}
