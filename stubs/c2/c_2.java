// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2. The renderer of one series: its color.
package c2;

public class c_2
{
    public int color;

    public void l(int color)
    {
        this.color = color;
    }
}
