package textcodec;

/**
 * How buildHeader opens a block of text: General writes the speed or language command first.
 */
public enum EncodingMode {
   General
}
