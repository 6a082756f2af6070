/*
 * Holds bitmap and sound resources keyed by resource id in one shared static instance. Sounds
 * start loading in the shared SoundPool when added and become ready in its load callback; bitmaps
 * are decoded lazily in draw, at most one per call, while draw paints a progress bar. The view
 * calls draw each frame until it returns true, which happens only on the call after every item was
 * counted ready.
 */
package com.zenvario.svindl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class MyResourceManager {
public static SoundPool soundPool;
 private  static MyResourceManager  singleton = new MyResourceManager();
 Context viewContext;
 private SparseArray<RcItem> items = new SparseArray<RcItem>();
  BitmapFactory.Options options = new BitmapFactory.Options() {{
	// Equal screen, source and target densities mean decoded bitmaps are not rescaled for the
	// display.
	inScreenDensity=100;
	inDensity=100;
  inTargetDensity=100;
}};

public MyResourceManager() {
	soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		@Override
		public void onLoadComplete(SoundPool pool, int sampleId, int status) {
			soundLoaded(sampleId);
		}
	});
}

public static MyResourceManager getInstance()
  {
    return singleton;
  }

  public void SetContext(Context ctx)
  {
	  viewContext=ctx;
  }
  private Paint  paintLoading = new Paint(){{
  setShadowLayer(5, 0, 0, 0x55000000);
  setAntiAlias(true);
  setColor(0xffffffff);
  } };
boolean bAllReady=false;
boolean draw(Canvas canvas, Resources res) {
	if (bAllReady) return true;
	// decode at most one bitmap per frame
	boolean bDecode = true;
	int ready=0;
	 for (int i = 0; i < items.size(); i++) {
	     final RcItem item = items.get(items.keyAt(i));
	     // An item counts if it is already ready, or if it is the first unready bitmap of this
	     // pass, which is decoded now; unready sounds wait for soundLoaded.
	     if (item.ready || bDecode && item.type == RcItem.EType.bitmap) {
	    	 ready++;
	    	 if (!item.ready && item.type == RcItem.EType.bitmap) {
	    		 item.bmp = BitmapFactory.decodeResource(res,item.id,options);
	    		 item.ready = true;
	    		 bDecode = false;
	    	 }
	     }
		}
	 float needed = Math.min(canvas.getWidth(), canvas.getHeight());
	 RectF area=new RectF((canvas.getWidth()-needed)*0.5f, (canvas.getHeight()-needed)*0.5f, (canvas.getWidth()+needed)*0.5f, (canvas.getHeight()+needed)*0.5f);
	 paintLoading.setStrokeWidth(1);
	 paintLoading.setStyle(Paint.Style.STROKE);
	 canvas.drawRect(area.left+needed*0.09f, area.top+needed*0.45f, area.left+needed*0.91f, area.bottom-needed*0.45f, paintLoading);
	 paintLoading.setStyle(Paint.Style.FILL);
	 // The bar grows with the ready fraction: with 10 items and 4 ready it spans 0.1 to 0.42 of
	 // the centred square's side.
	 canvas.drawRect(area.left+needed*0.1f, area.top+needed*0.46f, area.left+needed*0.1f+needed*0.8f*ready/items.size(), area.bottom-needed*0.46f, paintLoading);
	// Set after drawing, so even the pass that finds everything ready returns false, and true
	// comes on the next call.
	bAllReady=items.size()<=ready;
	 return false;
}
void addBitmap(int a) {
	// A sound of -1 marks the item as a bitmap; adding an id again replaces its item and clears
	// its readiness.
	items.put(a, new RcItem(a,-1));
	bAllReady=false;
}
Bitmap getBitmap(int a) {
	return items.get(a).bmp;
}
void addSound(int a) 
{
	if (viewContext==null)
	{
		// viewContext not initialized yet
		return;
	}
	items.put(a, new RcItem(a,soundPool.load(viewContext, a, 1)));
	bAllReady=false;
}
int getSound(int a) {
	return items.get(a).sound;
}
private void soundLoaded(int soundIndex) 
{
	 for (int i = 0; i < items.size(); i++) {
	     final RcItem item = items.get(items.keyAt(i));
	     if (item.type==RcItem.EType.sound && item.sound==soundIndex)
	     {
	    	 item.ready=true;
	     }
		}
}

static final class  RcItem{
	enum EType{bitmap, sound};
	public Bitmap bmp;
	public boolean ready = false;
	EType type = EType.bitmap;
	public  int sound;
	public  int id = -1;
	  public RcItem(int id2, int sound2) {
		sound=sound2;
		if (sound2 != -1) type = EType.sound;else type = EType.bitmap;
		id=id2;
	}

};
}
