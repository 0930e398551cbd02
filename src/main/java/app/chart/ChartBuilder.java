/*
 * Shared helpers for chart builders. They turn labelled value arrays into a dataset and create two
 * kinds of renderer, each with one sub-renderer per colour. They also pass titles, axis ranges and
 * axis colours to a renderer. Subclasses call a renderer factory first and then adjust its result.
 * applyChartStyle accepts only the type that createPieChart returns.
 */
package app.chart;

import java.util.List;

public abstract class ChartBuilder
{
    /**
     * Label i is paired with series.get(i), so series needs at least labels.length entries. Each
     * inner array's values are added in order, and what seriesInfo.f() returns is added to the
     * dataset.
     */
    public b2.d_2 buildSeries(String[] labels, List<double[]> series)
    {
        b2.d_2 dataset = new b2.d_2();
        int length = labels.length;

        for(int i = 0; i < length; i++)
        {
            b2.a_2 seriesInfo = new b2.a_2(labels[i]);
            double[] value = series.get(i);

            for(double v : value)
            {
                seriesInfo.a(v);
            }

            dataset.a(seriesInfo.f());
        }

        return dataset;
    }

    public c2.d_2 createPieChart(int[] colors)
    {
        c2.d_2 piChartRenderer = new c2.d_2();
        piChartRenderer.H0(16.0F);
        piChartRenderer.J(20.0F);
        piChartRenderer.L(15.0F);
        piChartRenderer.N(15.0F);

        // One sub-renderer is added per colour in array order, so colour i lines up with series i;
        // an empty array adds none.
        int length = colors.length;
        for(int i = 0; i < length; i++)
        {
            c2.c_2 seriesRenderer = new c2.c_2();
            seriesRenderer.l(colors[i]);
            piChartRenderer.a(seriesRenderer);
        }

        return piChartRenderer;
    }

    public c2.b_2 createBarChart(int[] colors)
    {
        c2.b_2 barChartRenderer = new c2.b_2();
        barChartRenderer.L(15.0F);
        barChartRenderer.N(15.0F);
        barChartRenderer.O(new int[]{20,30,15,0});
        // Same per-colour loop as createPieChart, so colours match series by index here too.
        int length = colors.length;

        for(int i = 0; i < length; i++)
        {
            c2.c_2 seriesRenderer = new c2.c_2();
            seriesRenderer.l(colors[i]);
            barChartRenderer.a(seriesRenderer);
        }

        return barChartRenderer;
    }

    /**
     * Hands each of the nine arguments after the renderer to its own renderer call, in parameter
     * order, and returns nothing.
     */
    public void applyChartStyle(c2.d_2 renderer, String title, String xTitle, String yTitle,
                            double xMin, double xMax, double yMin, double yMax, int xAxisColor, int yAxisColor)
    {
        renderer.I(title);
        renderer.Q0(xTitle);
        renderer.W0(yTitle);
        renderer.N0(xMin);
        renderer.L0(xMax);
        renderer.T0(yMin);
        renderer.R0(yMax);
        renderer.G(xAxisColor);
        renderer.K(yAxisColor);

    }
}
