/*
 * Draws a rotated striped background each frame, then the resource loader's progress bar until
 * every resource is ready, and the game after that; the game also receives this view's touch
 * gestures.
 */
package com.zenvario.svindl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class MainView extends ViewGestures {
	public static Resources res=null; 
	public static Resources getRes() {
	    return res;
	}
	Fps fps=new Fps();
	public static MyResourceManager rc=null; 
	Game game;
	MainActivity mainActivity;
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		res=this.getResources();
		MyResourceManager.getInstance().SetContext(context);
		game=new Game(this);
		AddListener(game);
	}
	static Paint paint=new Paint() {{
		setColor(0x55886644);
		setStyle(Paint.Style.FILL);
		setAntiAlias(true);
		} };
	@Override
	protected void onDraw(Canvas canvas) {

		try {

			super.onDraw(canvas);
			canvas.save();
			// Stripes are 13% of the canvas width: at 1000 px, 130 px bands repeat every 260 px,
			// drawn out to twice the width to stay across the rotated view.
			float w=canvas.getWidth(),h=canvas.getHeight(), l= w*0.13f;

			canvas.rotate(10);
			for (float i=-1.5f*l;i<h;i+=l*2) canvas.drawRect(0,i,w*2,i+l, paint);
			for (float i=0;i<w*2;i+=l*2) canvas.drawRect(i,-l,i+l,h, paint);

			canvas.restore();
			// Invalidating while loading keeps frames coming, and the loader decodes one bitmap
			// per frame.
			if (MyResourceManager.getInstance().draw(canvas, this.getResources())) {
				if (game.draw(canvas, fps.frame())) invalidate();
			}
			else invalidate();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
	public void onBackPressed() {
		game.onBackPressed();
		invalidate();
	}

}
