// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2. The renderer of a multiple-series chart: titles,
// axis ranges and colors, and text labels by position; other settings under the setter's own letter.
package c2;

import java.util.HashMap;
import java.util.Map;

public class d_2 extends b_2
{
    public enum a_2 { HORIZONTAL }

    public String chartTitle, xTitle, yTitle;
    public double xMin, xMax, yMin, yMax;
    public int xAxisColor;
    public a_2 orientation;
    public Map<Double, String> textLabels = new HashMap<Double, String>();
    public float H0;
    public int I0, P0, V0;

    public void I(String title) { chartTitle = title; }
    public void Q0(String title) { xTitle = title; }
    public void W0(String title) { yTitle = title; }
    public void N0(double v) { xMin = v; }
    public void L0(double v) { xMax = v; }
    public void T0(double v) { yMin = v; }
    public void R0(double v) { yMax = v; }
    public void G(int color) { xAxisColor = color; }
    public void J0(a_2 o) { orientation = o; }
    public void T(double position, String label) { textLabels.put(position, label); }
    public void H0(float v) { H0 = v; }
    public void I0(int v) { I0 = v; }
    public void P0(int v) { P0 = v; }
    public void V0(int v) { V0 = v; }
}
