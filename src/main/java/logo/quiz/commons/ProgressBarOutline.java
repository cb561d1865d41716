/*
 * Draws a faint rounded outline around the view's bounds.
 */
package logo.quiz.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

public class ProgressBarOutline extends View{

	
	private Paint paint = new Paint();
	
	public ProgressBarOutline(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		// Overrides the black set above with black at alpha 35 of 255.
		paint.setARGB(35, 0, 0, 0);
		
		// An inset of 1 keeps the centred 2-pixel stroke inside the view, and a corner radius of
		// half the height gives fully rounded ends.
		RectF outlineRect = new RectF(1,1,getWidth()-1, getHeight() - 1);
		
		//paint the outline
		canvas.drawRoundRect(outlineRect, getHeight() / 2, getHeight() / 2, paint);
	}

}
