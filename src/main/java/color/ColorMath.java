package color;

/**
 * Colour-science constants and helpers used by ViewingConditions: the D65 white point, the
 * XYZ to CAM16 RGB matrix, CIE L* to relative luminance Y, and linear interpolation.
 */
public final class ColorMath {

  // D65 white point in XYZ, Y scaled to 100.
  public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

  // Rows convert XYZ to the cone responses of CAM16.
  public static final float[][] matrix = {
      {0.401288f, 0.650173f, -0.051461f},
      {-0.250268f, 1.204414f, 0.045854f},
      {-0.002079f, 0.048952f, 0.953127f}};

  /**
   * Y in 0..100 for an L* in 0..100 (CIE 1976; the linear part below L* 8).
   */
  public static float lstarToY(float lstar) {
    if (lstar > 8.0f) {
      return (float) Math.pow((lstar + 16.0) / 116.0, 3) * 100f;
    } else {
      return lstar / (24389f / 27f) * 100f;
    }
  }

  public static float interpolate(float start, float stop, float amount) {
    return start + (stop - start) * amount;
  }
}
