/*
 * Draws the lane game's play area and runs a 50 ms loop on the given Handler. Each pass of run()
 * handles GameState's one-shot redraw flags, playing one sound per flag and, for start and
 * refresh, sending message 1004 or 1005 one second later. It then invalidates the view and reposts
 * itself. The loop starts when the view is attached and stops when it is detached. onDraw places
 * the car for parent.lane, plus the image that shownImage() picks from the state flags and
 * parent.gameStarted.
 */
package app.game.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.velbemex.ptap.activity.PtapActivity;
import com.velbemex.ptap.commonUtil.PtapApplication;

/**
 * The lane game's square play area. It draws the car of parent.lane in its lane on the bottom row
 * and the countdown or game-over image, and every 50 ms acts on the state's redraw flags.
 */
public class GameView extends View implements Runnable {
    public static final long FRAME = 50L;

    public final PtapActivity parent;
    public final Handler handler;
    public final GameState state = new GameState();
    public final Paint paint = new Paint();

    public GameView(PtapActivity parent, Handler handler) {
        super(parent);
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (state.startRedraw) {
            // Clearing the flag before acting means each request plays its sound and schedules its
            // message once, although run repeats every frame.
            state.startRedraw = false;
            PtapApplication.readySoundPool.playSound(604);
            handler.sendEmptyMessageDelayed(1004, 1000);
        }
        if (state.refreshRedraw) {
            state.refreshRedraw = false;
            PtapApplication.readySoundPool.playSound(605);
            handler.sendEmptyMessageDelayed(1005, 1000);
        }
        if (state.endRedraw) {
            state.endRedraw = false;
            PtapApplication.readySoundPool.playSound(606);
        }
        invalidate();
        handler.postDelayed(this, FRAME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without removing the callback, run would keep reposting itself after the view has left
        // the window.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap[] cars = {PtapApplication.carBitmap0, PtapApplication.carBitmap1,
                PtapApplication.carBitmap2, PtapApplication.carBitmap3, PtapApplication.carBitmap4};
        int side = PtapApplication.cellSize;
        // The car's x is lane times cellSize and its y is four cells down, so lane 2 with a 100 px
        // cell draws at (200, 400). A lane outside 0 to 4 throws on the array index.
        canvas.drawBitmap(cars[parent.lane], parent.lane * side, side * 4, paint);
        Bitmap label = shownImage();
        if (label != null) {
            canvas.drawBitmap(label, (getWidth() - label.getWidth()) / 2f, (getHeight() - label.getHeight()) / 2f, paint);
        }
    }

    /** Game over once ended; before the start, "go" after 1004 and "ready" after 1003. */
    public Bitmap shownImage() {
        if (state.endRequested) {
            return PtapApplication.gameOverBitmap;
        }
        if (parent.gameStarted) {
            return null;
        }
        if (state.refreshRequested) {
            return PtapApplication.goBitmap;
        }
        return state.startRequested ? PtapApplication.readyBitmap : null;
    }
}
