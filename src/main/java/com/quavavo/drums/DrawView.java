/*
 * Runs a two-mode drum toy on a custom Android view. Mode 0 (action 0) is a menu with a start
 * button and setting icons; mode 1 pages through 24 tools, each with its own looping sound and a
 * short frame animation. onDraw decodes and scales bitmaps lazily for the active mode, picks a
 * frame from screen and elapsedTime, and posts its own next redraw. onTouchEvent hit-tests the
 * same coordinates onDraw draws at, and changes action, screen, isHeld and the settings. Two
 * interstitial ads sit between mode changes and screen changes, and their dismissal callbacks
 * finish the switch the tap began; settings and a launch count persist in default
 * SharedPreferences.
 */
package com.quavavo.drums;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

/**
 * All state lives in instance fields that onDraw, onTouchEvent and the ad callbacks read and
 * write. The two interstitial fields are static, so every instance shares them.
 */
class DrawView extends View {
		
		/**
		 * One pool holds the 24 tool loops and the click. load returns sound IDs; play returns
		 * stream IDs.
		 */
		SoundPool sp;
        /**
         * Holds sound IDs from load, one per screen: toolSounds[0] is screen 1 and toolSounds[23]
         * is screen 24. The length must match the number of screens, because onTouchEvent indexes
         * it with screen-1.
         */
        int toolSounds[]=new int[24];
        /**
         * Sound ID of the click. It plays on screen changes, setting toggles and ad dismissals,
         * and only when music is on.
         */
        public int sound_click;
        /**
         * Stream ID of the looping tool sound started by a tool tap. ACTION_UP, ACTION_CANCEL and
         * ACTION_POINTER_UP pass it to stop. It stays 0 until the first tool tap with music on.
         */
        public int soundStop;
		
		StringBuilder sb;
	
		/**
		 * Package name used to build the store link behind the like button.
		 */
		final String appPackageName="com.quavavo.drums";
		
		/**
		 * The menu set, the arrows, the exit icon and the five backgrounds are scaled once at load
		 * time to sizes derived from the canvas. The bitmap_toolN_k frames stay at resource size
		 * and are scaled into bitmap_pila on each draw. For screen N, frames bitmap_toolN_1 onward
		 * are decoded together in onDraw and recycled together by lastScreenRecycle.
		 */
		Bitmap bitmap_fon,
        bitmap_fon1, 
        bitmap_fon2, 
        bitmap_fon3, 
        bitmap_fon4, 
        bitmap_fon5, 
        
        bitmap_start,
        bitmap_sound_on, bitmap_sound_off,
        bitmap_vibrate_on, bitmap_vibrate_off,
        bitmap_fb,
        bitmap_exit,
        bitmap_pila,
        bitmap_left, bitmap_right,
        bitmap_policy,
        bitmap_like,
		
		bitmap_tool1_1,
		bitmap_tool1_2,
		bitmap_tool1_3,
		bitmap_tool1_4,
		bitmap_tool1_5,
		
		bitmap_tool2_1,
		bitmap_tool2_2,
		bitmap_tool2_3,
		
		bitmap_tool3_1,
		bitmap_tool3_2,
		bitmap_tool3_3,
		
		bitmap_tool4_1,
		bitmap_tool4_2,
		bitmap_tool4_3,
		bitmap_tool4_4,
		bitmap_tool4_5,
		
		bitmap_tool5_1,
		bitmap_tool5_2,
		bitmap_tool5_3,
		bitmap_tool5_4,
		bitmap_tool5_5,
		bitmap_tool5_6,
		
		bitmap_tool6_1,
		bitmap_tool6_2,
		bitmap_tool6_3,
		bitmap_tool6_4,
		
		bitmap_tool7_1,
		bitmap_tool7_2,
		bitmap_tool7_3,
		bitmap_tool7_4,
		bitmap_tool7_5,
		
		bitmap_tool8_1,
		bitmap_tool8_2,
		bitmap_tool8_3,
		
		bitmap_tool9_1,
		bitmap_tool9_2,
		bitmap_tool9_3,
		
		bitmap_tool10_1,
		bitmap_tool10_2,
		bitmap_tool10_3,
		bitmap_tool10_4,
		bitmap_tool10_5,
		
		bitmap_tool11_1,
		bitmap_tool11_2,
		bitmap_tool11_3,
		
		bitmap_tool12_1,
		bitmap_tool12_2,
		bitmap_tool12_3,
		
		bitmap_tool13_1,
		bitmap_tool13_2,
		bitmap_tool13_3,
		
		bitmap_tool14_1,
		bitmap_tool14_2,
		bitmap_tool14_3,
		
		bitmap_tool15_1,
		bitmap_tool15_2,
		bitmap_tool15_3,
		
		bitmap_tool16_1,
		bitmap_tool16_2,
		bitmap_tool16_3,
		bitmap_tool16_4,
		bitmap_tool16_5,
		bitmap_tool16_6,
		bitmap_tool16_7,       
		
		bitmap_tool17_1,
		bitmap_tool17_2,
		bitmap_tool17_3,
		bitmap_tool17_4,
		bitmap_tool17_5,
		bitmap_tool17_6,
		bitmap_tool17_7,
		bitmap_tool17_8,
		
		bitmap_tool18_1,
		bitmap_tool18_2,
		bitmap_tool18_3,
		
		bitmap_tool19_1,
		bitmap_tool19_2,
		bitmap_tool19_3,
		bitmap_tool19_4,
		bitmap_tool19_5,
		bitmap_tool19_6,
		bitmap_tool19_7,
		bitmap_tool19_8,
		bitmap_tool19_9,
		bitmap_tool19_10,
		
		bitmap_tool20_1,
		bitmap_tool20_2,
		bitmap_tool20_3,
		
		bitmap_tool21_1,
		bitmap_tool21_2,
		bitmap_tool21_3,
		bitmap_tool21_4,
		bitmap_tool21_5,
		bitmap_tool21_6,
		bitmap_tool21_7,
		
		bitmap_tool22_1,
		bitmap_tool22_2,
		bitmap_tool22_3,
		bitmap_tool22_4,
		bitmap_tool22_5,
		bitmap_tool22_6,
		bitmap_tool22_7,
		bitmap_tool22_8,
		bitmap_tool22_9,
		
		bitmap_tool23_1,
		bitmap_tool23_2,
		bitmap_tool23_3,
		bitmap_tool23_4,
		bitmap_tool23_5,
		
		bitmap_tool24_1,
		bitmap_tool24_2,
		bitmap_tool24_3;

        float x,y;
        int fon_scr;
        /**
         * Canvas width and height, refreshed on every draw. Every hit test in onTouchEvent uses
         * the values from the last draw.
         */
        float canvX,canvY;
        /**
         * Position of the first pointer at ACTION_DOWN; other pointers are never hit-tested.
         */
        float touchX, touchY;
        float touchX1, touchY1;
        /**
         * Side length of the square icons; buttonR/5 is the margin between them. It reduces to
         * (canvY/2 - canvX/8)/5. For a 1080x1920 canvas: 960 - 135 = 825, and 825/5 = 165, so
         * icons are 165 px with 33 px gaps.
         */
        float buttonR;
        
        /**
         * isMenuLoaded means the menu bitmaps are loaded, isToolModeLoaded the instrument-mode
         * bitmaps, and isScreenLoaded that the current screen's load step has run.
         */
        boolean isMenuLoaded=false;
        boolean isToolModeLoaded=false;
        boolean isScreenLoaded=false;
        
        /**
         * Used only as the loop counter when isToolLoaded is cleared.
         */
        int i=1;
        /**
         * 0 shows the menu and 1 the instrument mode, and the code never sets any other value. A
         * tap changes it directly only when no ad is loaded; otherwise the first interstitial's
         * dismissal callback flips it.
         */
        int action=0;
        /**
         * Ranges from 1 to 24 and wraps at both ends. It is used as screen-1 to index toolSounds
         * and isToolLoaded.
         */
        int screen=1;
        /**
         * The screen whose frames are recycled once the next screen's frames are decoded. Arrow
         * taps copy screen into it before changing screen.
         */
        int lastscreen=1;
        /**
         * Set when onDraw has just decoded a screen's frames. While it is set and lastscreen
         * differs from screen, the draw recycles lastscreen's frames; it is cleared only when that
         * recycle happens.
         */
        boolean isNewScreen=false;
        boolean first=false;
        /**
         * True while a finger holds the instrument: onDraw then cycles the animation and vibrates,
         * and further tool taps are ignored. Any finger lift, a screen change or an ad dismissal
         * clears it.
         */
        boolean isHeld=false;
        /**
         * Direction of the last arrow tap, true for right. The second interstitial's dismissal
         * uses it to make the screen change the tap deferred.
         */
        boolean right=false;
        /**
         * Lets the launch count grow only on this view's first draw.
         */
        boolean firstEntry=true;
        /**
         * Shows the like button above the social button once the launch count reaches 4. The class
         * never clears it.
         */
        boolean isLikeVisible=false;
        boolean isVibrate=false;
        boolean isPlay=false;
        boolean isPlayed=false;
        boolean isSoundPlayed=false;
        boolean isMusicPlayed1=false;
        boolean isMusicPlayed2=false;
        /**
         * isToolLoaded[screen-1] is true while that screen's frames are decoded and not yet
         * recycled.
         */
        boolean[] isToolLoaded={false,false,false,false,false,false,false,false,false,false,
        		false,false,false,false,false,false,false,false,false,false,
        		false,false,false,false};
        
        int MAX_TOUCHPOINTS = 1;
       
         Paint p;

