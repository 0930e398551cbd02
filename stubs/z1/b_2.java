// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but plain bars: for a dataset one bar per value, series side by side in the
// color of series renderer k; for a single series value i in the color of series renderer i.
package z1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends chartview.ChartView
{
    public b2.d_2 dataset;
    public b2.a_2 series;
    public c2.b_2 renderer;
    public a2.b_2.a_2 type;

    public b_2(Context context, b2.d_2 dataset, b2.a_2 series, c2.b_2 renderer, a2.b_2.a_2 type)
    {
        super(context);
        this.dataset = dataset;
        this.series = series;
        this.renderer = renderer;
        this.type = type;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (renderer.applyBackgroundColor)
            canvas.drawColor(renderer.backgroundColor);
        List<b2.a_2> all = new ArrayList<b2.a_2>();
        if (series != null) all.add(series);
        if (dataset != null) all.addAll(dataset.series);
        double max = 0;
        int n = 0;
        for (b2.a_2 s : all)
        {
            for (double v : s.values) max = Math.max(max, v);
            n = Math.max(n, s.values.size());
        }
        if (max <= 0) return;
        float w = getWidth() / (float) (n * all.size()), h = getHeight();
        Paint paint = new Paint();
        for (int k = 0; k < all.size(); k++)
            for (int i = 0; i < all.get(k).values.size(); i++)
            {
                int r = series != null ? i : k;
                paint.setColor(r < renderer.seriesRenderers.size() ? renderer.seriesRenderers.get(r).color : Color.GRAY);
                float x = (i * all.size() + k) * w;
                canvas.drawRect(x, (float) (h - h * all.get(k).values.get(i) / max), x + w * 0.8f, h, paint);
            }
    }
}
