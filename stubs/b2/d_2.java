// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2. A dataset of several series, in the order added.
package b2;

import java.util.ArrayList;
import java.util.List;

public class d_2
{
    public List<a_2> series = new ArrayList<a_2>();

    public void a(a_2 s)
    {
        series.add(s);
    }
}
