/* Stand-in (stubs/) for the ad service's mediation request. */
package d.f.b.c.a.b0;

public class f_2 {
}
