/* Stand-in (stubs/) for the analytics tracker (plain). */
package d.f.b.c.b;

public class g_2 {
    public boolean exceptionReporting;

    public void p0(boolean enabled) {
        exceptionReporting = enabled;
    }
}
