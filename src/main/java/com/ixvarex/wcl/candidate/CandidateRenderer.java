/*
 * Holds one shared set of drawing resources for candidate cells: a background drawable whose look
 * follows a state set, and a text Paint loaded from resources. initialize must run before drawText
 * or getPaint, because paint stays null until then; FullWCLView initializes it during its own
 * setup, measures text with getPaint and draws each cell through drawBackground and drawText.
 */
package com.ixvarex.wcl.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixvarex.vivomm.R;

/** A simple wrapper for the drawing routines */
public final class CandidateRenderer {
   /**
    * Created lazily by getInstance; every caller shares this one object and the resources it
    * loads.
    */
   private static CandidateRenderer instance = null;
   
   private Drawable background = null; 
   private static float textSize = 0;
   private static int   textColor = 0xFFF3F0E9;
   private Paint paint = null;
   private static int textBaseline = 0;
   private boolean initialized = false;
   
   /** Prevents construction */
   private CandidateRenderer() { }
   
   /** Returns the singleton */
   public final static CandidateRenderer getInstance() {
       if (instance == null) {
           instance = new CandidateRenderer();
       }
       return instance;
   }
   
   /** 
    * Returns a new empty rectangle 
    * @return a new empty rect
    */
   public final static Rect emptyRect() {
       return new Rect(0, 0, 0, 0);
   }
   
   /** Initialize this wcl renderer */
   public final void initialize(Context c) {
       Resources res = c.getResources();
       background = res.getDrawable(R.drawable.zzz_fullwcl_itembg_x);
       textSize   = res.getDimension(R.dimen.ZZZ_CV_PaintFontSize);
       textColor  = res.getColor(R.color.ZZZ_CV_PaintFontColor);
       paint      = new Paint();
       paint.setColor(textColor);
       paint.setAntiAlias(true);
       paint.setTextSize(textSize);
       paint.setStrokeWidth(0);
       // Descent is the positive distance below the baseline; drawText subtracts it when centering
       // the text.
       textBaseline = (int) paint.descent();
       initialized = true;
   }
   
   /** Draw the background */
   public final void drawBackground(Canvas canvas, int width, int height, int[] state) {
       // A cell whose drawable state was never set draws no background.
       if (state != null && background != null) {
       		// draw background
            background.setState(state);
    	    background.setBounds(0, 0, width, height);
    	    background.draw(canvas);
       }
   }
   
   /** Draw the text */
   public final void drawText(Canvas canvas, String text, Rect textRect) {
       // Puts the baseline so the text sits roughly centered: for a rect from 0 to 92 with text
       // size 30 and descent 7, y = (92 + 0 + 30 - 7) / 2 = 57.
       int y = (textRect.bottom + textRect.top + (int) paint.getTextSize() - textBaseline) / 2;
	   canvas.drawText(text, textRect.left, y, paint);
   }
   
   public final Paint getPaint() {
       return this.paint;
   }
   
}
