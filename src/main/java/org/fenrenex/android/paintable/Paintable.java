package org.fenrenex.android.paintable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Something that draws itself into given bounds; the paint carries the alpha. */
public interface Paintable {

   void draw(Canvas canvas, Rect bounds, Paint paint);

   /** Natural width in pixels. */
   int getWidth();

   /** Natural height in pixels. */
   int getHeight();
}
