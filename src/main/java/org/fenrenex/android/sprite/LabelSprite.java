/*
 * Lays out a text line, an optional smaller details line under it and an optional icon after the
 * text, all inside a background's padding. calculateSize caches the width and height, and each
 * setter here reruns it; a change made straight to the text paint counts only once it is called
 * again. draw reuses the cached size and padding, and gives the sprite's alpha to the background
 * and both paints.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.fenrenex.android.paintable.Paintable;

/** A text on a background drawable, with an optional details line below and an icon right of the text. */
public class LabelSprite extends Sprite {

   private final Drawable background;

   private final Paint paint;

   private final Paint detailsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

   private final Rect padding = new Rect();

   private final Rect iconBounds = new Rect();

   private String text = "";

   private String details;

   private Paintable iconRight;

   private int width;

   private int height;

   public LabelSprite(Drawable background) {
      // Only the public constructor calculates the size here; clone uses the private one, fills in
      // the fields first, and then calculates.
      this(background, new Paint(Paint.ANTI_ALIAS_FLAG));
      paint.setColor(Color.WHITE);
      calculateSize();
   }

   private LabelSprite(Drawable background, Paint paint) {
      // Mutated, so that state and alpha stay this label's own.
      this.background = background.mutate();
      this.paint = paint;
      detailsPaint.setColor(Color.YELLOW);
   }

   public Drawable getBackground() {
      return background;
   }

   /** The text paint; its text size also sets the details size. */
   public Paint getPaint() {
      return paint;
   }

   public void setText(String text) {
      this.text = text == null ? "" : text;
      calculateSize();
   }

   /** Null hides the details line. */
   public void setDetails(String details) {
      this.details = details;
      calculateSize();
   }

   /** Null hides the icon. */
   public void setIconRight(Paintable icon) {
      this.iconRight = icon;
      calculateSize();
   }

   public void calculateSize() {
      background.getPadding(padding);
      // Set here so the details size follows the main paint; for example, 20 px text gives 16 px
      // details.
      detailsPaint.setTextSize(paint.getTextSize() * 0.8f);
      int lineHeight = lineHeight(paint);
      // For example, text 100 px wide, a line height of 24 and a square icon give 100 + 24 + 6 =
      // 130.
      int contentWidth = (int) Math.ceil(paint.measureText(text)) + iconWidth(lineHeight);
      int contentHeight = lineHeight;
      if (details != null) {
         contentWidth = Math.max(contentWidth, (int) Math.ceil(detailsPaint.measureText(details)));
         contentHeight += lineHeight(detailsPaint);
      }
      width = padding.left + contentWidth + padding.right;
      height = padding.top + contentHeight + padding.bottom;
   }

   @Override
   public int getWidth() {
      return width;
   }

   @Override
   public int getHeight() {
      return height;
   }

   @Override
   public void draw(Canvas canvas) {
      int x = getX();
      int y = getY();
      int alpha = getAlpha();
      background.setBounds(x, y, x + width, y + height);
      background.setAlpha(alpha);
      background.draw(canvas);
      int lineHeight = lineHeight(paint);
      int left = x + padding.left;
      int top = y + padding.top;
      paint.setAlpha(alpha);
      // Subtracting the negative ascent moves the baseline down, so the glyph tops sit at the top
      // of the padding.
      canvas.drawText(text, left, top - paint.getFontMetricsInt().ascent, paint);
      int iconWidth = iconWidth(lineHeight);
      if (iconWidth > 0) {
         int textRight = left + (int) Math.ceil(paint.measureText(text));
         // The icon starts a quarter line height past the text and ends at textRight + iconWidth,
         // so its drawn width is exactly the scaled width from iconWidth, without the gap.
         iconBounds.set(textRight + lineHeight / 4, top, textRight + iconWidth, top + lineHeight);
         iconRight.draw(canvas, iconBounds, paint);
      }
      if (details != null) {
         detailsPaint.setAlpha(alpha);
         canvas.drawText(details, left,
               top + lineHeight - detailsPaint.getFontMetricsInt().ascent, detailsPaint);
      }
   }

   /** A copy with its own background drawable and paint. */
   @Override
   public Object clone() {
      // A fresh drawable from the constant state, so the copy's bounds and alpha stay apart from
      // this label's; the private constructor also mutates it.
      LabelSprite copy = new LabelSprite(background.getConstantState().newDrawable(),
            new Paint(paint));
      copy.background.setState(background.getState());
      copy.detailsPaint.setColor(detailsPaint.getColor());
      copy.text = text;
      copy.details = details;
      copy.iconRight = iconRight;
      copy.calculateSize();
      copy.move(getPosition());
      copy.setDepth(getDepth());
      copy.setAlpha(getAlpha());
      copy.setEnabled(isEnabled());
      return copy;
   }

   private static int lineHeight(Paint paint) {
      Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
      return metrics.descent - metrics.ascent;
   }

   /** The icon's width at the line height, plus the gap before it; 0 without an icon. */
   private int iconWidth(int lineHeight) {
      if (iconRight == null || iconRight.getHeight() <= 0) {
         return 0;
      }
      // Integer math keeps the aspect ratio at the line height: a 40×20 icon at line height 24
      // gives 48 + 6 = 54.
      return lineHeight * iconRight.getWidth() / iconRight.getHeight() + lineHeight / 4;
   }
}