         /**
          * Serves both as the redraw delay in milliseconds and as the step added to elapsedTime,
          * allPlayedTime and sinceTapTime.
          */
         private int redrawDelay = 2;
         /**
          * Counts callbacks since the last start, arrow or setting tap. Toggles need it at 50 or
          * more and arrow taps at 5 or more.
          */
         private int sinceTapTime = 0;
         /**
          * Animation clock for the held tool. Tool taps, screen loads and releases reset it, and
          * each tool's frame sequence zeroes it when it wraps.
          */
         private int elapsedTime=0;
         /**
          * Counts callbacks since instrument mode was entered; a tool tap needs it at 4 or more.
          */
         private int allPlayedTime=0;
         /**
          * False right after the second interstitial is dismissed, which tells the next instrument
          * draw to pick a new adsA.
          */
         private boolean isAds=true;
         private int ads=0;
         /**
          * Number of arrow taps before the second interstitial may show. It starts at 5; after
          * each dismissal it is redrawn as 2, 3 or 4.
          */
         private int adsA=5;
         /**
          * Arrow taps since the last second-interstitial dismissal. It keeps counting while no ad
          * is loaded, so once one loads, the first arrow tap that finds adsCount >= adsA shows it.
          */
         private int adsCount=0;
         
         boolean kosanie=false;
                 
         /**
          * Sound setting, read from MUSIC with default true. It gates every call to play.
          */
         private boolean music;
         /**
          * Vibration setting, read from VIBRATE with default true.
          */
         private boolean vibrate;
         /**
          * Number of view instances that reached a first draw, persisted as OPENVAL.
          */
         private int openVal;
         
         private Vibrator vibrator;
         /**
          * The hosting activity, seen through MyAdListener. onDraw asks it for the banner on every
          * frame.
          */
         private final MyAdListener myAdListener;
         /**
          * Static, so all DrawView instances share the loaded ads. mInterstitialAd gates entering
          * and leaving instrument mode, and mInterstitialAd2 gates arrow taps. Each is null while
          * nothing is loaded, after a show failure, and once its ad is dismissed.
          */
         public static InterstitialAd mInterstitialAd;
         public static InterstitialAd mInterstitialAd2;
         SharedPreferences preferences;
         
         /**
          * Loads the saved settings, the vibrator, every sound and both ads at construction. That
          * leaves bitmaps as the only resources onDraw has to load.
          */
         public DrawView(Activity activity) {
                 super(activity);
                 
                 preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
                 music = preferences.getBoolean("MUSIC", true);
                 vibrate = preferences.getBoolean("VIBRATE", true);
                 openVal = preferences.getInt("OPENVAL", 0);
                 
                 // Throws ClassCastException unless the activity implements MyAdListener.
                 myAdListener = (MyAdListener) activity;
                 
                 vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                 
                 p=new Paint();
                 
                 // One stream plays at a time. Each screen's sound sits at toolSounds[screen-1],
                 // and the click sound is kept apart. SoundPool loads in the background, so a play
                 // before loading finishes may be silent.
                 sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                 // Sounds load in screen order, so toolSounds[k] holds screen k+1's loop.
                 // Reordering these lines changes which sound each tool plays.
                 toolSounds[0]=sp.load(getContext(), R.raw.sound_01, 1);
                 toolSounds[1]=sp.load(getContext(), R.raw.sound_02, 1);
                 toolSounds[2]=sp.load(getContext(), R.raw.sound_03, 1);
                 toolSounds[3]=sp.load(getContext(), R.raw.sound_04, 1);
                 toolSounds[4]=sp.load(getContext(), R.raw.sound_05, 1);
                 toolSounds[5]=sp.load(getContext(), R.raw.sound_06, 1);
                 toolSounds[6]=sp.load(getContext(), R.raw.sound_07, 1);
                 toolSounds[7]=sp.load(getContext(), R.raw.sound_08, 1);
                 toolSounds[8]=sp.load(getContext(), R.raw.sound_09, 1);
                 toolSounds[9]=sp.load(getContext(), R.raw.sound_10, 1);
                 toolSounds[10]=sp.load(getContext(), R.raw.sound_11, 1);
                 toolSounds[11]=sp.load(getContext(), R.raw.sound_12, 1);
                 toolSounds[12]=sp.load(getContext(), R.raw.sound_13, 1);
                 toolSounds[13]=sp.load(getContext(), R.raw.sound_14, 1);
                 toolSounds[14]=sp.load(getContext(), R.raw.sound_15, 1);
                 toolSounds[15]=sp.load(getContext(), R.raw.sound_16, 1);
                 toolSounds[16]=sp.load(getContext(), R.raw.sound_17, 1);
                 toolSounds[17]=sp.load(getContext(), R.raw.sound_18, 1);
                 toolSounds[18]=sp.load(getContext(), R.raw.sound_19, 1);
                 toolSounds[19]=sp.load(getContext(), R.raw.sound_20, 1);
                 toolSounds[20]=sp.load(getContext(), R.raw.sound_21, 1);
                 toolSounds[21]=sp.load(getContext(), R.raw.sound_22, 1);
                 toolSounds[22]=sp.load(getContext(), R.raw.sound_23, 1);
                 toolSounds[23]=sp.load(getContext(), R.raw.sound_24, 1);
                 sound_click=sp.load(getContext(), R.raw.click, 1);
                 // Both ads start loading here so one may be ready by the first start or arrow
                 // tap. Each dismissal requests a fresh one.
                 requestNewInterstitial();
                 requestNewInterstitial2();
         }
         
