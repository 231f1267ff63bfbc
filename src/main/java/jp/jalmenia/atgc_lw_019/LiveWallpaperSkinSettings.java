/*
 * Hosts the wallpaper's preference screen: onCreate binds the preferences to a named
 * shared-preferences file, loads the preference layout and wires one entry so that tapping it
 * opens the link on the second line of its summary. The inner SettingView is a custom View that
 * reads setting.xml from the assets when it is constructed. In onDraw it lays out three
 * title-and-body blocks from top to bottom, wrapping each string to the screen width and moving a
 * running y offset down past each piece. Most lengths and font sizes are multiplied by a
 * down-scale factor worked out from the screen size, so the layout keeps its proportions across
 * displays.
 */
package jp.jalmenia.atgc_lw_019;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import powerbrain.config.ExValue;
import powerbrain.data.item.SettingData;
import powerbrain.util.String.ExString;
import powerbrain.util.calc.ScreenSizeCal;
import powerbrain.util.xml.XmlSettingParser;

public class LiveWallpaperSkinSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private static String TAG = "LiveWallpaperSkinSettings";
	SettingView view;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name must be set before the preferences are inflated, so that every preference
        // reads and writes LiveWallpaperSkin.SHARED_PREFS_NAME rather than the default file.
        getPreferenceManager().setSharedPreferencesName(LiveWallpaperSkin.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.livewallpaper_settings);

        // Registers this activity so that onSharedPreferenceChanged is called when that same file
        // is edited.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // The key must match an entry in livewallpaper_settings, and the cast assumes that entry
        // is a PreferenceScreen; a missing key gives null here.
        PreferenceScreen pref = (PreferenceScreen) findPreference("Preference3");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference){
        		String url = "";
        		try {
        			// The summary holds a label line followed by the URL line
        			url = (String) preference.getSummary();
        			if (url.indexOf("http://")>=0){
        				ExString exString = new ExString();
	    				String[] arr = exString.StringToArray(url, "\n");
	    				Intent intent = new Intent();
		    			intent.setAction(Intent.ACTION_VIEW);
		    			// The activity is started from the application context, which has no task
		    			// of its own, so NEW_TASK is required.
		    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			// arr[1] is the second piece after splitting on newline; a summary without
		    			// a second line throws here and reaches the catch, which only logs.
		    			intent.setData(Uri.parse(arr[1].trim()));
		    			getApplicationContext().startActivity(intent);
        			}
        		} catch (Exception e) {
        			// A null summary also lands here and logs "null", while a summary that is not
        			// a String logs an empty url.
        			Log.v("Setting", "Internet error : " +url);
        		}
        		// Returning false leaves the click unconsumed, so the preference's default click
        		// handling still runs.
        		return false;
        	}
        });

    }

    @Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key){
	}



	/**
	 * Custom view that draws the settings text straight onto the canvas, using the layout data
	 * parsed from setting.xml and sizes scaled to the current screen.
	 */
	class SettingView extends View{
		//データ
		private Bitmap bitmap = null;

		private Context 	_context = null;
		private SettingData _settingData = null;

		private int _screenWidth = 0;
		private int _screenHeight = 0;
		private float _density = 0.0f;
		/**
		 * Stays 0 if the display query in the constructor throws, which collapses every scaled
		 * length and font size to 0.
		 */
		private float _downScale = 0.0f;

		//定数
		private int TITLE_X = 18;
		/**
		 * Length and font constants are in unscaled units; onDraw multiplies lengths by _downScale
		 * and fonts by _density, which the constructor sets to the same value.
		 */
		private int TITLE_TOP = 14;
		private int TITLE_FSIZE = 25;
		private String TITLE_COLOR = "#CCCCCC";
		private int TITLE_HEIGHT = 60;
		private String TITLE_BG = "#000000";
		/**
		 * Alpha values run from 0 to 255 and are passed to drawBg unscaled.
		 */
		private int TITLE_BG_ALPHA = 179;
		private String LINE_COLOR = "#999999";
		private int CONTENTS_X_OFFSET = 50;
		private int CONTENTS_TOP_OFFSET = 30;
		private int CONTENTS_BG_ALPHA = 128;
		private int CONTENTS_FSIZE = 40;
		private String CONTENTS_COLOR = "#FFFFFF";
		/**
		 * Bounds of the link label as last drawn by onDraw, in view pixels.
		 */
		private int touchLeft = 0;
		private int touchTop = 0;
		private int touchRight = 0;
		private int touchBottom = 0;

		/**
		 * Divider lines are PIXEL_NUM pixels tall and are not scaled.
		 */
		private int PIXEL_NUM = 1;

		private String _url = "";

		public SettingView(Context context) {
			super(context);
			_context = context;

			try {

				Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				@SuppressWarnings("deprecation")
				int width = display.getWidth();
				@SuppressWarnings("deprecation")
				int height = display.getHeight();

				_screenWidth = width;
				_screenHeight = height;

				//画面の解像度をセットアップ
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				_density = metrics.density;

				ScreenSizeCal sizeCal = new ScreenSizeCal(_screenWidth,_screenHeight);
				sizeCal.ScreenToBackgroundSiz(true);
				_downScale = sizeCal.getDownScale();
				// Overwrites the display density with the down-scale, so font sizes in onDraw
				// scale the same way as positions do.
				_density = _downScale;

			} catch (Exception e) {
			}
			// Runs even when the metrics block failed, in which case both values are 0.
			xmlParsing(_downScale, _density);
		}

		/**
		 * Parses assets/setting.xml with an XmlSettingParser handler built from the scale values
		 * and keeps its result in _settingData; on any failure it only logs, so _settingData stays
		 * null when this is called from the constructor.
		 */
		private void xmlParsing(float downScale,float density){
			try {
				AssetManager asset = _context.getResources().getAssets();

				String xmlpath = "setting.xml";

				// XMLをパースするっす
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				SAXParser saxParser = parserFactory.newSAXParser();

				XMLReader xmlreader = saxParser.getXMLReader();

				XmlSettingParser settingParser = new XmlSettingParser(downScale, density);
				// ハンドラー設定
				xmlreader.setContentHandler(settingParser);

				// setting.xml を読み込み
				try (InputStream xmlInputStream= asset.open(xmlpath)) {
					xmlreader.parse(new InputSource(xmlInputStream));
				}

				_settingData = settingParser.getSettingData();
				if(ExValue.LOG_DISP) Log.v(TAG, "xmlParsing complete");


			} catch (Exception e) {
				Log.v("error","xmlParsingToUrl : " + e.getMessage());
			}
		}

		/**
		 * The first two blocks each draw a title band TITLE_HEIGHT tall, a divider, a body sized
		 * to its wrapped text with CONTENTS_TOP_OFFSET padding above and below, and another
		 * divider. The third block ends after its body, which also holds the URL.
		 */
		@Override
		public void onDraw(Canvas canvas) {

			int lineTop = 0;
			int rectH = 0;
			int contentsTop = 0;
			Paint pnt = null;
			int textHeight = 0;
			String text = "";
			ArrayList<String> textList = new ArrayList<String>();

			/********タイトル１を描く********/
			rectH = (int)(TITLE_HEIGHT*_downScale);
			drawBg(canvas,0,lineTop, _screenWidth, rectH, TITLE_BG, TITLE_BG_ALPHA);
			//テキストを描く
			contentsTop = lineTop;
			contentsTop += (int)(TITLE_TOP*_downScale);
			// Example: with _density 2.0, fSize = (int)(2.0 * 25 / 2) = 25.
			int fSize = (int)(_density * TITLE_FSIZE/2);
			text = getString(R.string.set_title);
			pnt = getTextPaint(fSize, TITLE_COLOR , text ,false);
			// The wrap width reserves four font sizes plus the left inset; for example, a 720 px
			// screen, fSize 25 and scale 1.0 give 720 - 100 - 18 = 602.
			int compWidth = _screenWidth-fSize*4-(int)(TITLE_X*_downScale);
			textList = getTextList(text,pnt,compWidth);
			drawText(canvas, (int)(TITLE_X*_downScale), contentsTop, pnt, textList);
			//線を描く
			lineTop += rectH;
			rectH = PIXEL_NUM;
			drawBg(canvas,0,lineTop, _screenWidth, rectH, LINE_COLOR, 255);
			//タイトル文を描く
			//テキストと背景を描く
			lineTop += rectH;
			contentsTop = lineTop;
			contentsTop += (int)(CONTENTS_TOP_OFFSET*_downScale);
			fSize = (int)(_density * CONTENTS_FSIZE/2);
			text = getString(R.string.set_titleC);
			pnt = getTextPaint(fSize, CONTENTS_COLOR , text, false);
			compWidth = _screenWidth-fSize*4-(int)(CONTENTS_TOP_OFFSET*_downScale);
			textList = getTextList(text,pnt,compWidth);
			// Body height is the text height plus padding above and below; for example, 90 px of
			// text at scale 1.0 gives 90 + 30 + 30 = 150.
			rectH = textBoxSize(textList,pnt)+(int)(CONTENTS_TOP_OFFSET*_downScale)+(int)(CONTENTS_TOP_OFFSET*_downScale);
			drawBg(canvas,0,lineTop, _screenWidth, rectH, TITLE_BG, CONTENTS_BG_ALPHA);
			//テキストを描く
			drawText(canvas, (int)(CONTENTS_X_OFFSET*_downScale), contentsTop, pnt, textList);
			//線を描く
			lineTop += rectH;
			rectH = PIXEL_NUM;
			drawBg(canvas,0,lineTop, _screenWidth, rectH, LINE_COLOR, 255);
			lineTop += rectH;

			/********タイトル２を描く********/
			rectH = (int)(TITLE_HEIGHT*_downScale);
			drawBg(canvas,0,lineTop, _screenWidth, rectH, TITLE_BG, TITLE_BG_ALPHA);
			//テキストを描く
			contentsTop = lineTop;
			contentsTop += (int)(TITLE_TOP*_downScale);
			fSize = (int)(_density  * TITLE_FSIZE/2);
			text = getString(R.string.set_exp);
			pnt = getTextPaint(fSize, TITLE_COLOR , text ,false);
			compWidth = _screenWidth-fSize*4-(int)(TITLE_X*_downScale);
			textList = getTextList(text,pnt,compWidth);
			drawText(canvas, (int)(TITLE_X*_downScale), contentsTop, pnt, textList);
			//線を描く
			lineTop += rectH;
			rectH = PIXEL_NUM;
			drawBg(canvas,0,lineTop, _screenWidth, rectH, LINE_COLOR, 255);
			//タイトル文を描く
			//テキストと背景を描く
			lineTop += rectH;
			contentsTop = lineTop;
			contentsTop += (int)(CONTENTS_TOP_OFFSET*_downScale);
			fSize = (int)(_density * CONTENTS_FSIZE/2);
			text = getString(R.string.set_expC);
			pnt = getTextPaint(fSize, CONTENTS_COLOR , text, false);
			compWidth = _screenWidth-fSize*4-(int)(CONTENTS_TOP_OFFSET*_downScale);
			textList = getTextList(text,pnt,compWidth);
			rectH = textBoxSize(textList,pnt)+(int)(CONTENTS_TOP_OFFSET*_downScale)+(int)(CONTENTS_TOP_OFFSET*_downScale);
			drawBg(canvas,0,lineTop, _screenWidth, rectH, TITLE_BG, CONTENTS_BG_ALPHA);
			//テキストを描く
			drawText(canvas, (int)(CONTENTS_X_OFFSET*_downScale), contentsTop, pnt, textList);
			//線を描く
			lineTop += rectH;
			rectH = PIXEL_NUM;
			drawBg(canvas,0,lineTop, _screenWidth, rectH, LINE_COLOR, 255);
			lineTop += rectH;

			/********タイトル３を描く********/
			rectH = (int)(TITLE_HEIGHT*_downScale);
			drawBg(canvas,0,lineTop, _screenWidth, rectH, TITLE_BG, TITLE_BG_ALPHA);
			//テキストを描く
			contentsTop = lineTop;
			contentsTop += (int)(TITLE_TOP*_downScale);
			fSize = (int)(_density  * TITLE_FSIZE/2);
			text = getString(R.string.set_comp);
			pnt = getTextPaint(fSize, TITLE_COLOR , text ,false);
			compWidth = _screenWidth-fSize*4-(int)(TITLE_X*_downScale);
			textList = getTextList(text,pnt,compWidth);
			drawText(canvas, (int)(TITLE_X*_downScale), contentsTop, pnt, textList);
			//線を描く
			lineTop += rectH;
			rectH = PIXEL_NUM;
			drawBg(canvas,0,lineTop, _screenWidth, rectH, LINE_COLOR, 255);
			//タイトル文を描く
			//テキストと背景を描く
			lineTop += rectH;
			contentsTop = lineTop;
			contentsTop += (int)(CONTENTS_TOP_OFFSET*_downScale);
			// The URL comes from the parsed settings; the label is underlined, and the URL lines
			// are measured and drawn, only when it is non-empty.
			String url = _settingData.getUrl();
			_url = url;
			fSize = (int)(_density * CONTENTS_FSIZE/2);
			text = getString(R.string.set_url);
			// Underline the link label only when a URL is set
			if(_url.length()>0) {
				pnt = getTextPaint(fSize, CONTENTS_COLOR , text ,true);
			}
			else{
				pnt = getTextPaint(fSize, CONTENTS_COLOR , text ,false);
			}
			// The URL itself is drawn in the title colour without an underline.
			Paint pnt2 = getTextPaint(fSize, TITLE_COLOR , text ,false);
			compWidth = _screenWidth-fSize*4-(int)(CONTENTS_TOP_OFFSET*_downScale);
			textList = getTextList(text,pnt,compWidth);
			ArrayList<String> textList2 = getTextList(url,pnt2,compWidth);
			textHeight = textBoxSize(textList,pnt);
			int boxWidth = textBoxWidth(textList,pnt);

			rectH = textHeight+(int)(CONTENTS_TOP_OFFSET*_downScale);
			if(_url.length()>0) rectH += textBoxSize(textList2,pnt2);
			rectH += (int)(CONTENTS_TOP_OFFSET*_downScale);
			drawBg(canvas,0,lineTop, _screenWidth, rectH, TITLE_BG, CONTENTS_BG_ALPHA);
			//テキストを描く
			drawText(canvas, (int)(CONTENTS_X_OFFSET*_downScale), contentsTop, pnt, textList);
			// The touch bounds cover only the label, from its left inset across its measured width
			// and down by its text height.
			touchLeft = (int)(CONTENTS_X_OFFSET*_downScale);
			touchTop = contentsTop;
			touchRight = touchLeft+boxWidth;
			touchBottom = touchTop+textHeight;
			// The URL lines start directly below the label.
			contentsTop += textHeight;
			if(_url.length()>0) drawText(canvas, (int)(CONTENTS_X_OFFSET*_downScale), contentsTop, pnt2, textList2);

			lineTop += rectH;

		}

		private void drawBg(Canvas canvas,int x,int y,int w,int h,String colCode,int alpha){
			// Background drawing is disabled
		}

		/**
		 * Builds an anti-aliased, fake-bold paint at the given pixel size; color must be a string
		 * that Color.parseColor accepts, or this throws.
		 */
		private Paint getTextPaint(int size, String color , String text,boolean isUnder){
			Paint pnt = new Paint();
			Typeface font_tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			pnt.setAntiAlias(true);
			pnt.setColor(Color.parseColor(color));
			pnt.setTextSize(size);
			pnt.setFlags(pnt.getFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
			//下線
			if(isUnder) pnt.setFlags(pnt.getFlags()|Paint.UNDERLINE_TEXT_FLAG);
			pnt.setTypeface(font_tf);
			return pnt;
		}

		/**
		 * Each line's baseline is pushed down by that line's bounds height before it is drawn, so
		 * lines stack with no extra gap. It returns the summed height, the same as textBoxSize
		 * gives for the same list and paint.
		 */
		private int drawText(Canvas canvas, int left, int top , Paint pnt ,ArrayList<String> text){
			int height = 0;
			Rect bounds = new Rect();
			int drawPos = top;
			for(String tmp:text){
				pnt.getTextBounds(tmp, 0, tmp.length(), bounds);
				drawPos += bounds.height();
				height += bounds.height();
				canvas.drawText(tmp, left, drawPos, pnt);
			}
			return height;
		}

		/**
		 * Sums the bounds height of every line, giving 0 for an empty list; onDraw uses it to size
		 * a block before drawing it.
		 */
		private int textBoxSize(ArrayList<String> text , Paint pnt){
			int height = 0;
			Rect bounds = new Rect();
			for(String tmp:text){
				pnt.getTextBounds(tmp, 0, tmp.length(), bounds);
				height += bounds.height();
			}
			return height;
		}

		/**
		 * Returns the bounds width of the last line in the list, or 0 for an empty list.
		 */
		private int textBoxWidth(ArrayList<String> text , Paint pnt){
			int width = 0;
			Rect bounds = new Rect();
			for(String tmp:text){
				pnt.getTextBounds(tmp, 0, tmp.length(), bounds);
				width = bounds.width();
			}
			return width;
		}

		/**
		 * Splits the text on the given delimiter characters, then passes the pieces, the paint and
		 * the pixel width on, so lines are fitted with the same paint used to draw them.
		 */
		private ArrayList<String> getTextList(String text,Paint pnt,int width){
			ExString exStr = new ExString();
			String[] arText = exStr.StringToArray(text,"\n\r\t'");
			return exStr.StringToArrayEx(arText,pnt,width);
		}
	}
}
