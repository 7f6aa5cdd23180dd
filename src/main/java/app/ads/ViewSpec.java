/*
 * Holds a view's kind, its width and height (either may be null) and its text, in final fields set
 * once by the constructor.
 */
package app.ads;

/** Immutable view description. */
public class ViewSpec {
    public final int kind;
    public final Integer widthDp;
    public final Integer heightDp;
    public final String text;

    public ViewSpec(int kind, Integer widthDp, Integer heightDp, String text) {
        this.kind = kind;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.text = text ;
    }

}
