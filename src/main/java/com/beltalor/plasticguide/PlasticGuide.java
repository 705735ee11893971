/*
 * Application-wide constants for content paths and video URLs, plus a banner rotator driven by one
 * static Handler. handleBanner posts a Runnable that reschedules itself: every
 * bannerChangeDuration seconds it shows the banner, rewires its click listeners and swaps the
 * sponsor image. After about hideBannerAfter seconds it hides the banner, records the hide time
 * and schedules a return. After maxDisplaysBeforeGoAway hides it stops until the process restarts.
 * All banner state is static, so every activity that calls handleBanner shares it.
 */
package com.beltalor.plasticguide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;

public class PlasticGuide extends Application
{
    public static final String BaseURL 			= "http://www.app-vendor.example/fIles_4_plastic_guide";
	public static final String vidoeURLPrefix   = BaseURL + "/videos/";
	public static       String tableIconFolder  = "tableicons/"; 
	public static       String contentDir       = "content/"; 
	public static       String tablePrefix      = "table_";
	public static       String tableFolderName  = "table/";
	public static  		 final String videoBaseURL	= BaseURL + "/videos/";
	public static  		 final String videoExtension	= ".mp4";
	public static final String INTENT_PARAM_ITEM_ID = "plastic_id";
	public static       String bannerOnClickURL = "http://www.sponsor-two.example/";
	/**
	 * Starts at 3 so the first toggle step, (3+1)%3, yields 1; the values 0 to 2 each pick one
	 * banner image.
	 */
	public static       int    bannerImageToggleCounter = 3;

	public static final String AppPackageName = "/com.beltalor.plasticguide";
	
	// "Banner management" begin
	static int numberOfChanges 		= 0;
	static int maxDisplaysBeforeGoAway = 3;
	static int bannerChangeDuration = 3; // In seconds
	static int hideBannerAfter 		= 60; // In seconds. Initial the banner is displayed for 60 seconds on startup.
	static int showBannerAfter 		= 60; // In seconds
	/**
	 * Counts completed show periods; it gates the close button and the final shutdown of the
	 * banner.
	 */
	static int numberOfDisplays		= 0;
	static boolean isNoMoreDisplay  = false;
	static boolean isHidden = false;
	/**
	 * Stays -1 until the first hide; the postpone delay built from it is only used while isHidden
	 * is true.
	 */
	static long timeWhenBannerGotHidden = -1;
	static Runnable theRunnable = null;
	static Handler  theHandler  = new Handler();
	
	public static void showBanner(Activity activity)
	{
		activity.findViewById(R.id.bannerLayout).setVisibility(View.VISIBLE);
		// The close button appears only after at least one hide, so from the second show period
		// on.
		if (numberOfDisplays > 0)
			activity.findViewById(R.id.ibCloseAd).setVisibility(View.VISIBLE);
		else
			activity.findViewById(R.id.ibCloseAd).setVisibility(View.GONE);			
	}
	
	public static void hideBanner(Activity activity)
	{
		activity.findViewById(R.id.bannerLayout).setVisibility(View.GONE);
		// Also cancels the pending rotation step, so a hidden banner does not keep cycling.
		theHandler.removeCallbacks(theRunnable);
	}
	
	public static void removeBannerUntilNextRun()
	{
		// Once set, later handleBanner calls post nothing; only a new process resets it.
		isNoMoreDisplay = true;
		theHandler.removeCallbacks(theRunnable);
	}
	
