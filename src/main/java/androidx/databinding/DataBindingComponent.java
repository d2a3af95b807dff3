package androidx.databinding;

/**
 * Written by hand in place of the one the data-binding build step generates: the app has no
 * binding adapters, so the component has no members.
 */
public interface DataBindingComponent {
}
