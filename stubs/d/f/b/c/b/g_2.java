/* Stand-in (stubs/) for the analytics tracker (plain). */
package d.f.b.c.b;

public class g_2 {

    /** Exception reporting; the stand-in reports nothing. */
    public void p0(boolean enabled) {
    }
}
