// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served): the component
// interface that the compiler generates; this app declares no binding adapters needing one.
package androidx.databinding;

public interface DataBindingComponent {
}
