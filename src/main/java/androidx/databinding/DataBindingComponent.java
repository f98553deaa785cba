package androidx.databinding;

/**
 * No layout of the app uses an instance @BindingAdapter, so the component needs no getters.
 */
public interface DataBindingComponent {
}
