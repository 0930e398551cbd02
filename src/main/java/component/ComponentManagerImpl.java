package component;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The ComponentManager handed out by getInstance: it works through the owner's AndroidX
 * LoaderManager, which keeps its state in the owner's ViewModelStore.
 */
public class ComponentManagerImpl extends ComponentManager {

    public final LoaderManager loaderManager;

    public <T extends LifecycleOwner & ViewModelStoreOwner> ComponentManagerImpl(T owner, ViewModelStore viewModelStore) {
        this.loaderManager = LoaderManager.getInstance(owner);
    }

    @Deprecated
    @Override
    public void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        loaderManager.dump(str, fileDescriptor, printWriter, strArr);
    }

    // Marks every loader so its last result is delivered again.
    @Override
    public void refresh() {
        loaderManager.markForRedelivery();
    }
}
