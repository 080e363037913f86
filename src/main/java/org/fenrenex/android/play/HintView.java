package org.fenrenex.android.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.util.ResourceLoader;

/** A transparent overlay that draws the current hint, if any. */
public class HintView extends View {

   private static final int ARROW_COLOR = 0xD0FF8C00;

   private HintVisualizer hintVisualizer;

   public HintView(Context context) {
      super(context);
   }

   /** Null removes the hint. */
   public void setHintVisualizer(HintVisualizer hintVisualizer) {
      this.hintVisualizer = hintVisualizer;
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (hintVisualizer != null) {
         hintVisualizer.onDraw(canvas);
      }
   }

   /** Draws a thick arrow from one point to the other, with its head at to. */
   public static void drawArrow(FenreNexActivity activity, Canvas canvas, Point from, Point to) {
      float width = ResourceLoader.getPixels(activity.getResources(), 6);
      float head = width * 3;
      double angle = Math.atan2(to.y - from.y, to.x - from.x);
      float cos = (float) Math.cos(angle);
      float sin = (float) Math.sin(angle);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(ARROW_COLOR);
      paint.setStrokeWidth(width);
      paint.setStrokeCap(Paint.Cap.ROUND);
      // The line stops where the head begins.
      canvas.drawLine(from.x, from.y, to.x - cos * head, to.y - sin * head, paint);
      Path path = new Path();
      path.moveTo(to.x, to.y);
      path.lineTo(to.x - cos * head - sin * head * 0.7f, to.y - sin * head + cos * head * 0.7f);
      path.lineTo(to.x - cos * head + sin * head * 0.7f, to.y - sin * head - cos * head * 0.7f);
      path.close();
      paint.setStyle(Paint.Style.FILL);
      canvas.drawPath(path, paint);
   }
}
