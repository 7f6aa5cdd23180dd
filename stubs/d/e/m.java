/* Stand-in (stubs/) for the sign-in service's exception. */
package d.e;

public class m extends RuntimeException {

    public m(String message) {
        super(message);
    }
}
