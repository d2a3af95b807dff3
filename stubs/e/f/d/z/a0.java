package e.f.d.z;

/** Stand-in for the premium/ads SDK's PHResult: the outcome handed to a hook. */
public class a0<T> {
}
