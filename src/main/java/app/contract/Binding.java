package app.contract;

/**
 * What a Bindable accepts in bind; callers use no members of it.
 */
public interface Binding {
}
