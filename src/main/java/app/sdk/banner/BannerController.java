/*
 * Show, hide and close operations that BannerTask implements for one banner location.
 */
package app.sdk.banner;

public
interface BannerController {

    void show ();

    void hide ();

    void close ();

}
