package textcodec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Shared state of the text encoders: the escape marker that starts every printer command, the
 * buffer the text is collected in, the line terminator and the byte helpers. Strings are written
 * one byte a character (ISO-8859-1), so command characters such as 0xB3 keep their value.
 */
public abstract class EncodingBase {

   private static final Charset BYTES = Charset.forName("ISO-8859-1");

   public final String marker = "\u001B";
   public final byte[] terminator = {'\r', '\n'};
   public final ByteArrayOutputStream output = new ByteArrayOutputStream();
   // 1 is the plain command set; 2 the extended one (isExtendedMode)
   public int variant;
   private String speed = "";

   /** Starts a new document; mode is the argument of the "w" (speed) command. */
   public void initialize(String mode) {
      output.reset();
      speed = mode == null ? "" : mode;
   }

   public String getSpeed() {
      return speed;
   }

   public boolean isExtendedMode() {
      return variant == 2;
   }

   public void writeString(ByteArrayOutputStream stream, String text) {
      writeBytes(stream, text.getBytes(BYTES));
   }

   public void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
      stream.write(bytes, 0, bytes.length);
   }
}
