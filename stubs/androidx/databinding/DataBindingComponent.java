// Stand-in for the data-binding runtime (androidx.databinding), which no registry serves with the
// API the generated binding classes call. Holds the binding adapters of a layout; this app has none.
package androidx.databinding;

public interface DataBindingComponent {
}
