// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2. The chart factory: each call returns a chart view.
package z1;

import android.content.Context;

public class a_2
{
    public static b_2 c(Context context, b2.d_2 dataset, c2.d_2 renderer, a2.b_2.a_2 type)
    {
        return new b_2(context, dataset, null, renderer, type);
    }

    public static b_2 d(Context context, b2.a_2 series, c2.b_2 renderer)
    {
        return new b_2(context, null, series, renderer, null);
    }
}
