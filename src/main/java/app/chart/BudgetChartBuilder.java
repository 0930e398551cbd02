/*
 * Builds a chart from per-category budget values, using the renderer from createBarChart coloured
 * by barColors and adjusted with further settings. The three arrays are matched by index, so
 * categories needs at least as many entries as the values passed in. When the budget values add up
 * to zero or less, the chart is built with null in place of a series.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;

public class BudgetChartBuilder extends ChartBuilder
{
    public double[] budgetValues;
    public int[] barColors;
    public String[] categories;

    public BudgetChartBuilder(double[] budgetValues, int[] barColors, String[] categories)
    {
        this.budgetValues = budgetValues;
        this.barColors = barColors;
        this.categories = categories;
    }

    /**
     * Pairs each value with the category at the same index. A values array longer than categories
     * throws ArrayIndexOutOfBoundsException, and an empty one gives a series holding only the
     * title.
     */
    public b2.a_2 buildCategorySeries(String title, double[] values)
    {
        b2.a_2 chartSeries = new b2.a_2(title);
        int length = values.length;

        for (int i = 0; i < length; i++)
        {
            chartSeries.b(categories[i], values[i]);
        }

        return chartSeries;
    }

    public z1.b_2 buildChart(Context context)
    {
        c2.b_2 renderer = createBarChart(barColors);
        renderer.R(false);
        renderer.S(false);
        renderer.F(true);

        renderer.H(Color.WHITE);
        renderer.J(15.0F);
        renderer.K(Color.BLACK);

        renderer.Q(0.8f);
        renderer.M(60);
        renderer.P(false);

        // A sum of zero or less, including an empty array, sends null instead of a series; for
        // example {0, 0} gives no data, and {5, -5} also sums to zero.
        double sum = 0;
        for(double value : budgetValues)
        {
            sum = sum + value;
        }

        if(sum > 0)
            return z1.a_2.d(context, buildCategorySeries("Project budget", this.budgetValues), renderer);
        else
            return z1.a_2.d(context, null, renderer);
    }
}