         /**
          * Loads the ad shown between menu and instrument mode. The load is asynchronous:
          * mInterstitialAd stays null until onAdLoaded runs, and taps that find it null switch
          * modes at once.
          */
         public void requestNewInterstitial() {
        	    AdRequest adRequest = new AdRequest.Builder().build();

        	    InterstitialAd.load(this.getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
        	    		new InterstitialAdLoadCallback() {
        	        @Override
        	        public void onAdLoaded(InterstitialAd interstitialAd) {
        	            // The mInterstitialAd reference will be null until
        	            // an ad is loaded.
        	            mInterstitialAd = interstitialAd;

        	            // The callback is attached to each newly loaded ad. Its dismissal handler
        	            // completes the mode switch the tap started.
        	            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
        	                @Override
        	                public void onAdDismissedFullScreenContent() {
        	                    // Code to be executed when the interstitial ad is closed.
        	                	if(action == 0)
        	                	{
        	                		action = 1;
        	                		allPlayedTime = 0;
        	                	}
        	                	else
        	                	{
        	                		action = 0;
        	                	}
        	                	if(music)
    		            		{
    		            			sp.play(sound_click, 1, 1, 1, 0, 1);
    		            		}
        	                	// Makes onDraw rerun the screen load step and show the idle frame
        	                	// on return.
        	                	isScreenLoaded = false;
                        		isHeld = false;
        	                	// An interstitial object is shown once, so the field is cleared
        	                	// and a new load starts.
        	                	mInterstitialAd = null;
        	                	requestNewInterstitial();
        	                }

							@Override
							public void onAdShowedFullScreenContent() {
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// action stays unchanged, so the tap that tried to show the ad
								// switches no mode. No new load is requested here.
								mInterstitialAd = null;
								
							}   
        	            });
        	            
        	        }

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// A failed load leaves the field null, so later taps take the no-ad
						// branch. This class starts no further load for it, because only a
						// dismissal requests one.
						mInterstitialAd = null;
						
					}
        	    });                           
        		    
        	}
         
         /**
          * Loads the ad shown between screen changes once adsCount reaches adsA. Unlike the first
          * ad, the tap that shows it does not change screen; the dismissal callback does.
          */
         public void requestNewInterstitial2() {
        	    AdRequest adRequest = new AdRequest.Builder().build();

        	    InterstitialAd.load(this.getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest,
        	    		new InterstitialAdLoadCallback() {
        	        @Override
        	        public void onAdLoaded(InterstitialAd interstitialAd) {
        	            // The mInterstitialAd2 reference will be null until
        	            // an ad is loaded.
        	            mInterstitialAd2 = interstitialAd;

        	            // Attached to each newly loaded ad, so this dismissal logic runs for that
        	            // one showing.
        	            mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback(){
        	                @Override
        	                public void onAdDismissedFullScreenContent() {
        	                    // Code to be executed when the interstitial ad is closed.
        	                	mInterstitialAd2 = null;
        	                	// Completes the deferred arrow tap with the same wrap rule as
        	                	// onTouchEvent: left from 1 goes to 24, and right from 24 goes to
        	                	// 1.
        	                	if(right == false)
                        		{
                        			if(screen == 1) 
                        			{
                        				screen = 24;
                        			}
                        			else 
                        			{
                        				screen--;
                        			}
                        		}
                        		else 
                        		{
                        			if(screen == 24) 
                        			{
                        				screen = 1;
                        			}
                        			else 
                        			{
                        				screen++;
                        			}
                        		}
        	                	if(music)
    		            		{
    		            			sp.play(sound_click, 1, 1, 1, 0, 1);
    		            		}
        	                	isScreenLoaded = false;
                        		isHeld = false;
                        		// isAds false makes the next instrument draw choose a new adsA.
                        		// adsCount restarts, so the next ad needs 2 to 4 more arrow taps.
                        		isAds = false;
                        		adsCount = 0;
        	                	requestNewInterstitial2();
        	                }

							@Override
							public void onAdShowedFullScreenContent() {
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// The screen change the tap deferred is dropped, and screen stays
								// where it was.
								mInterstitialAd2 = null;
								
							}   
        	            });
        	            
        	        }

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
											// As with the first ad, a failed load is not retried
											// here, so arrow taps keep changing screens directly.
											mInterstitialAd2 = null;
						
					}
        	    });                           
        		    
        	}
         
         /**
          * Runs every frame: it loads the bitmaps the current mode still lacks, draws that mode,
          * and posts the callback that triggers the next frame and advances the counters. The two
          * mode blocks test action separately; since action is only ever 0 or 1, exactly one of
          * them draws.
          */
         @Override
         protected void onDraw(Canvas canvas) {

        	// A new Random each frame; it is consulted only when isAds is false.
        	Random r = new Random();
             
             sb = new StringBuilder();
             
             canvX=canvas.getWidth();
             canvY=canvas.getHeight();
             // Recomputed each frame from the canvas. Bitmaps already scaled keep the size they
             // got when they were loaded.
             buttonR = (canvY/2-(canvX-canvX/8-canvX/8)/6)/5;         
             
             // Counts this view as one launch and saves the count. firstEntry then stops later
             // frames from counting again.
             if (firstEntry) 
     		{
     		    openVal++;
     		    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
     		    editor.putInt("OPENVAL", openVal);
     		    editor.apply();
     			firstEntry = false;
     		}
     		
     		// Example: a saved OPENVAL of 3 becomes 4 on this first draw, so the like button
     		// appears from this launch on.
     		if (openVal >= 4) 
     		{
     			isLikeVisible = true;
     		}
     		
     		// The banner is requested on every frame, in both modes.
     		if(action == 0)
     		{
     			myAdListener.showBannerAd();
     		}
     		
     		if(action == 1)
     		{
     			myAdListener.showBannerAd();
     		}
       
             if(action == 0) {
            	 
            	 // Decoded once per menu visit. menuRecycle clears isMenuLoaded, so returning from
            	 // instrument mode decodes a fresh set.
            	 if(!isMenuLoaded) {
            		 // загружаем фоновое изобрадение
                     bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
                     
                     bitmap_sound_on=BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
                     bitmap_sound_off=BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
                     bitmap_vibrate_on=BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_on);
                     bitmap_vibrate_off=BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_off);
                     bitmap_start=BitmapFactory.decodeResource(getResources(), R.drawable.button_start);
                     bitmap_fb=BitmapFactory.decodeResource(getResources(), R.drawable.fb); 
                     bitmap_like=BitmapFactory.decodeResource(getResources(), R.drawable.like);    
                     bitmap_policy=BitmapFactory.decodeResource(getResources(), R.drawable.policy);   
                     
                     
                     // Icons become buttonR squares. The start button is three quarters of the
                     // width wide and a third of that tall. On a 1080x1920 canvas that gives
                     // 165x165 icons and an 810x270 start button.
                     bitmap_sound_on=Bitmap.createScaledBitmap(bitmap_sound_on, (int)buttonR, (int)buttonR, true);
                     bitmap_sound_off=Bitmap.createScaledBitmap(bitmap_sound_off, (int)buttonR, (int)buttonR, true);
                     bitmap_vibrate_on=Bitmap.createScaledBitmap(bitmap_vibrate_on, (int)buttonR, (int)buttonR, true);
                     bitmap_vibrate_off=Bitmap.createScaledBitmap(bitmap_vibrate_off, (int)buttonR, (int)buttonR, true);
                     bitmap_start=Bitmap.createScaledBitmap(bitmap_start, (int)(canvX-canvX/8-canvX/8), (int)(canvX-canvX/8-canvX/8)/3, true);
                     bitmap_fb=Bitmap.createScaledBitmap(bitmap_fb, (int)buttonR, (int)buttonR, true);   
                     bitmap_like=Bitmap.createScaledBitmap(bitmap_like, (int)buttonR, (int)buttonR, true);
                     bitmap_policy=Bitmap.createScaledBitmap(bitmap_policy, (int)buttonR, (int)buttonR, true);
                    
                     // масштабируем фон, если нужно, под размер экрана устройства
                     bitmap_fon=Bitmap.createScaledBitmap(bitmap_fon,(int)canvX, (int)canvY, true);
                     isMenuLoaded=true;
            	 }
            	 
            	 	// The background goes first so every icon paints over it.
            	 	canvas.drawBitmap(bitmap_fon, 0, 0, null);
            	 	// The start button is centered. Its x is canvX/8, and its y is canvY/2 minus
            	 	// half its height, which is canvX/8. On 1080x1920 it spans x 135 to 945 and y
            	 	// 825 to 1095, the same box the ACTION_DOWN start test uses.
            	 	canvas.drawBitmap(bitmap_start, canvX/8, canvY/2 - (canvX-canvX/8-canvX/8)/6, null);
            	 	// The policy icon sits top-left, one buttonR/5 margin in from each edge.
            	 	canvas.drawBitmap(bitmap_policy, buttonR/5, buttonR/5, null);
            	 	if(music) 
            		{
            			// The sound icon sits top-right at x = canvX - buttonR - buttonR/5; for
            			// 1080 wide and buttonR 165 that is 882. The vibrate icon sits one icon
            			// plus one margin further left, at 684.
            			canvas.drawBitmap(bitmap_sound_on, canvX - buttonR - buttonR/5, buttonR/5, null);
            		}
            		if(!music) 
            		{ 
            			canvas.drawBitmap(bitmap_sound_off, canvX - buttonR - buttonR/5, buttonR/5, null);
            		}
            		if(vibrate) 
            		{
            			canvas.drawBitmap(bitmap_vibrate_on, canvX - buttonR - buttonR/5 - buttonR - buttonR/5, buttonR/5, null);
            		}
            		if(!vibrate) 
            		{     		
            			canvas.drawBitmap(bitmap_vibrate_off, canvX - buttonR - buttonR/5 - buttonR - buttonR/5, buttonR/5, null);
            		}
            		// The right column steps downward by buttonR + buttonR/5. With the like icon
            		// shown, the social icon drops one step, and onTouchEvent tests the same two
            		// layouts.
            		if(isLikeVisible) 
            		{
            			canvas.drawBitmap(bitmap_like, canvX - buttonR - buttonR/5, buttonR/5 + buttonR + buttonR/5, null);
            			canvas.drawBitmap(bitmap_fb, canvX - buttonR - buttonR/5, buttonR/5 + buttonR + buttonR/5 + buttonR + buttonR/5, null);  
            		}
            		else 
            		{
            			canvas.drawBitmap(bitmap_fb, canvX - buttonR - buttonR/5, buttonR/5 + buttonR + buttonR/5, null);  
            		}  
             }
               
             if(action == 1)
             {
            	 // The arrows, exit button and five backgrounds are decoded once per view.
            	 // isToolModeLoaded is never cleared in this class, and isToolLoaded is reset only
            	 // here.
            	 if(!isToolModeLoaded) {
            		 // загружаем фоновое изобрадение
                     bitmap_left=BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left);
                     // The arrows and exit icon are decoded with the backgrounds in this one-time
                     // block, so leaving and re-entering instrument mode reuses them.
                     bitmap_right=BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right);
                     bitmap_exit=BitmapFactory.decodeResource(getResources(), R.drawable.exit);
                     
                     bitmap_fon1=BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
                     bitmap_fon2=BitmapFactory.decodeResource(getResources(), R.drawable.fon2);
                     bitmap_fon3=BitmapFactory.decodeResource(getResources(), R.drawable.fon3);
                     bitmap_fon4=BitmapFactory.decodeResource(getResources(), R.drawable.fon4);
                     bitmap_fon5=BitmapFactory.decodeResource(getResources(), R.drawable.fon5);
                     
                     // Arrows are canvX/16 wide and canvX/8 tall, 67x135 on a 1080-wide canvas.
                     // The exit icon reuses buttonR, so it matches the menu's sound icon in that
                     // corner.
                     bitmap_left=Bitmap.createScaledBitmap(bitmap_left, (int)(canvX/16), (int)(canvX/8), true);
                     bitmap_right=Bitmap.createScaledBitmap(bitmap_right, (int)(canvX/16), (int)(canvX/8), true);
                     bitmap_exit=Bitmap.createScaledBitmap(bitmap_exit, (int)buttonR, (int)buttonR, true);
                    
                     // All five backgrounds are scaled to the full canvas so any of them can be
                     // drawn at the origin.
                     bitmap_fon1=Bitmap.createScaledBitmap(bitmap_fon1,(int)canvX, (int)canvY, true);
                     bitmap_fon2=Bitmap.createScaledBitmap(bitmap_fon2,(int)canvX, (int)canvY, true);
                     bitmap_fon3=Bitmap.createScaledBitmap(bitmap_fon3,(int)canvX, (int)canvY, true);
                     bitmap_fon4=Bitmap.createScaledBitmap(bitmap_fon4,(int)canvX, (int)canvY, true);
                     bitmap_fon5=Bitmap.createScaledBitmap(bitmap_fon5,(int)canvX, (int)canvY, true);
                     
                     // Marks every screen unloaded on entry. This block runs once per view, before
                     // any tool frame has been decoded, so no decoded frames are dropped here.
                     for(i=0;i<24; i++)
                     {
                     	isToolLoaded[i] = false;
                     }
                     
                     // No recycle is pending before the first screen has been loaded.
                     isNewScreen = false;
                     
                     isToolModeLoaded=true;
            	 }
            	 
            	 // isScreenLoaded is false after a screen change or a release. This block then
            	 // decodes the screen's frames only if isToolLoaded says they are not loaded, and
            	 // it always restarts the animation clock.
            	 if (!isScreenLoaded) 
            	 {
            	  // tool images of the current screen are loaded only once until recycled
            	  if (!isToolLoaded[screen-1]) 
 	              {
 	            	// Only the current screen's branch decodes. Tools have 3 to 10 frames each,
 	            	// and that count decides how far the animation below can advance before it
 	            	// wraps.
 	            	if(screen == 1) 
 	            	{
 	                    bitmap_tool1_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_1);
 	                    bitmap_tool1_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_2);
 	                    bitmap_tool1_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_3);
 	                    bitmap_tool1_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_4);
 	                    bitmap_tool1_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_5);
 	                                        
 	                }
 	            	if(screen == 2) 
 	            	{
 	                    bitmap_tool2_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_1);
 	                    bitmap_tool2_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_2);
 	                    bitmap_tool2_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_3);
 	                    
 	                }
 	            	if(screen == 3) 
 	            	{
 	                    bitmap_tool3_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_1);
 	                    bitmap_tool3_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_2);
 	                    bitmap_tool3_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_3);
 	                    
 	                }
 	            	if(screen == 4) 
 	            	{
 	                    bitmap_tool4_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_1);
 	                    bitmap_tool4_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_2);
 	                    bitmap_tool4_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_3);
 	                    bitmap_tool4_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_4);
 	                    bitmap_tool4_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_5);
 	                                        
 	                }
 	            	if(screen == 5) 
 	            	{
 	                    bitmap_tool5_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_1);
 	                    bitmap_tool5_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_2);
 	                    bitmap_tool5_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_3);
 	                    bitmap_tool5_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_4);
 	                    bitmap_tool5_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_5);
 	                    bitmap_tool5_6=BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_6);
 	                                       
 	                }
 	            	if(screen == 6) 
 	            	{
 	                    bitmap_tool6_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_1);
 	                    bitmap_tool6_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_2);
 	                    bitmap_tool6_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_3);
 	                    bitmap_tool6_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_4);
 	                                        
 	                }
 	            	if(screen == 7) 
 	            	{
 	                    bitmap_tool7_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_1);
 	                    bitmap_tool7_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_2);
 	                    bitmap_tool7_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_3);
 	                    bitmap_tool7_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_4);
 	                    bitmap_tool7_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_5);
 	                                        
 	                }
 	            	if(screen == 8) 
 	            	{
 	                    bitmap_tool8_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_1);
 	                    bitmap_tool8_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_2);
 	                    bitmap_tool8_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_3);
 	                                        
 	                }
 	            	if(screen == 9) 
 	            	{
 	                    bitmap_tool9_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_1);
 	                    bitmap_tool9_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_2);
 	                    bitmap_tool9_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_3);
 	                                        
 	                }
 	            	if(screen == 10) 
 	            	{
 	                    bitmap_tool10_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_1);
 	                    bitmap_tool10_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_2);
 	                    bitmap_tool10_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_3);
 	                    bitmap_tool10_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_4);
 	                    bitmap_tool10_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_5);
 	                                        
 	                }
 	            	if(screen == 11) 
 	            	{
 	                    bitmap_tool11_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_11_1);
 	                    bitmap_tool11_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_11_2);
 	                    bitmap_tool11_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_11_3);
 	                                        
 	                }
 	            	if(screen == 12) 
 	            	{
 	                    bitmap_tool12_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_12_1);
 	                    bitmap_tool12_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_12_2);
 	                    bitmap_tool12_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_12_3);
 	                                        
 	                }
 	            	if(screen == 13) 
 	            	{
 	                    bitmap_tool13_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_13_1);
 	                    bitmap_tool13_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_13_2);
 	                    bitmap_tool13_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_13_3);
 	                                       
 	                }
 	            	if(screen == 14) 
 	            	{
 	                    bitmap_tool14_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_14_1);
 	                    bitmap_tool14_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_14_2);
 	                    bitmap_tool14_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_14_3);
 	                    
 	                }
 	            	if(screen == 15) 
 	            	{
 	                    bitmap_tool15_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_15_1);
 	                    bitmap_tool15_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_15_2);
 	                    bitmap_tool15_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_15_3);
 	                    
 	                }
 	            	if(screen == 16) 
 	            	{
 	                    bitmap_tool16_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_1);
 	                    bitmap_tool16_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_2);
 	                    bitmap_tool16_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_3);
 	                    bitmap_tool16_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_4);
 	                    bitmap_tool16_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_5);
 	                    bitmap_tool16_6=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_6);
 	                    bitmap_tool16_7=BitmapFactory.decodeResource(getResources(), R.drawable.tool_16_7);
 	                                        
 	                }
 	            	if(screen == 17) 
 	            	{
 	                    bitmap_tool17_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_1);
 	                    bitmap_tool17_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_2);
 	                    bitmap_tool17_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_3);
 	                    bitmap_tool17_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_4);
 	                    bitmap_tool17_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_5);
 	                    bitmap_tool17_6=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_6);
 	                    bitmap_tool17_7=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_7);
 	                    bitmap_tool17_8=BitmapFactory.decodeResource(getResources(), R.drawable.tool_17_8);
 	                    
 	                }
 	            	if(screen == 18) 
 	            	{
 	                    bitmap_tool18_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_18_1);
 	                    bitmap_tool18_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_18_2);
 	                    bitmap_tool18_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_18_3);
 	                                        
 	                }
 	            	if(screen == 19) 
 	            	{
 	                    bitmap_tool19_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_1);
 	                    bitmap_tool19_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_2);
 	                    bitmap_tool19_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_3);
 	                    bitmap_tool19_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_4);
 	                    bitmap_tool19_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_5);
 	                    bitmap_tool19_6=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_6);
 	                    bitmap_tool19_7=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_7);
 	                    bitmap_tool19_8=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_8);
 	                    bitmap_tool19_9=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_9);
 	                    bitmap_tool19_10=BitmapFactory.decodeResource(getResources(), R.drawable.tool_19_10);
 	                                        
 	                }
 	            	if(screen == 20) 
 	            	{
 	                    bitmap_tool20_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_20_1);
 	                    bitmap_tool20_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_20_2);
 	                    bitmap_tool20_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_20_3);
 	                                        
 	                }
 	            	if(screen == 21) 
 	            	{
 	                    bitmap_tool21_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_1);
 	                    bitmap_tool21_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_2);
 	                    bitmap_tool21_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_3);
 	                    bitmap_tool21_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_4);
 	                    bitmap_tool21_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_5);
 	                    bitmap_tool21_6=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_6);
 	                    bitmap_tool21_7=BitmapFactory.decodeResource(getResources(), R.drawable.tool_21_7);
 	                    
 	                }
 	            	if(screen == 22) 
 	            	{
 	                    bitmap_tool22_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_1);
 	                    bitmap_tool22_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_2);
 	                    bitmap_tool22_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_3);
 	                    bitmap_tool22_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_4);
 	                    bitmap_tool22_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_5);
 	                    bitmap_tool22_6=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_6);
 	                    bitmap_tool22_7=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_7);
 	                    bitmap_tool22_8=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_8);
 	                    bitmap_tool22_9=BitmapFactory.decodeResource(getResources(), R.drawable.tool_22_9);
 	                                        
 	                }
 	            	if(screen == 23) 
 	            	{
 	                    bitmap_tool23_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_23_1);
 	                    bitmap_tool23_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_23_2);
 	                    bitmap_tool23_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_23_3);
 	                    bitmap_tool23_4=BitmapFactory.decodeResource(getResources(), R.drawable.tool_23_4);
 	                    bitmap_tool23_5=BitmapFactory.decodeResource(getResources(), R.drawable.tool_23_5);
 	                                        
 	                }
 	            	if(screen == 24) 
 	            	{
 	                    bitmap_tool24_1=BitmapFactory.decodeResource(getResources(), R.drawable.tool_24_1);
 	                    bitmap_tool24_2=BitmapFactory.decodeResource(getResources(), R.drawable.tool_24_2);
 	                    bitmap_tool24_3=BitmapFactory.decodeResource(getResources(), R.drawable.tool_24_3);
 	                                        
 	                }
 	            	
 	            	// Marks the frames decoded, so later screen loads and releases skip decoding
 	            	// until lastScreenRecycle clears the flag.
 	            	isToolLoaded[screen-1] = true;
 	            	
 	            	// Asks this same draw to recycle lastscreen's frames once the new screen's
 	            	// frames are in place.
 	            	isNewScreen = true;
 	              }
 	            	 	            	
            	 	// The load step is done for this screen, and elapsedTime restarts so the
            	 	// animation begins from its start.
            	 	isScreenLoaded = true;
            		elapsedTime = 0;
 	            } 
            	 
            	 if (!isHeld) 
            	 {
            		// Idle: frame 1 of the current screen.
            		if(screen == 1) 
            			bitmap_pila = bitmap_tool1_1;
                    if(screen == 2)
                    	bitmap_pila = bitmap_tool2_1;
                    if(screen == 3)
                    	bitmap_pila = bitmap_tool3_1;
                    if(screen == 4)
                    	bitmap_pila = bitmap_tool4_1;
                    if(screen == 5) 
                    	bitmap_pila = bitmap_tool5_1;
                    if(screen == 6)
                    	bitmap_pila = bitmap_tool6_1;
                    if(screen == 7)
                    	bitmap_pila = bitmap_tool7_1;
                    if(screen == 8) 
                    	bitmap_pila = bitmap_tool8_1;
                    if(screen == 9)
                    	bitmap_pila = bitmap_tool9_1;
                    if(screen == 10)
                    	bitmap_pila = bitmap_tool10_1;
                    if(screen == 11) 
                    	bitmap_pila = bitmap_tool11_1;
                    if(screen == 12)
                    	bitmap_pila = bitmap_tool12_1;
                    if(screen == 13)
                    	bitmap_pila = bitmap_tool13_1;
                    if(screen == 14) 
                    	bitmap_pila = bitmap_tool14_1;
                    if(screen == 15)
                    	bitmap_pila = bitmap_tool15_1;
                    if(screen == 16)
                    	bitmap_pila = bitmap_tool16_1;
                    if(screen == 17) 
                    	bitmap_pila = bitmap_tool17_1;
                    if(screen == 18)
                    	bitmap_pila = bitmap_tool18_1;
                    if(screen == 19)
                    	bitmap_pila = bitmap_tool19_1;
                    if(screen == 20) 
                    	bitmap_pila = bitmap_tool20_1;
                    if(screen == 21)
                    	bitmap_pila = bitmap_tool21_1;
                    if(screen == 22)
                    	bitmap_pila = bitmap_tool22_1;
                    if(screen == 23) 
                    	bitmap_pila = bitmap_tool23_1;
                    if(screen == 24)
                    	bitmap_pila = bitmap_tool24_1;
                                        
            	 }
            	 if (isHeld) 
            	 {
            		 // animation frames; each tool restarts its cycle by resetting elapsedTime
            		 if(elapsedTime < 6)
            		 {
            			 // Frames advance every 6 units of elapsedTime, which is every 3 callbacks
            			 // at 2 units each. Frame 2 shows for 0 to 5, frame 3 for 6 to 11, and so
            			 // on up to each tool's last frame.
            			 if(screen == 1) 
                         	bitmap_pila = bitmap_tool1_2;
                         if(screen == 2)
                         	bitmap_pila = bitmap_tool2_2;
                         if(screen == 3)
                         	bitmap_pila = bitmap_tool3_2;
                         if(screen == 4)
                         	bitmap_pila = bitmap_tool4_2;
                         if(screen == 5) 
                         	bitmap_pila = bitmap_tool5_2;
                         if(screen == 6)
                         	bitmap_pila = bitmap_tool6_2;
                         if(screen == 7)
                         	bitmap_pila = bitmap_tool7_2;
                         if(screen == 8) 
                         	bitmap_pila = bitmap_tool8_2;
                         if(screen == 9)
                         	bitmap_pila = bitmap_tool9_2;
                         if(screen == 10)
                         	bitmap_pila = bitmap_tool10_2;
                         if(screen == 11) 
                         	bitmap_pila = bitmap_tool11_2;
                         if(screen == 12)
                         	bitmap_pila = bitmap_tool12_2;
                         if(screen == 13)
                         	bitmap_pila = bitmap_tool13_2;
                         if(screen == 14) 
                         	bitmap_pila = bitmap_tool14_2;
                         if(screen == 15)
                         	bitmap_pila = bitmap_tool15_2;
                         if(screen == 16)
                         	bitmap_pila = bitmap_tool16_2;
                         if(screen == 17) 
                         	bitmap_pila = bitmap_tool17_2;
                         if(screen == 18)
                         	bitmap_pila = bitmap_tool18_2;
                         if(screen == 19)
                         	bitmap_pila = bitmap_tool19_2;
                         if(screen == 20) 
                         	bitmap_pila = bitmap_tool20_2;
                         if(screen == 21)
                         	bitmap_pila = bitmap_tool21_2;
                         if(screen == 22)
                         	bitmap_pila = bitmap_tool22_2;
                         if(screen == 23) 
                         	bitmap_pila = bitmap_tool23_2;
                         if(screen == 24)
                         	bitmap_pila = bitmap_tool24_2;
            		 }
            		 if(elapsedTime >= 6 && elapsedTime < 12)
            		 {
            			 // Band 6 to 11 shows frame 3 on every screen, since every tool has at
            			 // least three frames.
            			 if(screen == 1) 
                         	bitmap_pila = bitmap_tool1_3;
                         if(screen == 2)
                         	bitmap_pila = bitmap_tool2_3;
                         if(screen == 3)
                         	bitmap_pila = bitmap_tool3_3;
                         if(screen == 4)
                         	bitmap_pila = bitmap_tool4_3;
                         if(screen == 5) 
                         	bitmap_pila = bitmap_tool5_3;
                         if(screen == 6)
                         	bitmap_pila = bitmap_tool6_3;
                         if(screen == 7)
                         	bitmap_pila = bitmap_tool7_3;
                         if(screen == 8) 
                         	bitmap_pila = bitmap_tool8_3;
                         if(screen == 9)
                         	bitmap_pila = bitmap_tool9_3;
                         if(screen == 10)
                         	bitmap_pila = bitmap_tool10_3;
                         if(screen == 11) 
                         	bitmap_pila = bitmap_tool11_3;
                         if(screen == 12)
                         	bitmap_pila = bitmap_tool12_3;
                         if(screen == 13)
                         	bitmap_pila = bitmap_tool13_3;
                         if(screen == 14) 
                         	bitmap_pila = bitmap_tool14_3;
                         if(screen == 15)
                         	bitmap_pila = bitmap_tool15_3;
                         if(screen == 16)
                         	bitmap_pila = bitmap_tool16_3;
                         if(screen == 17) 
                         	bitmap_pila = bitmap_tool17_3;
                         if(screen == 18)
                         	bitmap_pila = bitmap_tool18_3;
                         if(screen == 19)
                         	bitmap_pila = bitmap_tool19_3;
                         if(screen == 20) 
                         	bitmap_pila = bitmap_tool20_3;
                         if(screen == 21)
                         	bitmap_pila = bitmap_tool21_3;
                         if(screen == 22)
                         	bitmap_pila = bitmap_tool22_3;
                         if(screen == 23) 
                         	bitmap_pila = bitmap_tool23_3;
                         if(screen == 24)
                         	bitmap_pila = bitmap_tool24_3;
                         
                         isMusicPlayed1 = false;
            		 }
            		 if(elapsedTime >= 12 && elapsedTime < 18)
            		 {
            			 // Band 12 to 17 splits the tools. Most three-frame tools wrap here by
            			 // zeroing elapsedTime, which leaves frame 3 on screen for this frame.
            			 // Screens 2 and 9 show frame 1 and wrap in the next band. Longer tools
            			 // show frame 4.
            			 if(screen == 1) 
                         	bitmap_pila = bitmap_tool1_4;
                         if(screen == 2)
                         	bitmap_pila = bitmap_tool2_1;
                         if(screen == 3)
                        	 elapsedTime = 0;
                         if(screen == 4)
                         	bitmap_pila = bitmap_tool4_4;
                         if(screen == 5) 
                         	bitmap_pila = bitmap_tool5_4;
                         if(screen == 6)
                         	bitmap_pila = bitmap_tool6_4;
                         if(screen == 7)
                         	bitmap_pila = bitmap_tool7_4;
                         if(screen == 8)
                        	 elapsedTime = 0;
                         if(screen == 9)
                         	bitmap_pila = bitmap_tool9_1;
                         if(screen == 10)
                         	bitmap_pila = bitmap_tool10_4;
                         if(screen == 11) 
                        	 elapsedTime = 0;
                         if(screen == 12)
                        	 elapsedTime = 0;
                         if(screen == 13)
                        	 elapsedTime = 0;
                         if(screen == 14) 
                        	 elapsedTime = 0;
                         if(screen == 15)
                        	 elapsedTime = 0;
                         if(screen == 16)
                        	 bitmap_pila = bitmap_tool16_4;
                         if(screen == 17) 
                        	 bitmap_pila = bitmap_tool17_4;
                         if(screen == 18)
                        	 elapsedTime = 0;
                         if(screen == 19)
                        	 bitmap_pila = bitmap_tool19_4;
                         if(screen == 20) 
                        	 elapsedTime = 0;
                         if(screen == 21)
                        	 bitmap_pila = bitmap_tool21_4;
                         if(screen == 22)
                        	 bitmap_pila = bitmap_tool22_4;
                         if(screen == 23)
                        	 bitmap_pila = bitmap_tool23_4;
                         if(screen == 24)
                        	 elapsedTime = 0;
            		 }
            		 if(elapsedTime >= 18 && elapsedTime < 24)
            		 {
            			 // The bands are separate ifs in rising order. Once a band zeroes
            			 // elapsedTime, every later lower bound fails for the rest of this frame,
            			 // and the next callback restarts the cycle at frame 2.
            			 if(screen == 1) 
                         	bitmap_pila = bitmap_tool1_5;
                         if(screen == 2)
                        	 elapsedTime = 0;
                         if(screen == 4)
                         	bitmap_pila = bitmap_tool4_5;
                         if(screen == 5) 
                         	bitmap_pila = bitmap_tool5_5;
                         if(screen == 6)
                        	 elapsedTime = 0;
                         if(screen == 7)
                         	bitmap_pila = bitmap_tool7_5;
                         if(screen == 9)
                        	 elapsedTime = 0;
                         if(screen == 10)
                         	bitmap_pila = bitmap_tool10_5;
                         if(screen == 16)
                        	 bitmap_pila = bitmap_tool16_5;
                         if(screen == 17) 
                        	 bitmap_pila = bitmap_tool17_5;
                         if(screen == 19)
                        	 bitmap_pila = bitmap_tool19_5;
                         if(screen == 21)
                        	 bitmap_pila = bitmap_tool21_5;
                         if(screen == 22)
                        	 bitmap_pila = bitmap_tool22_5;
                         if(screen == 23)
                        	 bitmap_pila = bitmap_tool23_5;
            		 }
            		 if(elapsedTime >= 24 && elapsedTime < 30)
            		 {
            			 // Example for screen 1, which has five frames: frames 2, 3, 4 and 5 cover
            			 // 0–5, 6–11, 12–17 and 18–23, and at 24 it wraps to 0. One cycle lasts 12
            			 // callbacks.
            			 if(screen == 1) 
                         	elapsedTime = 0;
                         if(screen == 4)
                        	 elapsedTime = 0;
                         if(screen == 5) 
                         	bitmap_pila = bitmap_tool5_6;
                         if(screen == 7) 
                        	 elapsedTime = 0;
                         if(screen == 10) 
                        	 elapsedTime = 0;
                         if(screen == 16)
                        	 bitmap_pila = bitmap_tool16_6;
                         if(screen == 17) 
                        	 bitmap_pila = bitmap_tool17_6;
                         if(screen == 19)
                        	 bitmap_pila = bitmap_tool19_6;
                         if(screen == 21)
                        	 bitmap_pila = bitmap_tool21_6;
                         if(screen == 22)
                        	 bitmap_pila = bitmap_tool22_6;
                         if(screen == 23)
                        	 elapsedTime = 0;
            		 }
            		 if(elapsedTime >= 30 && elapsedTime < 36)
            		 {
            			 // In band 30 to 35, screen 5 returns to its idle frame 1 before wrapping
            			 // at 36. The seven-, eight-, nine- and ten-frame tools keep advancing.
            			 if(screen == 5) 
                         	bitmap_pila = bitmap_tool5_1;
                         if(screen == 16) 
                         	bitmap_pila = bitmap_tool16_7;
                         if(screen == 17) 
                         	bitmap_pila = bitmap_tool17_7;
                         if(screen == 19) 
                         	bitmap_pila = bitmap_tool19_7;
                         if(screen == 21) 
                         	bitmap_pila = bitmap_tool21_7;
                         if(screen == 22) 
                         	bitmap_pila = bitmap_tool22_7;
            		 }
            		 if(elapsedTime >= 36 && elapsedTime < 42)
            		 {
            			 if(screen == 5) 
            				 elapsedTime = 0;
            			 if(screen == 16) 
            				 elapsedTime = 0;
                         if(screen == 17) 
                         	bitmap_pila = bitmap_tool17_8;
                         if(screen == 19) 
                         	bitmap_pila = bitmap_tool19_8;
                         if(screen == 21) 
                        	 elapsedTime = 0;
                         if(screen == 22) 
                         	bitmap_pila = bitmap_tool22_8;
            		 }
            		 if(elapsedTime >= 42 && elapsedTime < 48)
            		 {
            			 if(screen == 17) 
            				 elapsedTime = 0;
                         
                         if(screen == 19) 
                         	bitmap_pila = bitmap_tool19_9;
                         if(screen == 22) 
                         	bitmap_pila = bitmap_tool22_9;
            		 }
            		 if(elapsedTime >= 48 && elapsedTime < 54)
            		 {
            			 if(screen == 19) 
                         	bitmap_pila = bitmap_tool19_10;
                         if(screen == 22) 
                        	 elapsedTime = 0;
            		 }
            		 if(elapsedTime >= 54)
            		 {
            			 // Screen 19 is the longest: frames 2 to 10 span 0 to 53 and it wraps at
            			 // 54, so one cycle lasts 27 callbacks.
            			 if(screen == 19) 
            				 elapsedTime = 0;
            		 }
            		 
            		 // Asks for a 50 ms vibration on every frame while held, so the buzz repeats
            		 // for as long as the finger stays down.
            		 if(vibrate)
 	           		 {
 	           			 vibrator.vibrate(50);
 	           		 }            		 
            	 }
            	 
            	 // Runs once after each second-interstitial dismissal. nextInt(3) gives 0, 1 or 2,
            	 // so adsA becomes 2, 3 or 4; for example, 1 gives 3, and the ad then waits for
            	 // the third arrow tap.
            	 if(isAds == false) 
            	 {
            		 
            		 adsA = r.nextInt(3);
            		 adsA = adsA + 2;
            		 isAds = true;
            		 
            	 }
            	 
            	 // The chosen frame is scaled to the full canvas on every frame, because tool
            	 // frames are kept at resource size.
            	 bitmap_pila=Bitmap.createScaledBitmap(bitmap_pila, (int)canvX, (int)canvY, true);
            	 
            	 // Each of the 24 screens belongs to exactly one of the five background groups
            	 // below, so exactly one background is drawn before the tool.
            	 if(screen == 8 || screen == 10) 
            	 {
            		 canvas.drawBitmap(bitmap_fon1, 0, 0, null);
            	 }
            	 if(screen == 1 || screen == 3 || screen == 13 || screen == 7 ||
            	    screen == 12 || screen == 15 || screen == 18 || screen == 22 ||
            	    screen == 23 || screen == 24) 
            	 {
            		 canvas.drawBitmap(bitmap_fon2, 0, 0, null);
            	 }
            	 if(screen == 4 || screen == 6 || screen ==19 || screen == 20) 
            	 {
            		 canvas.drawBitmap(bitmap_fon3, 0, 0, null);
            	 }
            	 if(screen == 2 || screen == 5 || screen == 9 || screen == 16 ||
            			 screen == 17 || screen == 21) 
            	 {
            		 canvas.drawBitmap(bitmap_fon4, 0, 0, null);
            	 }
            	 if(screen == 11 || screen == 14) 
            	 {
            		 canvas.drawBitmap(bitmap_fon5, 0, 0, null);
            	 }
            	 
            	 // The previous screen is recycled only after the new screen's frames are decoded
            	 // and bitmap_pila has been taken from them. If lastscreen equals screen, or its
            	 // flag is already false, isNewScreen stays set and the check repeats on later
            	 // frames.
            	 if(isNewScreen) 
            	 {
            		 if(lastscreen != screen)
            		 {
            			 if(isToolLoaded[lastscreen-1]) 
            			 {
            				 lastScreenRecycle();
            				 isNewScreen = false;
            			 }
            		 }
            	 } 
            	 
                 // The tool is drawn first, then the arrows and exit, so the controls stay on top
                 // of the full-screen frame.
                 canvas.drawBitmap(bitmap_pila, 0, 0, null);
                 // Arrows are vertically centered: the top is canvY/2 - canvX/16, half of their
                 // canvX/8 height. On 1080x1920 the left arrow sits at x 36 and the right at x
                 // 976.5, both spanning y 892.5 to 1027.5.
                 canvas.drawBitmap(bitmap_left, canvX/30, canvY/2-canvX/16, null);
                 canvas.drawBitmap(bitmap_right, canvX-canvX/30-canvX/16, canvY/2-canvX/16, null);
                 canvas.drawBitmap(bitmap_exit, canvX-buttonR-buttonR/5, buttonR/5, null);
             }
                    
             // Each draw schedules the next one, so the view keeps redrawing itself. Every
             // callback adds redrawDelay to the three counters, so they count callbacks rather
             // than milliseconds; the delay itself is 2 ms.
             new Handler().postDelayed(new Runnable() {
                 public void run() { 
                         DrawView.this.postInvalidate(); 
                         elapsedTime += redrawDelay;
                         allPlayedTime += redrawDelay;
                         sinceTapTime += redrawDelay;
                 }
         }, redrawDelay);
         
         }
         
         /**
          * Recycles every frame of lastscreen and marks that screen unloaded. The caller checks
          * isToolLoaded first, because each branch calls recycle on all of that screen's frames.
          * Each branch lists the same frames the matching decode branch in onDraw loads, so adding
          * a frame means editing both.
          */
         private void lastScreenRecycle()
         {
        	 if(lastscreen == 1) 
        	 {
        		 bitmap_tool1_1.recycle();
        		 bitmap_tool1_2.recycle();
        		 bitmap_tool1_3.recycle();
        		 bitmap_tool1_4.recycle();
        		 bitmap_tool1_5.recycle();                                        
 	         }
         	 if(lastscreen == 2) 
         	 {
         		 bitmap_tool2_1.recycle();
         		 bitmap_tool2_2.recycle();
         		 bitmap_tool2_3.recycle();  
	         }
         	 if(lastscreen == 3) 
         	 {
         		 bitmap_tool3_1.recycle();
         		 bitmap_tool3_2.recycle();
         		 bitmap_tool3_3.recycle();  
	         }
         	 if(lastscreen == 4) 
         	 {
         		 bitmap_tool4_1.recycle();
         		 bitmap_tool4_2.recycle();
         		 bitmap_tool4_3.recycle(); 
         		 bitmap_tool4_4.recycle();
         		 bitmap_tool4_5.recycle(); 
	         }
         	 if(lastscreen == 5) 
         	 {
         		 bitmap_tool5_1.recycle();
         		 bitmap_tool5_2.recycle();
         		 bitmap_tool5_3.recycle();
         		 bitmap_tool5_4.recycle(); 
         		 bitmap_tool5_5.recycle(); 
         		 bitmap_tool5_6.recycle();
	         }
         	 if(lastscreen == 6) 
         	 {
         		 bitmap_tool6_1.recycle();
         		 bitmap_tool6_2.recycle();
         		 bitmap_tool6_3.recycle();
         		 bitmap_tool6_4.recycle(); 
	         }
         	 if(lastscreen == 7) 
         	 {
         		 bitmap_tool7_1.recycle();
         		 bitmap_tool7_2.recycle();
         		 bitmap_tool7_3.recycle();
         		 bitmap_tool7_4.recycle(); 
         		 bitmap_tool7_5.recycle();
	         }
         	 if(lastscreen == 8) 
         	 {
         		 bitmap_tool8_1.recycle();
         		 bitmap_tool8_2.recycle();
         		 bitmap_tool8_3.recycle();
	         }
         	 if(lastscreen == 9) 
         	 {
         		 bitmap_tool9_1.recycle();
         		 bitmap_tool9_2.recycle();
         		 bitmap_tool9_3.recycle();
	         }
         	 if(lastscreen == 10) 
         	 {
         		 bitmap_tool10_1.recycle();
         		 bitmap_tool10_2.recycle();
         		 bitmap_tool10_3.recycle();
         		 bitmap_tool10_4.recycle(); 
         		 bitmap_tool10_5.recycle(); 
	         }
         	 if(lastscreen == 11) 
         	 {
         		 bitmap_tool11_1.recycle();
         		 bitmap_tool11_2.recycle();
         		 bitmap_tool11_3.recycle();
	         }
         	 if(lastscreen == 12) 
         	 {
         		 bitmap_tool12_1.recycle();
         		 bitmap_tool12_2.recycle();
         		 bitmap_tool12_3.recycle();
	         }
         	 if(lastscreen == 13) 
         	 {
         		 bitmap_tool13_1.recycle();
         		 bitmap_tool13_2.recycle();
         		 bitmap_tool13_3.recycle();
	         }
         	 if(lastscreen == 14) 
         	 {
         		 bitmap_tool14_1.recycle();
         		 bitmap_tool14_2.recycle();
         		 bitmap_tool14_3.recycle();
	         }
         	 if(lastscreen == 15) 
         	 {
         		 bitmap_tool15_1.recycle();
         		 bitmap_tool15_2.recycle();
         		 bitmap_tool15_3.recycle();
	         }
         	 if(lastscreen == 16) 
         	 {                                       
         		 bitmap_tool16_1.recycle();
         		 bitmap_tool16_2.recycle();
         		 bitmap_tool16_3.recycle();
         		 bitmap_tool16_4.recycle(); 
         		 bitmap_tool16_5.recycle(); 
         		 bitmap_tool16_6.recycle(); 
         		 bitmap_tool16_7.recycle();  
	         }
         	 if(lastscreen == 17) 
         	 {                                      
         		 bitmap_tool17_1.recycle();
         		 bitmap_tool17_2.recycle();
         		 bitmap_tool17_3.recycle();
         		 bitmap_tool17_4.recycle(); 
         		 bitmap_tool17_5.recycle(); 
         		 bitmap_tool17_6.recycle(); 
         		 bitmap_tool17_7.recycle();
         		 bitmap_tool17_8.recycle();
         		 
	         }
         	 if(lastscreen == 18) 
         	 {
         		 bitmap_tool18_1.recycle();
         		 bitmap_tool18_2.recycle();
         		 bitmap_tool18_3.recycle();
	         }
         	 if(lastscreen == 19) 
         	 {
         		 bitmap_tool19_1.recycle();
         		 bitmap_tool19_2.recycle();
         		 bitmap_tool19_3.recycle();
         		 bitmap_tool19_4.recycle(); 
         		 bitmap_tool19_5.recycle(); 
         		 bitmap_tool19_6.recycle(); 
         		 bitmap_tool19_7.recycle();
         		 bitmap_tool19_8.recycle();
         		 bitmap_tool19_9.recycle();
         		 bitmap_tool19_10.recycle();
	         }
         	 if(lastscreen == 20) 
         	 {
         		 bitmap_tool20_1.recycle();
         		 bitmap_tool20_2.recycle();
         		 bitmap_tool20_3.recycle();
	         }
         	 if(lastscreen == 21) 
         	 {
         		 bitmap_tool21_1.recycle();
         		 bitmap_tool21_2.recycle();
         		 bitmap_tool21_3.recycle();
         		 bitmap_tool21_4.recycle(); 
         		 bitmap_tool21_5.recycle(); 
         		 bitmap_tool21_6.recycle(); 
         		 bitmap_tool21_7.recycle();    		                                  		 
	         }
         	 if(lastscreen == 22) 
         	 {
         		 bitmap_tool22_1.recycle();
         		 bitmap_tool22_2.recycle();
         		 bitmap_tool22_3.recycle();
         		 bitmap_tool22_4.recycle(); 
         		 bitmap_tool22_5.recycle(); 
         		 bitmap_tool22_6.recycle(); 
         		 bitmap_tool22_7.recycle();
         		 bitmap_tool22_8.recycle();
         		 bitmap_tool22_9.recycle();
	         }
         	 if(lastscreen == 23) 
         	 {
         		 bitmap_tool23_1.recycle();
         		 bitmap_tool23_2.recycle();
         		 bitmap_tool23_3.recycle();
         		 bitmap_tool23_4.recycle(); 
         		 bitmap_tool23_5.recycle(); 
	         }
         	 if(lastscreen == 24) 
         	 {                                       
         		 bitmap_tool24_1.recycle();
         		 bitmap_tool24_2.recycle();
         		 bitmap_tool24_3.recycle();
	         }
        	 
        	 // Clearing the flag makes a later return to this screen decode its frames again.
        	 isToolLoaded[lastscreen-1] = false;
         }
         
         /**
          * Only the first pointer's position is hit-tested. ACTION_DOWN runs the menu checks and
          * then the instrument checks in order, so a tap that changes action is also tested
          * against the new mode's controls in the same call. Lifts end any hold.
          */
         @Override
         public boolean onTouchEvent(MotionEvent event) {         
            
        	// getActionMasked strips the pointer index, so ACTION_POINTER_DOWN and
        	// ACTION_POINTER_UP match for any finger.
        	int eventAction = event.getActionMasked();
        	int index = event.getActionIndex(); 

			switch (eventAction) {

			case MotionEvent.ACTION_DOWN:
				touchX = event.getX(0);
				touchY = event.getY(0);
				 if(this.action == 0)
		           {     
		           	// The same box the start button is drawn in: x from canvX/8 to seven eighths
		           	// of the width, and y at canvY/2 plus or minus canvX/8.
		           	if (touchX >= canvX/8 && touchX <= canvX-canvX/8 &&
							touchY >= canvY/2 - (canvX-canvX/8-canvX/8)/6 &&        			
							touchY <= canvY/2 + (canvX-canvX/8-canvX/8)/6) 
		                   {
		           			// Clears any pending recycle, since no screen change is under way when
		           			// instrument mode begins.
		           			isNewScreen = false;
		           			// When no ad is loaded, this.action turns 1 during this same touch and
		           			// the instrument checks further down run for it. Zeroing sinceTapTime
		           			// here, and allPlayedTime below, keeps this tap from also hitting an
		           			// arrow (needs sinceTapTime >= 5) or the instrument (needs
		           			// allPlayedTime >= 4).
		           			sinceTapTime = 0;
		           			// Menu bitmaps are released before leaving, whether the ad shows or
		           			// not.
		           			menuRecycle();
		           			// With an ad ready, the mode change waits for its dismissal callback;
		           			// otherwise instrument mode starts at once.
		           			if (mInterstitialAd != null) 
		           			{
		           				mInterstitialAd.show((Activity) getContext());
		           				allPlayedTime = 0;
		           			}					
		           			else 
		           			{ 
		           				this.action = 1;
		           				allPlayedTime = 0;
		           			}
		                   
		                   }
		           	
		            	// Policy icon box: buttonR/5 to buttonR/5 + buttonR on both axes. A tap
		            	// opens the policy document with ACTION_VIEW.
		            	if(touchX >= (buttonR/5) && touchX <= (buttonR/5) + buttonR &&
		        	    touchY >= (buttonR/5) && touchY <= (buttonR/5) + buttonR) 
		            	{
		            		getContext().startActivity(new Intent(Intent.ACTION_VIEW, 
		            				Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing")));
		            	}
				 
					// A toggle needs 50 units of sinceTapTime since the last toggle or screen
					// change. At 2 units per redraw callback that is 25 callbacks, so one tap
					// cannot flip a setting twice.
					if(music && sinceTapTime >= 50)
			        {
			        	// Sound icon box: on 1080x1920, x from 882 (exclusive) to 1047 and y from
			        	// 33 to 198.
			        	if(touchX > canvX - buttonR - buttonR/5 &&
					    	touchX <= canvX - buttonR/5 &&
					    	touchY >= buttonR/5 &&
					    	touchY <= buttonR + buttonR/5)
					    {
							music = false;
							// Resetting the counter here stops the !music block below from
							// switching sound straight back on in the same touch, because that
							// block also needs sinceTapTime >= 50.
							sinceTapTime = 0;
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    			            editor.putBoolean("MUSIC", music);
    			            editor.apply();
					    }
			        		        	
			        }
			        
			        // Turning sound on plays a click as feedback; turning it off plays none.
			        if(!music && sinceTapTime >= 50)
			        {
			        	if(touchX > canvX - buttonR - buttonR/5 &&
					    	touchX <= canvX - buttonR/5 &&
					    	touchY >= buttonR/5 &&
					    	touchY <= buttonR + buttonR/5)
					    {
							music = true;
							sinceTapTime = 0;
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    			            editor.putBoolean("MUSIC", music);
    			            editor.apply();
							if(music)
		            		{
		            			sp.play(sound_click, 1, 1, 1, 0, 1);
		            		}		
					    }
			        		        	
			        }
			        
			        if(vibrate && sinceTapTime >= 50)
				    {
				    	// Vibrate icon box, one icon plus one margin left of the sound icon: on a
				    	// 1080-wide canvas, x from 684 (exclusive) to 849.
				    	if(touchX > canvX - buttonR - buttonR/5 - buttonR - buttonR/5 &&
						    touchX <= canvX - buttonR/5 - buttonR - buttonR/5 &&
						    touchY >= buttonR/5 &&
						    touchY <= buttonR + buttonR/5)
						{
				    		// The new value is saved, so it survives restarts; a click sounds only
				    		// when music is on.
				    		vibrate = false;
				    		sinceTapTime = 0;
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    			            editor.putBoolean("VIBRATE", vibrate);
    			            editor.apply();
    			            if(music)
		            		{
		            			sp.play(sound_click, 1, 1, 1, 0, 1);
		            		}	
						}
				    	
				    }
				    
				    if(!vibrate && sinceTapTime >= 50)
				    {
				    	if(touchX > canvX - buttonR - buttonR/5 - buttonR - buttonR/5 &&
						    touchX <= canvX - buttonR/5 - buttonR - buttonR/5 &&
						    touchY >= buttonR/5 &&
						    touchY <= buttonR + buttonR/5) 
						{
				    		vibrate = true;
				    		sinceTapTime = 0;
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    			            editor.putBoolean("VIBRATE", vibrate);
    			            editor.apply();
    			            if(music)
		            		{
		            			sp.play(sound_click, 1, 1, 1, 0, 1);
		            		}	
						}
				    	
				    } 
				    
		            	// The like and social buttons use the two layouts onDraw draws, so the
		            	// social box moves one step down when the like icon is visible.
		            	if(isLikeVisible) 
		            	{
		            		if(touchX > canvX - buttonR - buttonR/5  &&
					        touchX <= canvX - buttonR/5 &&
							touchY >= buttonR/5 + buttonR + buttonR/5 &&        			
							touchY <= buttonR/5 + buttonR + buttonR/5 + buttonR) 
		            		{
		            			// The store app's URI scheme is tried first; if no activity
		            			// handles it, the same listing opens over https.
		            			try 
		            			{
		            			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		            			} 
		            			catch (ActivityNotFoundException anfe) 
		            			{
		            				getContext().startActivity(new Intent(Intent.ACTION_VIEW,
		            			            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		            			}
		            		}
		            		
		            		if(touchX > canvX - buttonR - buttonR/5  &&
					        touchX <= canvX - buttonR/5 &&
							touchY >= buttonR/5 + buttonR + buttonR/5 + buttonR + buttonR/5 &&        			
							touchY <= buttonR/5 + buttonR + buttonR/5 + buttonR + buttonR/5 + buttonR) 
		            		{		    
		            			openFacebookPage("000000000000000"); 
		                    }
		            	}
		            	else
		            	{
		            		if(touchX > canvX - buttonR - buttonR/5  &&
							        touchX <= canvX - buttonR/5 &&
									touchY >= buttonR/5 + buttonR + buttonR/5 &&        			
									touchY <= buttonR/5 + buttonR + buttonR/5 + buttonR) 
	                    	{	
			                    openFacebookPage("000000000000000");
	                    	}
		            	}
		            	
		            }
				
			// sinceTapTime >= 5 needs three callbacks since the last arrow, start or toggle tap,
			// which spaces out screen changes.
			if(this.action == 1 && sinceTapTime >= 5)
            {
            	// Left arrow box: from the left edge to canvX/16 + canvX/30, which is 103.5 px on
            	// a 1080-wide canvas, and y at canvY/2 plus or minus canvX/16.
            	if(touchX >= 0 && touchX <=  canvX/16 + canvX/30 &&
            			touchY >= canvY/2 - canvX/16 && touchY <=  canvY/2+canvX/16) 
                {
            		right = false;
            		
            		// Every left or right tap counts toward adsA, whether or not the ad then
            		// shows.
            		adsCount++;
            		
            		// lastscreen and isNewScreen are set before the screen changes, so the next
            		// load recycles exactly the screen being left.
            		lastscreen = screen;
            		isNewScreen = false;
            		sinceTapTime = 0;
            		// Example with adsA 3 and an ad loaded: the first and second taps change
            		// screens directly, and the third shows the ad. The screen changes only when
            		// that ad is dismissed.
            		if((adsCount >= adsA) && (mInterstitialAd2 != null)) 
        			{           			
        				mInterstitialAd2.show((Activity) getContext());
        			}					
        			else 
        			{ 
        				if(screen == 1) 
                		{
                			screen = 24;
                		}
                		else 
                		{
                			screen--;
                		}
        				if(music)
	            		{
	            			sp.play(sound_click, 1, 1, 1, 0, 1);
	            		}
        				// isScreenLoaded and isHeld set to false make onDraw load the new screen's
        				// frames and show its idle frame.
        				isScreenLoaded = false;
                		isHeld = false;
        			}
            		
         	        }    
            }
			
			if(this.action == 1 && sinceTapTime >= 5)
            {
				// Right arrow box: from canvX - canvX/30 - canvX/16 to the right edge, which is
				// 976.5 to 1080 on a 1080-wide canvas, in the same vertical band as the left
				// arrow.
				if(touchX >= canvX - canvX/30 - canvX/16 && touchX <= canvX &&
            			touchY >= canvY/2-canvX/16 && touchY <=  canvY/2+canvX/16) 
                {   		
            		
            		adsCount++;
            		
            		lastscreen = screen;
            		isNewScreen = false;
            		right = true;
            		sinceTapTime = 0;
            		if((adsCount >= adsA) && (mInterstitialAd2 != null)) 
        			{		
        				mInterstitialAd2.show((Activity) getContext());
        			}					
        			else 
        			{ 
        				if(screen == 24) 
                		{
                			screen = 1;
                		}
                		else 
                		{
                			screen++;
                		}
        				if(music)
	            		{
	            			sp.play(sound_click, 1, 1, 1, 0, 1);
	            		}
        				isScreenLoaded = false;
                		isHeld = false;
        			}
         	        }    
            }
			
			// allPlayedTime >= 4 means two callbacks have passed since the instruments were
			// entered. !isHeld stops a tool that is already held from restarting its loop.
			if(this.action == 1 && allPlayedTime >= 4 && (!isHeld))            
            {	           
                // The instrument area is the middle two thirds of the width, minus canvY/16 at top
                // and bottom. On 1080x1920 that is x 180 to 900 and y 120 to 1800.
                if(touchX >= canvX/2 - canvX/3 && touchX <= canvX/2 + canvX/3 && touchY <= canvY - canvY/16 && touchY >= canvY/16)
                {
                	// With the clock at 0, the next frame shows frame 2, and isHeld keeps the
                	// animation running until a lift.
                	elapsedTime = 0;
                	isHeld = true;
                	if(music) {
                		// toolSounds is indexed by screen-1, and loop -1 repeats until stopped. The
                		// pool allows one stream. soundStop keeps the ID returned by the second
                		// call, and that is the stream a release stops.
                		sp.play(toolSounds[screen-1], 1, 1, 1, -1, 1);
                		soundStop = sp.play(toolSounds[screen-1], 1, 1, 1, -1, 1);
                	}
                	
                }
            }
			
			if(this.action == 1)
            {            
            	// Exit icon box, in the same corner as the menu's sound icon. With an ad ready,
            	// its dismissal returns to the menu; otherwise the menu shows on the next draw.
            	if(touchX > canvX - buttonR - buttonR/5 &&
    			        touchX <= canvX - buttonR/5 &&
    					touchY >= buttonR/5 &&        			
    					touchY <= buttonR + buttonR/5) 
    		            	{
    		            		if(mInterstitialAd != null) 
             					{
    		            			mInterstitialAd.show((Activity) getContext());
             					}
    		            		else 
    		            		{ 
    		            			this.action = 0;
    		            		}
    				} 
            }
			
			// Redraws at once, so the tap's effect appears without waiting for the next callback.
			postInvalidate();
			break;

			// A second finger only triggers a redraw; it is not hit-tested and starts no sound.
			case MotionEvent.ACTION_POINTER_DOWN:
				if (index == 1)
					postInvalidate();

				break;

			// The last finger leaving, or a cancelled gesture, stops the loop here, and the
			// fall-through below stops it again.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				postInvalidate();
				
				isSoundPlayed = false;
				sp.stop(soundStop);
				// falls through
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger, first or second, or a cancelled touch ends play: ACTION_UP and
				// ACTION_CANCEL fall through to here, the loop stops and the idle frame returns.
				isHeld = false;
				elapsedTime = 0;
				isSoundPlayed = false;
				sp.stop(soundStop);
				// isScreenLoaded false reruns the load step in onDraw, which restarts elapsedTime.
				// The frames are not decoded again because isToolLoaded is still true.
				isScreenLoaded = false;
				postInvalidate();
				break;

			}
			
			// Returning true keeps this view receiving the rest of the gesture, including the
			// lifts that stop the sound.
			return true; // processed
		
        }
        
        /**
         * Releases the start screen's bitmaps before instrument mode begins. It is called only
         * from the start tap, which needs the menu to have been drawn, so the fields it recycles
         * are set.
         */
        private void menuRecycle()
        {
        	// Clearing isMenuLoaded makes any later menu draw decode fresh bitmaps instead of
        	// drawing the recycled ones, including a draw that still finds action 0 while the ad
        	// is up.
        	isMenuLoaded = false;
        	bitmap_fb.recycle();
            bitmap_fon.recycle();
            bitmap_like.recycle();
            bitmap_start.recycle();
            bitmap_sound_on.recycle();
            bitmap_sound_off.recycle();
        }
        
        /**
         * Opens the given group id in the installed social app when that app is present and
         * enabled, and in a browser otherwise. Any failure on the app path goes to the https
         * fallback: the package not being found, the thrown disabled exception, or startActivity
         * failing.
         */
        private void openFacebookPage(String id) 
        {
            String facebookUrl = "https://www.facebook.com/groups/" + id;
            String facebookPageURL = facebookUrl;

            try {
                if (!getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled)
                {
                	throw new Exception("Facebook is disabled");
                }
                int versionCode = getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                // App versions at or above the threshold get the web URL wrapped in a facewebmodal
                // link; older ones get a page link built from the id.
                if (versionCode >= 3002850) 
                { 
                	facebookPageURL = "fb://facewebmodal/f?href=" + facebookUrl;
                } 
                else 
                { 
                	facebookPageURL = "fb://page/" + id; 
                }
                
                Intent intentfb = new Intent(Intent.ACTION_VIEW, Uri.parse( facebookPageURL ) );
                getContext().startActivity( intentfb );  
            } 
            catch (Exception e) 
            {
            	// Fallback: the plain https group URL, opened through ACTION_VIEW.
            	Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            			
                getContext().startActivity(intent2);
            }                   
        }
}
