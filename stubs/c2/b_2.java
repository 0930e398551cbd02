// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2 (series colors and background only). A chart renderer:
// one sub-renderer per series; settings whose meaning the callers do not show are kept under the
// setter's own letter.
package c2;

import java.util.ArrayList;
import java.util.List;

public class b_2
{
    public List<c_2> seriesRenderers = new ArrayList<c_2>();
    public boolean applyBackgroundColor;
    public int backgroundColor;
    public int[] margins;
    public int yAxisColor;
    public float J, L, N, Q;
    public int M;
    public boolean P, R, S;

    public void a(c_2 renderer) { seriesRenderers.add(renderer); }
    public void F(boolean apply) { applyBackgroundColor = apply; }
    public void H(int color) { backgroundColor = color; }
    public void O(int[] margins) { this.margins = margins; }
    public void K(int color) { yAxisColor = color; }
    public void J(float v) { J = v; }
    public void L(float v) { L = v; }
    public void N(float v) { N = v; }
    public void Q(float v) { Q = v; }
    public void M(int v) { M = v; }
    public void P(boolean v) { P = v; }
    public void R(boolean v) { R = v; }
    public void S(boolean v) { S = v; }
}
