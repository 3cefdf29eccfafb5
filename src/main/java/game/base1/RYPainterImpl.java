/*
 * Draws the game model's graphics on an Android Canvas and supplies the model with images, text
 * metrics, sounds, level strings and setup numbers, finding resources by name through reflection
 * on the generated R classes. onInit picks the current map's title, color set and background
 * drawable. drawBg bakes that background and the tracks into one screen-size bitmap, which it
 * keeps until the model clears its flag. drawImg builds scaled, recolored or mirrored bitmaps on
 * first use and caches each variant. All drawing shares one Paint, so each method sets the style,
 * color and width it needs.
 */
package game.base1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.o0.game.railroad.app.R;

import game.app.App;
import game.app.Dub;
import game.model.RYConst;
import game.model.RYMapColors;
import game.model.RYPainter;
import game.model.RYView;

import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class RYPainterImpl extends RYPainter implements RYConst {
	Canvas m_Canvas;
	Paint m_Paint = new Paint();
	/**
	 * Keyed by the image name plus any of "|rev", "|black", "|white" or "|c<color>", so each
	 * variant is built once; nothing in this class removes entries.
	 */
	TreeMap<String, Bitmap> m_Images = new TreeMap<String, Bitmap>();
	TreeMap<String, SndPlayer> m_Sounds = new TreeMap<String, SndPlayer>();
	Drawable m_BgDrawable;
	Bitmap m_BgBitmap;
	/**
	 * Indexed by the RYView font constants; a size of 0 means initFonts has not run yet.
	 */
	Typeface[] m_Fonts = new Typeface[10];
	int[] m_FontSize = new int[10];
	Path m_Path = new Path();
	/**
	 * End point of the last segment put into m_Path, used by linesAdd to decide whether the next
	 * segment continues the same path.
	 */
	int m_PrevX2, m_PrevY2;
	/**
	 * Null until the first getSetupData call parses the setup resource.
	 */
	TreeMap<String, int[]> m_XSetup;

	public RYPainterImpl()
	{
		m_Fonts[RYView.FONT_STATUS] = Typeface.create(Typeface.DEFAULT,Typeface.BOLD);
		m_Fonts[RYView.FONT_PENI] = Typeface.create(Typeface.DEFAULT,Typeface.BOLD);
	}
	
	/**
	 * Hints "Ep" and "MapIdx" must hold integers or parseInt throws; Ep 2 and MapIdx 5 give the
	 * prefix "e2m5", used for the title, background and rail color names.
	 */
	public void onInit()
	{
		int map_idx = Integer.parseInt(m_Model.m_Hints.get("MapIdx"));
		int epi_idx = Integer.parseInt(m_Model.m_Hints.get("Ep"));
		String my_prefix = "e"+epi_idx+"m"+map_idx;
		
		try {
			String sname = my_prefix+"_title";
			Class c = R.string.class;				
			int id = c.getDeclaredField(sname).getInt(null);
			m_Model.m_UIVals.m_LevelStr = getContext().getResources().getString(id);
		}
		catch (Exception e) { 			
			// Without an "e2m5_title" string the title becomes "Map/2/5".
			m_Model.m_UIVals.m_LevelStr = "Map/"+epi_idx+"/"+map_idx;
		}

		// The map index wraps over the episode's color sets: with 3 sets, map 5 uses set 2. The
		// rail colors set below are written into that table entry itself.
		m_Colors = RYMapColors.data[epi_idx][map_idx%RYMapColors.data[epi_idx].length];
				
		// Dropping the old bitmap makes drawBg rebuild the background from the new map's drawable.
		if (m_BgBitmap != null)
			m_BgBitmap.recycle();
		m_BgBitmap = null;
		
		try {
			m_BgDrawable = getContext().getResources().getDrawable(drawableIdByName(my_prefix));
		}
		catch (Exception e) { 
			// No background of its own: drawBg fills grey rather than keep the last map's.
			m_BgDrawable = null;
			e.printStackTrace();
		}		
		// colorByName yields 0, a fully transparent color, when the resource is missing.
		m_Colors.m_RailC = colorByName(my_prefix+"_rail");
		m_Colors.m_RailBkC = colorByName(my_prefix+"_rail_bg");	
		m_Colors.m_SwC = colorByName(my_prefix+"_rail_sw_ln");
		m_Colors.m_SfC = colorByName(my_prefix+"_rail_sf_ln");
	}

	/**
	 * Runs once: it tries sizes 24 down to 5 and keeps the first whose line spacing fits the
	 * status bar height less add_y; if none fits it ends at 4. The second font is three quarters
	 * of that size, so 20 gives 15.
	 */
	public void initFonts(int add_y)
	{
		if (m_FontSize[RYView.FONT_STATUS] != 0)
			return;

		int f_size;
		m_Paint.setStrokeWidth(0);
		m_Paint.setTypeface(m_Fonts[RYView.FONT_STATUS]);
		for (f_size=24; f_size>4; --f_size)
		{			
			m_Paint.setTextSize(f_size);
			int cy = (int)m_Paint.getFontSpacing();
			if (cy <= m_Model.m_View.m_StatusCy-add_y)
				break;
		}
		
		m_FontSize[RYView.FONT_STATUS] = f_size;
		m_FontSize[RYView.FONT_PENI] = f_size*3/4;
	}

	
	public Context getContext()
	{ return App.getContext(); }
	
	/**
	 * Returns 0 when no drawable has this name; getDrawable(0) then throws in the callers.
	 */
	static public int drawableIdByName(String iname)
	{ 
		int i = 0;
		try { 
			Class c = R.drawable.class;				
			i = c.getDeclaredField(iname).getInt(null);
		}
		catch (Exception e) { 
			System.out.println("RYPainterImpl.drawableIdByName() "+e);
			e.printStackTrace();
		}
		return i;
	}	
	
	static public int rawIdByName(String iname)
	{ 
		int i = 0;
		try { 
			Class c = R.raw.class;				
			i = c.getDeclaredField(iname).getInt(null);
		}
		catch (Exception e) { 
			System.out.println("RYPainterImpl.rawIdByName() "+e);
			e.printStackTrace();
		}
		return i;
	}	
		
	public long colorByName(String name)
	{
		long c = 0;

		try { 
			Class cl = R.color.class;				
			int id = cl.getDeclaredField(name).getInt(null);
			// Masked so the ARGB value stays a non-negative long, matching rgb and rgba.
			c = (long)getContext().getResources().getColor(id) & 0xFFFFFFFFL;
		}
		catch (Exception e) { 
			System.out.println("RYPainterImpl.colorByName() "+e);
			e.printStackTrace();
		}

		return c;
	}
	
	/**
	 * Always opaque: rgb(255,0,0) gives 0xFFFF0000.
	 */
	public long rgb(int r, int g, int b) 
	{ return 0xFF000000L|(r<<16)|(g<<8)|b; }

	public long rgba(int r, int g, int b, int a) 
	{ return ((long)(a)<<24)|(r<<16)|(g<<8)|b; }

	/**
	 * Width 1 becomes 0, the one-pixel hairline. Canvas measures angles clockwise, so both are
	 * negated to turn bgn and arc counterclockwise. Round caps apply only above width 2 and are
	 * reset to butt because the Paint is shared.
	 */
	public void drawArc(long color, int width, int x, int y, int cx, int cy, double bgn, double arc)
	{
		if (width == 1)
			width = 0;
		
		m_Paint.setColor((int)color);
		m_Paint.setStrokeWidth(width);
		m_Paint.setStyle(Paint.Style.STROKE);
		RectF r = new RectF();
		r.left = x;
		r.top = y;
		r.right = x+cx;
		r.bottom = y+cy;
		if (width > 2)
			m_Paint.setStrokeCap(Paint.Cap.ROUND);
		m_Canvas.drawArc(r, -(float)(bgn), -(float)(arc), false, m_Paint);
		if (width > 2)
			m_Paint.setStrokeCap(Paint.Cap.BUTT);
	}
	
	public void drawLine(long color, int width, int x1, int y1, int x2, int y2)
	{ 
		if (width == 1)
			width = 0;
		
		m_Paint.setColor((int)color);
		m_Paint.setStrokeWidth(width);
		m_Paint.setStyle(Paint.Style.STROKE);
		if (width > 2)
			m_Paint.setStrokeCap(Paint.Cap.ROUND);
		m_Canvas.drawLine(x1, y1, x2, y2, m_Paint);
		if (width > 2)
			m_Paint.setStrokeCap(Paint.Cap.BUTT);
	}
	
	/**
	 * Opens a batch of segments; segments go through linesAdd and only linesEnd draws the last
	 * path.
	 */
	public void linesBegin(long color, int width)
	{ 
		if (width == 1)
			width = 0;
		m_Paint.setColor((int)color);
		m_Paint.setStrokeWidth(width);
		m_Paint.setStyle(Paint.Style.STROKE);
		m_Path.reset();
	}
	
	public void linesAdd(int x1, int y1, int x2, int y2)
	{ 
		if (m_Path.isEmpty())
		{ 
			m_Path.moveTo(x1,y1);
			m_Path.lineTo(x2,y2);
			m_PrevX2 = x2;
			m_PrevY2 = y2;
		}
		else if ((m_PrevX2 == x1) && (m_PrevY2 == y1))
		{
			m_Path.lineTo(x2,y2);		
			m_PrevX2 = x2;
			m_PrevY2 = y2;
		}
		else 
		{ 
			m_Canvas.drawPath(m_Path, m_Paint);		
			m_Path.reset();
			m_Path.moveTo(x1,y1);
			m_Path.lineTo(x2,y2);
			m_PrevX2 = x2;
			m_PrevY2 = y2;
		}
	}
	
	public void linesEnd()
	{ 
		if (!m_Path.isEmpty())
		{ 
			m_Canvas.drawPath(m_Path, m_Paint);		
			m_Path.reset();
		}
	}

	public void fillRect(int x, int y, int cx, int cy, long color)
	{ 
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor((int)color);
		m_Canvas.drawRect(x, y, x+cx, y+cy, m_Paint);
	}

	/**
	 * Rebuilds the cached bitmap when the model has cleared m_BgUpdated or no bitmap exists. The
	 * view's track painting runs with m_Canvas swapped to the bitmap's canvas, so the tracks land
	 * in the bitmap; m_Canvas is restored afterwards.
	 */
	public void drawBg()
	{ 
		if (!m_Model.m_BgUpdated || m_BgBitmap == null)
		{ 
			m_Model.m_BgUpdated = true;
			System.out.println("RYPainterImpl.drawBg() AAAAAAAAAA !!!!!!!!!!!!!");
			
			if (m_BgBitmap != null)
				m_BgBitmap.recycle();
			m_BgBitmap = null;

			if (m_BgDrawable != null)
			{ 			
				int cx = m_Model.m_View.m_ScrnCx;
				int cy = m_Model.m_View.m_ScrnCy;
				m_BgBitmap = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(m_BgBitmap);
		        m_BgDrawable.setBounds(0, 0, cx, cy);
		        m_BgDrawable.draw(canvas);						
		        
				Canvas save = m_Canvas; 
				m_Canvas = canvas;
				m_Model.m_View.paintTracksBg(false);
				m_Model.m_View.paintTracks(false);		
				m_Canvas = save;
			}
		}
		
	    if (m_BgBitmap != null) 
	    {
	    	// In MOD_NR the whole screen image is squeezed horizontally to leave room for the
	    	// button column: 800 wide with an 80 wide button draws into 720.
	    	if (m_Model.m_View.m_Mode == RYView.MOD_NR)
	    	{
	    		int o_cx = m_Model.m_View.m_ScrnCx;
	    		int o_cy = m_Model.m_View.m_ScrnCy;
	    		
	        	Rect rc_src = new Rect(0,0,o_cx,o_cy);
	        	o_cx -= m_Model.m_View.m_Cx_NrBtn;
	        	Rect rc_dst = new Rect(0,0,o_cx,o_cy);
	        	m_Canvas.drawBitmap(m_BgBitmap, rc_src, rc_dst, null);
	    	}
	    	else
	    		m_Canvas.drawBitmap(m_BgBitmap, 0, 0, null);
	    }
	    else 
			m_Canvas.drawRGB(128, 128, 128);
	}

	/**
	 * A missing name gives id 0, whose getDrawable throws; the catch turns that into false.
	 */
	public boolean isImgExists(String iname)
	{ 
		boolean ret = false;
		try {
			int r_id = drawableIdByName(iname);
			Drawable drawable = getContext().getResources().getDrawable(r_id);
			if (drawable != null)
				ret = true;
		}
		catch (Exception e) {}
		
		return ret;			
	}

	public void getImgSize(String iname, int[] xy)
	{
		Bitmap bitmap = m_Images.get(iname);		
		if (bitmap == null) 
		{
			int r_id = drawableIdByName(iname);
			Drawable drawable = getContext().getResources().getDrawable(r_id);			
			// Only a bitmap cached under the plain name is measured directly; otherwise the size
			// is the intrinsic size, scaled unless the name starts with "n_", as in drawImg.
			boolean ok_scale = !iname.startsWith("n_");
			xy[0] = ok_scale ? m_Model.m_View.scale(drawable.getIntrinsicWidth()) : drawable.getIntrinsicWidth();
			xy[1] = ok_scale ? m_Model.m_View.scale(drawable.getIntrinsicHeight()) : drawable.getIntrinsicHeight();
		}
		else {
			xy[0] = bitmap.getWidth();
			xy[1] = bitmap.getHeight();
		}		
	}
	
	/**
	 * c_new -1 keeps the colors, -2 and -3 make a white or black silhouette, and any other value
	 * replaces pure red with c_new and dark red 0xFF800000 with a half-bright shade. A missing
	 * drawable throws from getDrawable, since nothing here catches it.
	 */
	public void drawImg(String iname, int x, int y, int align, long c_new, boolean is_rev, int alpha)
	{
		if (iname.equals("pointer"))
			iname = "pointer1";
		String iname_full = iname;

		int repl_color = 0;
		int c_new2 = 0;
		if (is_rev)
			iname_full += "|rev";
		if (c_new == -3)
		{ 
			iname_full += "|black";
			repl_color = 3;
		}
		else if (c_new == -2)
		{ 
			iname_full += "|white";
			repl_color = 2;
		}
		else if (c_new != -1)
		{			
			iname_full += "|c"+c_new;
			// darker shade: each channel halved, fully opaque
			long r = (((c_new>>16)&255)/2);
			// For 0xFF40A0FF the halves are 0x20, 0x50 and 0x7F, so c_new2 is 0xFF20507F.
			long g = (((c_new>>8)&255)/2);
			long b = ((c_new &255)/2);
			c_new2 = (int)(0xFFFFFFFFFF000000L | (r<<16) | (g<<8) | b);
			repl_color = 1;
		}
		
		Bitmap bitmap = m_Images.get(iname_full);		
		if (bitmap == null) 
		{
			// Scaling is skipped at scale 1 and for names starting with "n_".
			boolean ok_scale = false;
			if (m_Model.m_View.m_Scale != 1 && 
					!iname.startsWith("n_"))
				ok_scale = true;
			
			int r_id = drawableIdByName(iname);
			Drawable drawable = getContext().getResources().getDrawable(r_id);

			int src_cx = drawable.getIntrinsicWidth();
			int src_cy = drawable.getIntrinsicHeight();
			int dst_cx = src_cx;
			int dst_cy = src_cy;
			
			Bitmap dst_bmp, src_bmp;
			if (ok_scale)
			{	
				dst_cx = m_Model.m_View.scale(src_cx);
				dst_cy = m_Model.m_View.scale(src_cy);
				
				dst_bmp = Bitmap.createBitmap(dst_cx, dst_cy, Bitmap.Config.ARGB_8888);
				src_bmp = Bitmap.createBitmap(src_cx, src_cy, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(src_bmp);
		        drawable.setBounds(0, 0, src_cx, src_cy);
		        drawable.draw(canvas);		        
			}
			else
			{	
				dst_bmp = Bitmap.createBitmap(dst_cx, dst_cy, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(dst_bmp);
		        drawable.setBounds(0, 0, dst_cx, dst_cy);
		        drawable.draw(canvas);		        
		        src_bmp = dst_bmp;
			}

			// copy (scaling by nearest pixel) and replace colors
			for (int dst_y=0; dst_y<dst_cy; ++dst_y)
				for (int dst_x=0; dst_x<dst_cx; ++dst_x)
				{
					int src_x, src_y;
					if (ok_scale)
					{	
						// Nearest-pixel mapping: with 40 source and 60 destination pixels, dst_x
						// 59 reads src_x 59*40/60 = 39.
						src_x = (dst_x*src_cx)/dst_cx;
						src_y = (dst_y*src_cy)/dst_cy;
					}
					else 
					{ 
						src_x = dst_x;
						src_y = dst_y;
					}
					int v = src_bmp.getPixel(src_x,src_y);
					if (repl_color == 1)
					{
						// Only exact pixel values match, so blended edge pixels keep their colors.
						if (v == 0xFFFF0000)
							v = (int)c_new;
						if (v == 0xFF800000)
							v = c_new2;
					}
					else if (repl_color == 2)
					{
						// Any pixel with nonzero alpha becomes opaque, which keeps the shape but
						// drops its transparency levels.
						if ((v&0xFF000000) != 0)
							v = 0xFFFFFFFF;
					}
					else if (repl_color == 3)
					{
						if ((v&0xFF000000) != 0)
							v = 0xFF000000;
					}
					dst_bmp.setPixel(dst_x,dst_y,v);
				}

			// Mirrors left to right by swapping columns; with an odd width the middle column stays
			// put.
			if (is_rev) 
			{
				for (int dst_y=0; dst_y<dst_cy; ++dst_y)
					for (int dst_x=0; dst_x<dst_cx/2; ++dst_x)
					{
						int v1 = dst_bmp.getPixel(dst_x,dst_y);
						int v2 = dst_bmp.getPixel(dst_cx-dst_x-1,dst_y);
						dst_bmp.setPixel(dst_cx-dst_x-1,dst_y,v1);
						dst_bmp.setPixel(dst_x,dst_y,v2);
					}
			}			

			m_Images.put(iname_full, dst_bmp);
			bitmap = dst_bmp;
			// src_bmp is a separate bitmap only when scaling; otherwise it is the cached dst_bmp
			// and must stay.
			if (ok_scale)
				src_bmp.recycle();
		}
		
		int cx = bitmap.getWidth();
		int cy = bitmap.getHeight();
		
		// Moves (x,y) from the chosen anchor to the top-left corner: IA_B with a 40x30 image at
		// (100,200) draws at (80,170).
		switch (align) 
		{
			case IA_LT: /*TOP-LEFT*/		   		break;
			case IA_T: /*TOP-CENTER*/		x-=cx/2; 	break;
			case IA_RT: /*TOP-RIGHT*/		x-=cx; 		break;
			case IA_R: /*RIGHT-CENTER*/	x-=cx;y-=cy/2; 	break;
			case IA_RB: /*RIGHT-BOTM*/		x-=cx;y-=cy; break;
			case IA_B: /*BOTM-CENTER*/		x-=cx/2;y-=cy; break;
			case IA_LB: /*LEFT-BOTM*/		y-=cy; 		 	break;
			case IA_L: /*LEFT-CENTER*/		y-=cy/2; 		break;
			default: /*CENTER*/			x-=cx/2;y-=cy/2; break;
		}
		
		if (alpha == 255)
			m_Canvas.drawBitmap(bitmap, x, y, null);
		else
		{ 
			// Alpha goes through the shared Paint and is reset to 255 so later draws stay opaque.
			m_Paint.setAlpha(alpha);
			m_Canvas.drawBitmap(bitmap, x, y, m_Paint);
			m_Paint.setAlpha(255);
		}
	}
	
	/**
	 * Empty or null text is measured as one space so the line height is still returned. Width 50
	 * with spacing 20 packs into 20<<16|50 = 1310770.
	 */
	public int getStringSize(int type, String text)
	{ 
		if (text == null || text.length() == 0)
			text = " ";

		m_Paint.setStrokeWidth(0);
		m_Paint.setTypeface(m_Fonts[type]);
		m_Paint.setTextSize(m_FontSize[type]);
		
		Rect rc = new Rect();
		m_Paint.getTextBounds(text, 0, text.length(), rc);
		
		// width in the low 16 bits, line height in the high bits
		int ret = 0;
		ret |= (rc.right-rc.left);
		ret |= ((int)m_Paint.getFontSpacing())<<16;
		return ret;
	}
	
	public void drawString(int x, int y, String text, long color, int type)
	{ 
		m_Paint.setStrokeWidth(0);
		m_Paint.setTypeface(m_Fonts[type]);
		m_Paint.setTextSize(m_FontSize[type]);

		Paint.FontMetrics fm = m_Paint.getFontMetrics();		
		m_Paint.setColor((int)color);
		// y is the top of the text; ascent is negative, so subtracting it moves the baseline down
		// by the ascent.
		m_Canvas.drawText(text,x,y-fm.ascent,m_Paint);
	}
	
	/**
	 * The first call for a name only creates the player, which plays itself once prepared; later
	 * calls replay through run. A missing resource is not cached, so it is looked up and reported
	 * on every call.
	 */
	public void sound(String name)
	{
		if (App.inst.m_Lio.m_IsSound)
		{ 
			name = "snd_"+name;
			SndPlayer p = m_Sounds.get(name);		
			if (p == null) 
			{ 
				int id = rawIdByName(name); 
				if (id == 0)
					System.out.println("RYPainterImpl.sound() *** CAN'T FIND "+name);
				else
				{ 
					p = new SndPlayer(getContext(),id);
					m_Sounds.put(name, p);
				}				
			}
			else 
				p.run();
		}
	}

	public void fillOval(int x, int y, int cx, int cy, long color)
	{ 
		RectF rc = new RectF(x,y,x+cx,y+cy);
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor((int)color);
		m_Canvas.drawOval(rc, m_Paint);
	}
	
	/**
	 * Statuses other than END_LOSS and END_WIN do nothing.
	 */
	public void onLevelDone(int end_status)
	{ 
		if (end_status == END_LOSS)
			App.inst.m_Lio.onLevelLoss(); 
		if (end_status == END_WIN)
			App.inst.m_Lio.onLevelWin();
	}

	public void showBallon(String id_str)
	{ 
		try { 
			Class c = R.string.class;				
			int resid = c.getDeclaredField("ballon_"+id_str).getInt(null);
			Dub.showBallon(resid);
		}
		catch (Exception e) { 
			System.out.println("RYPainterImpl.showBallon() "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Every request gets null.
	 */
	public Object invoke(int what, Object arg)
	{ return null; } 


	/**
	 * Parsed once from the raw resource "xsetup_txt". Only lines starting with a letter count: the
	 * first word is the key and every later token that parses as an integer is kept, so "speed 3 x
	 * 5" stores [3,5] under "speed". After a read error the map stays as far as parsing got and is
	 * not reloaded. Unknown names give null.
	 */
	public int[] getSetupData(String name)
	{
		if (m_XSetup == null)
		{ 
			m_XSetup = new TreeMap<String, int[]>();
			
			try { 				
				int resid = rawIdByName("xsetup_txt");
				InputStream stream = getContext().getResources().openRawResource(resid);
				int fsize = stream.available();	
				byte[] bytes = new byte[fsize];
				stream.read(bytes);
				stream.close();
				String text = new String(bytes);
				
				
				StringTokenizer st = new StringTokenizer(text,"\r\n",false);
		    	Vector<Integer> v = new Vector<Integer>();
		    	while (st.hasMoreTokens())
				{	
		    		text = st.nextToken().trim();
					if (text.length() == 0) continue; // a line of only spaces or tabs
					char ch =text.charAt(0);
					if ((ch>='a' && ch<='z') || (ch >='A' && ch<='Z'))
					{ 
						v.clear();
						StringTokenizer st2 = new StringTokenizer(text," \t",false);
						String key = st2.nextToken();
						while (st2.hasMoreTokens())
						{ 
							String text2 = st2.nextToken();
							try { 
								v.add(Integer.parseInt(text2));
							}
							catch (Exception e) { }
						}
						int[] tmp = new int[v.size()];
						int vals[] = new int[v.size()];
						for (int i=0; i<v.size(); ++i)
							vals[i] = v.get(i).intValue();
						m_XSetup.put(key, vals);
						System.out.println("RYPainterImpl.getSetupData() ["+key+"] "+vals);
					}
				}
			}
			catch (Exception e) {	
				System.out.println("RYPainterImpl.getSetupData() *** ERROR");
				e.printStackTrace();
			}
		}
		
		return m_XSetup.get(name);
	}
	
}
