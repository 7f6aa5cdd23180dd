/*
 * Builds a horizontal native ad row in code: an icon on the left, a text column with a bold title
 * and body in the middle, and a touchable media area on the right. createView creates the child
 * views, stores them in the public fields and returns the container. The icon and image media are
 * taken from the presenter only if they report ready when the view is built. Touches on the
 * right-hand area are forwarded to the presenter's touch listener.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Native ad view: icon left, title/body center, image right.
 */
@SuppressLint("ViewConstructor")
public class NativeAdView extends BaseAdView {
    public LinearLayout container;
    public LinearLayout textColumn;
    public TextView titleView;
    public TextView bodyView;
    public IconView iconView;
    public ClickArea clickArea;


    public NativeAdView(Context context, AdPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public int getPreferredHeight() {
        return 72;
    }

    @Override
    public View createView() {
        Context ctx=getContext();
        // Padding is six density-independent pixels converted to pixels, so at a density of 2.0 it
        // is round(12.0) = 12 px.
        float d = getContext().getResources().getDisplayMetrics().density;
        int padding=Math.round(d*6);
        container=new LinearLayout(ctx);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);

        textColumn=new LinearLayout(ctx);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        iconView=new IconView(ctx);
        iconView.setPadding(padding, padding, padding, padding);
        // This method does not attach media that is not ready yet, so in that case the icon is
        // left without media.
        if(presenter.icon.isReady()) {
            iconView.setMedia(presenter.icon);
        }
        clickArea=new ClickArea(ctx) {
            @Override
            public void onTouch(MotionEvent ev) {
                // The presenter's touchListener field is cast to AdPresenter.TouchListener; the
                // size passed along is the click area's own width and height, so the listener gets
                // the touch position relative to that area.
                AdPresenter.TouchListener resp=(AdPresenter.TouchListener) NativeAdView.this.presenter.touchListener;
                resp.onAreaTouch(ev.getX(),ev.getY(),super.getWidth(),super.getHeight());
            };
        };
        clickArea.setPadding(padding, padding, padding, padding);
        if(presenter.image.isReady()) {
            clickArea.setMedia(presenter.image);
        }


        titleView = new TextView(getContext());
        titleView.setTextColor(0xff171515);


        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.START);
        titleView.setPadding(padding, padding, padding, padding/2);

        bodyView = new TextView(getContext());
        bodyView.setTextColor(0xff171515);
        bodyView.setTypeface(null, Typeface.BOLD);

        bodyView.setGravity(Gravity.START);
        bodyView.setPadding(padding, 0, padding, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        textColumn.addView(titleView);
        textColumn.addView(bodyView);
        container.addView(iconView);
        // A width of 0 with weight 1 lets the text column take whatever width the icon and click
        // area leave, so long text wraps instead of pushing the image off the row.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        container.addView(textColumn,lp);
        container.addView(clickArea);
        return container;
    }


}
