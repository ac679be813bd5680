package androidx.databinding;

/**
 * Stand-in for the DataBindingComponent interface that the data binding compiler generates per app
 * (no artifact holds it; the app has no binding adapters, so it is empty).
 */
public interface DataBindingComponent {
}
