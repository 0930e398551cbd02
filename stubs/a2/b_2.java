// Stand-in for the chart library the app links, which no registry serves: keeps the data it is given
// and draws nothing but bars from them in z1.b_2. Holds only the bar type the callers name.
package a2;

public class b_2
{
    public enum a_2 { DEFAULT }
}
