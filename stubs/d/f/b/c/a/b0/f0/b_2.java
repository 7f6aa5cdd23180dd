/* Stand-in (stubs/) for the ad service's custom-event banner listener. */
package d.f.b.c.a.b0.f0;

public interface b_2 {
}
