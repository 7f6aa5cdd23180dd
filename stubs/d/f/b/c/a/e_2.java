/* Stand-in (stubs/) for the ad service's banner size. */
package d.f.b.c.a;

public class e_2 {
}
