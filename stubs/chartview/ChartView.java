// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but what its subclass z1.b_2 draws. The view that chart screens add to a layout
// (held there as chartview.ChartView); refresh and refreshChart redraw it.
package chartview;

import android.content.Context;
import android.view.View;

public class ChartView extends View
{
    public ChartView(Context context)
    {
        super(context);
    }

    public void refresh()
    {
        postInvalidate();
    }

    public void refreshChart()
    {
        refresh();
    }
}
