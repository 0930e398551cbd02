// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2. A named series of values, each with an optional category.
package b2;

import java.util.ArrayList;
import java.util.List;

public class a_2
{
    public String title;
    public List<String> categories = new ArrayList<String>();
    public List<Double> values = new ArrayList<Double>();

    public a_2(String title)
    {
        this.title = title;
    }

    public void a(double value)
    {
        b(null, value);
    }

    public void b(String category, double value)
    {
        categories.add(category);
        values.add(value);
    }

    /** The series as the multiple-series dataset takes it: value i stands at position i + 1. */
    public a_2 f()
    {
        return this;
    }
}
