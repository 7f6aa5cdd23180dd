package app.game.view;

/**
 * What the lane game's view shows. The *Requested flags pick the image; the *Redraw flags ask the
 * view to act once (sound and the next countdown step), and the view clears them.
 */
public class GameState {
    public boolean startRequested;
    public boolean startRedraw;
    public boolean refreshRequested;
    public boolean refreshRedraw;
    public boolean endRequested;
    public boolean endRedraw;
}
