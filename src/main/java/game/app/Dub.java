/*
 * Static helpers for the game screens: a timestamped in-memory log that is also mirrored to
 * logcat, and dialogs for game over, win, buying the pro package, hints, difficulty choice, the
 * demo list and hidden cheat codes. Every dialog uses App.inst.m_CurrentActivity as its context,
 * so an activity must have registered through onCreateActivity before any of them is shown. The
 * game-over, win and difficulty dialogs all go through SplashActivity.run and start the next
 * screen only from its close callback.
 */
package game.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

import game.app.viewhlps.VConst;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dub implements VConst {
	
/**
 * Shared log text appended by log and shown by the "log" code in showCheatDialog.
 */
public static StringBuffer mLog = new StringBuffer();
	
	public static void log(String s) {
		// Each entry is written as "HH:mm:ss : message" plus a newline, e.g. "12:00:00 : started".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss : ");
		mLog.append(sdf.format(new Date()));
		mLog.append(s);
		mLog.append("\n");
		// keep the in-memory log bounded
		if(mLog.length() > 10000){
			String trimed = mLog.substring(5000,mLog.length());
			mLog.delete(0,mLog.length());
			mLog.append(trimed);
		}
		Log.d("@@@", s);
	}

	public static View inflate(Context ctx, int resourceId){
		final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and without attaching, so the layout params of the root element
		// are only applied once the caller adds the view to a parent.
		return inflater.inflate(resourceId, null, false);
	}
	
	public static void onGameOverDalog() {
		// Music is paused while the dialog is up; nothing in this method resumes it.
		App.inst.m_MusicManager.pause();
		
		final Context ctx = App.inst.m_CurrentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_game_over, null);
		builder.setView(layout)
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {				
		    			// OK shows the splash over whichever activity is current at click time,
		    			// then opens LevelsActivity from ctx, the activity that was current when
		    			// the dialog was built.
		    			SplashActivity.run(App.inst.m_CurrentActivity, new SplashActivity.OnCloseListener() {
		    				@Override
		    				public void onClose() {
		    					ctx.startActivity(new Intent(ctx, LevelsActivity.class));
		    				}
		    			});		
		            }
		        })
				.setCancelable(false);
		AlertDialog dlg = builder.create();		
		dlg.show();	
	}

	public static void onWinDalog(int money) {
		App.inst.m_MusicManager.pause();
		
		final Context ctx = App.inst.m_CurrentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_win, null);
		TextView tv = (TextView) layout.findViewById(R.id.textViewMoney);
		// The amount is shown in thousands by appending " 000": money 25 displays "$ 25 000".
		tv.setText("$ " + money + " 000");
		builder.setView(layout)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
    			SplashActivity.run(App.inst.m_CurrentActivity, new SplashActivity.OnCloseListener() {
    				@Override
    				public void onClose() {
    					ctx.startActivity(new Intent(ctx, LevelsActivity.class));
    				}
    			});					
            }
        })
		.setCancelable(false);
		AlertDialog dlg = builder.create();		
		dlg.show();		
	}


	/*
	 * Shows a dialog offering to open the pro version in the market
	 */
	public static void buyProDalog(int text_res) {
		final Context ctx = App.inst.m_CurrentActivity;
		String mMessage = ctx.getString(text_res);
		
		// set up AlartDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(mMessage);
        builder.setCancelable(true);
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);    
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialogInterface, int i) {
            	// The pro package name is built by appending "pro" unless it is already there,
            	// e.g. "a.b.game" becomes "a.b.gamepro". Its market details page is then opened
            	// through a view intent.
            	String pro_pkg = App.inst.getPackageName();
            	if(! pro_pkg.endsWith("pro")) pro_pkg += "pro";
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.setData(Uri.parse("market://details?id=" + pro_pkg));
                 ctx.startActivity(intent);
            }
        });
       	AlertDialog dlg = builder.create();
        dlg.show();
	}
	
	public static void showBallon(int id) {
		String s = App.inst.m_CurrentActivity.getResources().getString(id);
		// The themed wrapper gives the dialog the AlertDialogCustom style, while the layout itself
		// is inflated from the plain activity.
		ContextThemeWrapper ctw = new ContextThemeWrapper(
                App.inst.m_CurrentActivity, R.style.AlertDialogCustom);
	    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
	    View layout = LayoutInflater.from(App.inst.m_CurrentActivity).inflate(R.layout.dialog_hint_ballon, null);
	    WebView webView = (WebView)layout.findViewById(R.id.webView);
	    webView.getSettings().setDefaultTextEncodingName("utf-8");
	    webView.setScrollbarFadingEnabled(false);
	    // A stylesheet link is put in front of the hint text. With the assets folder as the base
	    // URL, the relative style.css resolves to a file in the app assets.
	    String htmlData = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + s;
	    webView.loadDataWithBaseURL("file:///android_asset/", htmlData, 
			    "text/html", "utf-8", null);
	    builder.setView(layout);
	    AlertDialog dlg = builder.create();
	    // Touching outside the hint closes it.
	    dlg.setCanceledOnTouchOutside(true);
	    dlg.show();
	}

	public static void difficultySelectDialog() {
		final Context ctx = App.inst.m_CurrentActivity;
	    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_difficulty_select, null);
	    Button btn0 = (Button)layout.findViewById(R.id.btnDiff1);
	    Button btn1 = (Button)layout.findViewById(R.id.btnDiff2);
	    Button btn2 = (Button)layout.findViewById(R.id.btnDiff3);
	    
	    // MULTIPLY tints each button's default background green, yellow and red for difficulties
	    // 0, 1 and 2.
	    btn0.getBackground().setColorFilter(Color.parseColor("#00FF00"), PorterDuff.Mode.MULTIPLY);
	    btn1.getBackground().setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.MULTIPLY);
	    btn2.getBackground().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.MULTIPLY);	    
	    
	    builder.setView(layout);
	    builder.setCancelable(true);
	    final AlertDialog dlg = builder.create();

	    // Each button cancels the dialog and stores its difficulty as the string "0", "1" or "2".
	    // After the splash closes, it starts level 0 through GameActivity.startMe on whichever
	    // activity is current then.
	    btn0.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v){
				dlg.cancel();
				Prefs.difficulty.put("0");
				SplashActivity.run(App.inst.m_CurrentActivity, new SplashActivity.OnCloseListener() {
					@Override
					public void onClose() {
						GameActivity.startMe(App.inst.m_CurrentActivity, 0);
					}
				});			
			}
		});
	    
	    btn1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.cancel();
				Prefs.difficulty.put("1");
				SplashActivity.run(App.inst.m_CurrentActivity, new SplashActivity.OnCloseListener() {
					@Override
					public void onClose() {
						GameActivity.startMe(App.inst.m_CurrentActivity, 0);
					}
				});					
			}
		});
	    
	    btn2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dlg.cancel();
				Prefs.difficulty.put("2");
				SplashActivity.run(App.inst.m_CurrentActivity, new SplashActivity.OnCloseListener() {
					@Override
					public void onClose() {
						GameActivity.startMe(App.inst.m_CurrentActivity, 0);
					}
				});				
			}
		});
	      
	    dlg.show();	    
	}
	
	public static void demosDialog() {
		final Activity context = App.inst.m_CurrentActivity;
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(R.string.demo_activity_title);
	    
	 	// create demos list view
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// A cache color hint of 0 keeps the list from painting an opaque background while it
		// scrolls, matching the transparent background set above.
		listView.setCacheColorHint(0); // transparent cache color hint
		
		String [] strings = new String[]{
				context.getResources().getString(R.string.demo_item_0),
				context.getResources().getString(R.string.demo_item_1)								
				};
		
		// Each row is a map with the single key "title", which the adapter binds to text1 of the
		// built-in simple_list_item_1 layout.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < strings.length; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("title", strings[i]);
			items.add(m);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(context, items, 
				android.R.layout.simple_list_item_1, // xml layout
				new String[] {"title"}, // keys in map object
				new int[] { android.R.id.text1 }); // id of element in xml layout
		
		listView.setAdapter(adapter);
		   
	    builder.setView(listView);
	    final Dialog dlg = builder.create();
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 starts the prompt demo (demo index -1) and row 1 starts demo index 0.
				switch (position) {
				case 0:
					GameActivity.startPromptDemo(context);
					break;
				case 1:
					GameActivity.startDemo(context, 0);
					break;
				case 2:
					GameActivity.startDemo(context, 1);
					break;
				case 3:
					GameActivity.startDemo(context, 2);
					break;				
				default:
					break;
				}
				// The dialog is dismissed after any row click, once the game activity has been
				// started.
				dlg.dismiss();
			}						
		});
	    
	    dlg.show();	    
	    
	}
	
	public static void onClickBuyLinkInDemo() { 
		// Uses the same pro package naming as buyProDalog, but any failure, such as no app
		// handling the market intent, is caught and printed instead of reaching the caller.
		try {
			String pro_pkg = App.inst.getPackageName();
        	if(!pro_pkg.endsWith("pro")) pro_pkg += "pro";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pro_pkg));
            App.inst.m_CurrentActivity.startActivity(intent);	    		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showCheatDialog(final Context context) {
		
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // Set an EditText view to get user input 
        final EditText input = new EditText(context);
        
        input.setHint(R.string.dlg_cheat_hint);
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          String value = input.getText().toString();          
          // Codes are matched exactly and case-sensitively. The values are all different, so at
          // most one branch runs. "rywin" sets m_Counter to get_Max_Years() times get_Tick_Year()
          // minus 3, e.g. 20 × 100 − 3 = 1997.
          if(value.equals("rywin")) {
			  App.inst.m_Lio.m_Model.m_Counter = 
			 (App.inst.m_Lio.m_Model.m_Vals.get_Max_Years()
					  * App.inst.m_Lio.m_Model.m_Vals.get_Tick_Year()
					  - 3L);
          }
          if(value.equals("log")) {
        	  // Shows the buffered log text kept by log.
        	  Dialogs.alert(context, (Dub.mLog.toString())).show();
          }
          if(value.equals("retad")) {
        	 // "retad" and "remad" write false or true into Prefs.ad_removed and confirm with an
        	 // alert.
        	 Prefs.ad_removed.put(false);
        	 Dialogs.alert(context, "Ads restored").show();        	 
          }
          if(value.equals("remad")) {
          	 Prefs.ad_removed.put(true);
          	 Dialogs.alert(context, "Ads removed").show();         	 
          }          
          if(value.equals("oalvls")) {
        	 // Unlocks every level through m_Lio and confirms with an alert.
        	 App.inst.m_Lio.openAllLevels();
        	 Dialogs.alert(context, "Levels opened").show();
          }          
        }
      });      
      alert.show();

	}
}
