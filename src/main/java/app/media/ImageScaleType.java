/*
 * Lists three image scaling modes: crop, fit and full.
 */
package app.media;

public enum ImageScaleType {
   CROP,
   
   FIT,
   
   FULL
}
