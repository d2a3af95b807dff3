package e.f.d.z;

/** Stand-in for the premium/ads SDK's PHResult: the outcome handed to a hook. */
public class a0<T> {

    public final T value;

    public a0(T value) {
        this.value = value;
    }
}
