/*
 * Contract for named, prioritised objects that accept a Binding via bind.
 */
package app.contract;

public interface Bindable {

    public String getName();

    public int getPriority();

    public void bind(Binding binding);

}
