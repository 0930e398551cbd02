/*
 * getInstance builds a ComponentManagerImpl from an owner that is both LifecycleOwner and
 * ViewModelStoreOwner, passing its view model store; subclasses implement refresh and the
 * deprecated dump.
 */
package component;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ComponentManager {
    @Deprecated
    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    public abstract void refresh();

    public static <T extends LifecycleOwner & ViewModelStoreOwner> ComponentManager getInstance(T t) {
        return new ComponentManagerImpl(t, t.getViewModelStore());
    }
}
