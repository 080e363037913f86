/*
 * Wraps another Paintable, which it defers to for its size and its drawing. The text is then drawn
 * twice at the same spot: a black stroked outline, then a white fill over it, both at the caller's
 * alpha. The single text paint is reconfigured on every draw.
 */
package org.fenrenex.android.paintable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/** Draws a base paintable with an optional short text centred on top of it. */
public class TextOverlayPaintable implements Paintable {

   private final Paintable base;

   private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

   private String text;

   public TextOverlayPaintable(Paintable base) {
      this.base = base;
      textPaint.setTypeface(Typeface.DEFAULT_BOLD);
      textPaint.setTextAlign(Paint.Align.CENTER);
   }

   /** Null draws no overlay. */
   public void setText(String text) {
      this.text = text;
   }

   @Override
   public void draw(Canvas canvas, Rect bounds, Paint paint) {
      base.draw(canvas, bounds, paint);
      if (text == null) {
         return;
      }
      // The text size follows the bounds, so it scales with the paintable. For a height of 100 the
      // size is 50 and the stroke is 6.25. For a height of 16 the stroke would be 1, so the floor
      // of 2 applies.
      textPaint.setTextSize(bounds.height() / 2f);
      // Ascent is negative and descent positive, so subtracting their half-sum puts the glyphs'
      // vertical middle on the centre of the bounds.
      float y = bounds.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2;
      textPaint.setStyle(Paint.Style.STROKE);
      textPaint.setStrokeWidth(Math.max(2f, bounds.height() / 16f));
      textPaint.setColor(Color.BLACK);
      // setColor also sets alpha to the colour's own opaque value, so alpha is applied after each
      // setColor.
      textPaint.setAlpha(paint.getAlpha());
      canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setColor(Color.WHITE);
      textPaint.setAlpha(paint.getAlpha());
      canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
   }

   @Override
   public int getWidth() {
      return base.getWidth();
   }

   @Override
   public int getHeight() {
      return base.getHeight();
   }
}