	public static void handleBanner(final Activity activity)
	{
		if (!isNoMoreDisplay)
		{
			theRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					// Remaining wait after a hide: hidden 20 s ago with showBannerAfter 60 gives
					// 40000 ms, so the runnable reposts itself for that long instead of showing.
					long newPostponeTimeInMS = (showBannerAfter * 1000) - (System.currentTimeMillis() - timeWhenBannerGotHidden);
					if (isHidden && newPostponeTimeInMS > 0)
					{
						Util.debugPrint("Postponing runnable", Util.LOG_D);
						theHandler.postDelayed(theRunnable, newPostponeTimeInMS);						
					}
					else if (++(numberOfChanges) > (hideBannerAfter/bannerChangeDuration))
					{
						numberOfChanges = 0;
						hideBanner(activity);
						// With a limit of 3, the first two hides schedule a return and the third
						// disables the banner for the rest of the process.
						if (++numberOfDisplays < maxDisplaysBeforeGoAway)
						{
							Util.debugPrint("Hiding banner", Util.LOG_D);
							timeWhenBannerGotHidden = System.currentTimeMillis();
							isHidden = true;
							theHandler.postDelayed(theRunnable, showBannerAfter);			
						}
						else
						{
							Util.debugPrint("Disabling banner until next restart of app", Util.LOG_D);
							removeBannerUntilNextRun();						
						}
					}
					else
					{
						showBanner(activity);
						isHidden = false;
						if (numberOfDisplays > 0)
						{
							activity.findViewById(R.id.ibCloseAd).setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View v) 
								{
									removeBannerUntilNextRun();
									hideBanner(activity);
								}
							});
						}

						activity.findViewById(R.id.ivBannerImage).setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								if (v.getId() == R.id.ivBannerImage)
								{
									// Cancels the next step so the rotation stops while the
									// browser is opened.
									theHandler.removeCallbacks(theRunnable); // Don't start banner on exit
									Intent viewIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(bannerOnClickURL));
									activity.startActivity(viewIntent);									
								}
							}
						});
						
						activity.findViewById(R.id.tvAdvertisement).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								if (v.getId() == R.id.ivBannerImage || v.getId() == R.id.tvAdvertisement)
								{
									theHandler.removeCallbacks(theRunnable); // Don't start banner on exit
									Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerOnClickURL));
									activity.startActivity(viewIntent);								
								}
							}
						});
						
						// Toggle the banner image
						Util.debugPrint("Toggle banner", Util.LOG_D);
						// Cycles 1, 2, 0, 1 and so on; after the modulo the counter is always 0, 1
						// or 2.
						bannerImageToggleCounter = (bannerImageToggleCounter+1) % 3;
						
						// From a particular date on, skip the second banner image
						Calendar today = Calendar.getInstance();
						Calendar date = Calendar.getInstance();
						date.set(2014, Calendar.MAY, 12);
						// From the fixed date on, 1 is bumped to 2, so from the initial 3 the
						// sequence becomes 2, 0, 2, 0.
						if (!today.before(date) && bannerImageToggleCounter == 1)
							bannerImageToggleCounter += 1;
						
						
						if (bannerImageToggleCounter == 0)
						{
						    ((ImageView) activity.findViewById(R.id.ivBannerImage)).setImageResource(R.drawable.dupont_banner3);
							bannerOnClickURL = "http://www.sponsor-one.example/products-and-services/plastics-polymers-resins.html?src=plasticsguide";
						}
						else if (bannerImageToggleCounter == 1)
						{
						    ((ImageView) activity.findViewById(R.id.ivBannerImage)).setImageResource(R.drawable.distrupol_banner2);
							bannerOnClickURL = "http://www.sponsor-two.example";													
						}
						else
						{
						    ((ImageView) activity.findViewById(R.id.ivBannerImage)).setImageResource(R.drawable.distrupol_banner1);
							bannerOnClickURL = "http://www.sponsor-two.example";													
						}
						
						// Schedules the next show step after bannerChangeDuration seconds.
						theHandler.postDelayed(theRunnable, bannerChangeDuration * 1000);						
					}
				}
			};
			// The first step runs as soon as the queue reaches it; each call replaces theRunnable,
			// which every later removeCallbacks targets.
			theHandler.post(theRunnable);
		}
	}
	// "Banner management" end
	
	@Override
	public void onCreate() 
	{
		Util.debugPrint("App restarted", Util.LOG_D);
		// super.onCreate runs only when an application context exists; otherwise the problem is
		// only logged.
		if (getApplicationContext() == null)
		{
			Util.debugPrint("App.OnCreate() - getApplicationContext() is null", Util.LOG_E);
		}
		else
		{
			super.onCreate();
		}
	}
}
