/*
 * Precomputes the adaptation values a color appearance model needs for one set of viewing
 * conditions. create turns a white point, adapting luminance, background L*, surround and a
 * discounting flag into per-channel discount factors, a luminance adaptation level, background and
 * surround factors and the achromatic response of the white. The results are kept in public final
 * fields and read back through plain getters. DEFAULT is built once in the static initializer, so
 * ColorMath.whitePoint and ColorMath.matrix must be ready before this class loads.
 */
package color;

public final class ViewingConditions {
  public static final ViewingConditions DEFAULT;

  static {
    float[] whitePoint = ColorMath.whitePoint;
    // Adapting luminance is the Y of L* 50 times the constant, divided by 100, so DEFAULT adapts
    // to the same L* 50 it also passes as background.
    final double adaptingLuminance = ColorMath.lstarToY(50.0f) * 63.66197723675813 / 100.0;

    DEFAULT = ViewingConditions.create(whitePoint, (float) adaptingLuminance, /* backgroundLstar= */ 50.0f,
        /* surround= */ 2.0f, /* discountingIlluminant= */ false);
  }

  public final float backgroundRatio;

  public final float achromaticResponse;

  public final float brightnessFactor;

  public final float backgroundInduction;

  public final float surroundImpact;

  public final float chromaticInduction;

  public final float[] discountFactors;

  public final float luminanceAdaptation;

  public final float fourthRootAdaptation;

  public final float baseExponential;

  /**
   * Stores the arguments without checks and keeps the array as passed; create passes nbb to both
   * brightnessFactor and backgroundInduction.
   */
  public ViewingConditions(float backgroundRatio, float achromaticResponse, float brightnessFactor, float backgroundInduction, float surroundImpact, float chromaticInduction, float[] discountFactors, float luminanceAdaptation, float fourthRootAdaptation, float baseExponential) {
    this.backgroundRatio = backgroundRatio;
    this.achromaticResponse = achromaticResponse;
    this.brightnessFactor = brightnessFactor;
    this.backgroundInduction = backgroundInduction;
    this.surroundImpact = surroundImpact;
    this.chromaticInduction = chromaticInduction;
    this.discountFactors = discountFactors;
    this.luminanceAdaptation = luminanceAdaptation;
    this.fourthRootAdaptation = fourthRootAdaptation;
    this.baseExponential = baseExponential;
  }

  public static ViewingConditions create(final float[] whitePoint, final float adaptingLuminance, final float backgroundLstar, final float surround, final boolean discountingIlluminant) {
    float[][] matrix = ColorMath.matrix;
    float[] rgbArray = new float[3];
    // Converts the white point into three channel responses with ColorMath.matrix, one matrix row
    // per channel; a zero channel makes the matching factor in d infinite.
    rgbArray[0] = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
    rgbArray[1] = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
    rgbArray[2] = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];

    // Maps surround 0, 1 and 2 to 0.8, 0.9 and 1.0. The branch below picks the segment so its
    // fraction runs 0 to 1: surround 2 gives factor 1.0 and fraction (1.0 - 0.9) * 10 = 1.0 on the
    // 0.59 to 0.69 segment.
    final float assessedSurroundFactor = (surround / 10.0f) + 0.8f;

    final float nc;
    if (assessedSurroundFactor >= 0.9) {
      nc = ColorMath.interpolate(0.59f, 0.69f, (assessedSurroundFactor - 0.9f) * 10.0f);
    }
    else {
      nc = ColorMath.interpolate(0.525f, 0.59f, (assessedSurroundFactor - 0.8f) * 10.0f);
    }

    // Degree of adaptation, clamped to [0, 1]
    float degree;
    if (discountingIlluminant) {
      degree = 1.0f;
    } else {
      // The exponential term shrinks as adapting luminance grows, so brighter adaptation moves
      // degree toward the surround factor; discounting the illuminant skips this and adapts fully.
      degree = (1.0f - (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f) * 0.2777778f)
          * assessedSurroundFactor;
    }
    double degreeD = degree;
    if (degreeD > 1.0) {
      degree = 1.0f;
    } else if (degreeD < 0.0) {
      degree = 0.0f;
    }

