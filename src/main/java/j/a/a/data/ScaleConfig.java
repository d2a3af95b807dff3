/*
 * Has no state; the constructor accepts a float and does not keep it.
 */
package j.a.a.data;

public class ScaleConfig {
    public ScaleConfig(float f) {
    }
}
