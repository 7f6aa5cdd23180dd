/* Stand-in (stubs/) for the sign-in service's callback. */
package d.e;

public interface k {

    void a();

    void onSuccess(Object result);

    void b(m error);
}
