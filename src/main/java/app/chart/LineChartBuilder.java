/*
 * Builds a two-series chart from fields set in the constructor. The two value arrays become a
 * dataset named by the two series names and are drawn with the renderer from createPieChart,
 * coloured firstColor and secondColor. That renderer is styled through applyChartStyle with the
 * stored titles and ranges and black axis colours. Each entry in labels is registered at x
 * positions 1, 2, 3 and so on after passing through AppUtils.trimString. Nothing is read until
 * buildChart runs, so the public fields may be changed in between.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;

import c2.d_2;

import java.util.ArrayList;
import java.util.List;

public class LineChartBuilder extends ChartBuilder
{
    public String firstSeriesName;
    public String secondSeriesName;
    public String title;
    public String xTitle;
    public String yTitle;
    public double[] firstSeries;
    public double[] secondSeries;
    public int firstColor;
    public int secondColor;
    public String[] labels;
    /**
     * xRange and yRange are read at indexes 0 and 1 as minimum and maximum, so each needs at least
     * two entries.
     */
    public double[] xRange;
    public double[] yRange;

    public LineChartBuilder(double[] firstSeries, double[] secondSeries, int firstColor, int secondColor, String title, String xTitle, String yTitle,
                            double[] xRange, double[] YRange, String firstSeriesName, String secondSeriesName, String[] labels)
    {
        this.firstSeries = firstSeries;
        this.secondSeries = secondSeries;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.title = title;
        this.xTitle = xTitle;
        this.yTitle = yTitle;
        this.firstSeriesName = firstSeriesName;
        this.secondSeriesName = secondSeriesName;
        this.labels = labels;
        this.xRange = xRange;
        this.yRange = YRange;
    }

    public z1.b_2 buildChart(Context context)
    {
        //Names of the series
        String[] nameOfSeries = new String[] {firstSeriesName, secondSeriesName};
        // List order matches nameOfSeries, so buildSeries pairs firstSeries with firstSeriesName
        // and secondSeries with secondSeriesName.
        List<double[]> series = new ArrayList<double[]>();
        series.add(firstSeries);
        series.add(secondSeries);

        //Colors for the series
        int [] colors = new int[] {firstColor, secondColor};

        //Creates a renderer for the chart
        d_2 renderer = createPieChart(colors);
        renderer.J0(d_2.a_2.HORIZONTAL);

        applyChartStyle(renderer, title, xTitle, yTitle, xRange[0], xRange[1], yRange[0], yRange[1], Color.BLACK, Color.BLACK);

        renderer.P0(1);
        renderer.V0(10);

        // Labels shift by one: labels[0] goes at x position 1, labels[1] at 2. Each label passes
        // through AppUtils.trimString with 5 as its first argument.
        for(int i = 0; i < labels.length; i++)
        {
            renderer.T(i + 1, app.util.AppUtils.trimString(5, labels[i]));
        }

        renderer.F(true);
        renderer.H(Color.WHITE);
        renderer.I0(Color.WHITE);
        renderer.M(60);
        renderer.L(12.0F);
        renderer.P(false);
        renderer.J(12.0F);

        return z1.a_2.c(context, buildSeries(nameOfSeries, series), renderer, a2.b_2.a_2.DEFAULT);
    }
}