    final float[] d = new float[3];
    // Blends full adaptation, 100 / channel, with no adaptation, 1, by degree: degree 1 gives 100
    // / rgb, and degree 0 gives exactly 1, leaving channels unchanged.
    d[0] = (100.0f / rgbArray[0]) * degree + 1.0f - degree;
    d[1] = (100.0f / rgbArray[1]) * degree + 1.0f - degree;
    d[2] = (100.0f / rgbArray[2]) * degree + 1.0f - degree;

    // k falls from 1 at zero luminance toward 0, and il mixes k^4 * luminance with a cube-root
    // term weighted by (1 - k^4)^2, so the cube-root part dominates at high luminance.
    final float k = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
    final float k4 = k * k * k * k;
    final float invK4 = 1.0f - k4;
    final float il = (k4 * adaptingLuminance) + (0.1f * invK4 * invK4 * ((float) Math.cbrt(adaptingLuminance * 5.0d)));
    // n is the background's Y relative to the white's Y; for n = 0.2, z = 1.48 + 0.447 = 1.927 and
    // nbb = 0.725 / 0.725, about 1.0.
    final float n = ColorMath.lstarToY(backgroundLstar) / whitePoint[1];
    final float z = 1.48f + ((float) Math.sqrt((double) n));
    final float nbb = 0.725f / ((float) Math.pow((double) n, 0.2d));
    final float[] rgbAFactors = new float[3];
    rgbAFactors[0] = (float) Math.pow((d[0] * il * rgbArray[0]) / 100.0d, 0.42d);
    rgbAFactors[1] = (float) Math.pow((d[1] * il * rgbArray[1]) / 100.0d, 0.42d);
    rgbAFactors[2] = (float) Math.pow((d[2] * il * rgbArray[2]) / 100.0d, 0.42d);

    final float[] rgbAFactors2 = new float[3];
    // Compresses each adapted channel as 400x / (x + 27.13), so x = 27.13 gives 200; a then
    // weights the channels 2 : 1 : 0.05 and scales the sum by nbb.
    rgbAFactors2[0] = ((400.0f * rgbAFactors[0]) / (rgbAFactors[0] + 27.13f));
    rgbAFactors2[1] = ((400.0f * rgbAFactors[1]) / (rgbAFactors[1] + 27.13f));
    rgbAFactors2[2] = ((400.0f * rgbAFactors[2]) / (rgbAFactors[2] + 27.13f));
    final float a = ((rgbAFactors2[0] * 2.0f) + rgbAFactors2[1] + (rgbAFactors2[2] * 0.05f)) * nbb;

    // Arguments map positionally to the fields in declaration order, so nc lands in surroundImpact
    // and the surround factor in chromaticInduction; the fourth root of il is computed once here.
    return new ViewingConditions(
        n,
        a,
        nbb,
        nbb,
        nc,
        assessedSurroundFactor,
        d,
        il,
        (float) Math.pow((double) il, 0.25d),
        z);
  }

  public float getAchromaticResponse() {
    return this.achromaticResponse;
  }

  public float getSurroundImpact() {
    return this.surroundImpact;
  }

  public float getLuminanceAdaptation() {
    return this.luminanceAdaptation;
  }

  public float getFourthRootAdaptation() {
    return this.fourthRootAdaptation;
  }

  public float getBackgroundRatio() {
    return this.backgroundRatio;
  }

  public float getBrightnessFactor() {
    return this.brightnessFactor;
  }

  public float getChromaticInduction() {
    return this.chromaticInduction;
  }

  public float getBackgroundInduction() {
    return this.backgroundInduction;
  }

  /**
   * Returns the stored array itself, so writes through it change this instance, DEFAULT included.
   */
  public float[] getDiscountFactors() {
    return this.discountFactors;
  }

  public float getBaseExponential() {
    return this.baseExponential;
  }
}
