// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served): an Observable that
// tells its registered callbacks about property changes.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable implements Observable {
    private transient List<OnPropertyChangedCallback> callbacks;

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks == null)
            callbacks = new ArrayList<>();
        // A callback added twice is notified twice here; the library keeps one copy.
        callbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks != null)
            callbacks.remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> targets;
        synchronized (this) {
            if (callbacks == null)
                return;
            targets = new ArrayList<>(callbacks);
        }
        for (OnPropertyChangedCallback callback : targets)
            callback.onPropertyChanged(this, fieldId);
    }
}
