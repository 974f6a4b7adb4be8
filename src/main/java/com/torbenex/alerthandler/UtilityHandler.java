/*
 * Bundles app-wide helpers around one static instance: dialogs and toasts, image sharing, opening
 * links or other apps' packages, array shuffling, XML fetching and parsing, and tracking which
 * packages get installed after being opened from here. SetInstance, or onReceive, must run first,
 * because most instance methods call showError(), which ends the process while mInstance is null.
 * OpenUrl appends a package to a stored "tried" string. onReceive later moves a matching installed
 * package into a stored "installed" string, which IsUserAlreadyDownloadedThisApp reads.
 * FetchXmlAndParse fills the static tag and value arrays that getTagArray and getValueArray hand
 * back, so those getters only have data after a parse completes.
 */
package com.torbenex.alerthandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.torbenex.utility.IMmitXMLParsed;
import com.torbenex.utility.MmitXmlParser;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The receiver framework builds its own instance for onReceive, which may not be mInstance, so
 * onReceive fills mInstance when it is null. This lets later showError() guards pass without
 * SetInstance.
 */
public class UtilityHandler extends BroadcastReceiver {

	/**
	 * Set only by onReceive, from the data URI of the received intent.
	 */
	String packageName;
	private static Context mContext;
	public static UtilityHandler mInstance;
	/**
	 * Shared by the static and instance progress methods, so showing a new dialog overwrites the
	 * reference to any dialog still on screen.
	 */
	private static ProgressDialog mProgressDialog;
	/**
	 * Results of the last completed parse. Each fetch nulls them first, so a failed or pending
	 * fetch leaves both null.
	 */
	private static String[] mBackupArray1, mBackupArray2;
	private ArrayList<String> mArray2 = new ArrayList<String>();
	private ArrayList<String> mArray3 = new ArrayList<String>();
	/**
	 * Only ShowMsgInLoop reads it. It is bumped on the UI thread, giving "msg 0", "msg 1" and so
	 * on.
	 */
	int counter = 0;

	/**
	 * Returns null until SetInstance or onReceive has created the instance.
	 */
	public static UtilityHandler GetInstance()
	{
		return mInstance;
	}
	/**
	 * Only the first call has any effect. Later calls keep the first context. showError(aContext)
	 * runs the package-name check and can end the process before this returns.
	 */
	public static void SetInstance(Context aContext)
	{
		if(mInstance == null)
		{
			mInstance = new UtilityHandler();
			mContext = aContext;
			mInstance.showError(aContext);
		}
	}

	/**
	 * Changed only by the first SetInstance that takes a provider, and only after the package-name
	 * check passes. Otherwise it keeps this default.
	 */
	public static String mProvider = "GOOGLE";
	public static void SetInstance(Context aContext, String aProvider)
	{
		if(mInstance == null)
		{
			mInstance = new UtilityHandler();
			mContext = aContext; 
			mInstance.showError(aContext);
			mProvider = aProvider;
		}
	}
	/**
	 * Only whether the lookup succeeds matters. NameNotFoundException means the package is not
	 * installed, and the returned PackageInfo is discarded.
	 */
	public boolean IsPackageInstalled(Context aContext, String aPackageName)
	{
		PackageManager pm = aContext.getPackageManager();
		try {
			pm.getPackageInfo(aPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
	/**
	 * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used.
	 * Otherwise the string resource is looked up for the current locale.
	 */
	public static String getApplicationName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
	}
	/**
	 * Builds a plain-text send intent with one recipient and a subject of "Feedback : " plus the
	 * app label.
	 */
	public static void sendEmail(Activity activity, String aToAddresses) {
		Intent email = new Intent(Intent.ACTION_SEND);  
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{aToAddresses});     
		email.putExtra(Intent.EXTRA_SUBJECT, "Feedback : " + getApplicationName(activity)); 
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_TEXT, "Please give your suggestion or feedback");
		// Prefer the Gmail app when it is available
		ResolveInfo gmail = null;
		// Scans every handler and keeps the last one that matches: a package ending in ".gm" or an
		// activity name containing that word. It does not stop at the first match.
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(email, 0)) {
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
				gmail = info;
			}
		} 
		// With no match the intent stays implicit, so the system picks the handler or shows a
		// chooser.
		if (gmail != null) {
			email.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
		}
		safedk_Activity_startActivity(activity, email);
	}
	/**
	 * Same flow as the overload above, but with a fixed recipient.
	 */
	public static void sendEmail(Activity activity) {
		Intent email = new Intent(Intent.ACTION_SEND);  
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-vendor.example"});     
		email.putExtra(Intent.EXTRA_SUBJECT, "Feedback : " + getApplicationName(activity)); 
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_TEXT, "Please give your suggestion or feedback");
		ResolveInfo gmail = null;
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(email, 0)) {
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
				gmail = info;
			}
		} 
		if (gmail != null) {
			email.setClassName(gmail.activityInfo.packageName, gmail.activityInfo.name);
		}
		safedk_Activity_startActivity(activity, email);
	}

	/**
	 * Returns true if the package is installed now, or if onReceive once recorded it as installed
	 * through this app, even if it has since been removed.
	 */
	public boolean IsUserAlreadyDownloadedThisApp(Context aContext, String aAppPackage)
	{
		showError();
		if(IsPackageInstalled(aContext, aAppPackage))
		{
			return true;
		}else
		{
			// The record is one concatenated string tested with contains(). A stored "com.a.bc"
			// therefore also matches the query "com.a.b".
			if(FileHandler.ReadDataString(aContext, FileHandler.KEY_APP_NAMES_INSTALLED_BY_APP, "0").contains(aAppPackage))
				return true;
		}
		return false;
	}
	/**
	 * Always returns the one-element array {"hi"}.
	 */
	public String[] GetArrayList()
	{
		showError();
		ArrayList<String> aArrayList = new ArrayList<String>();
		aArrayList.add("hi");
		return aArrayList.toArray(new String[aArrayList.size()]);
	}
	/**
	 * Posts to the UI thread, so it can be called from a worker thread. The button's handler is
	 * empty, so a click just closes the dialog.
	 */
	public void showAlertDialog(final Activity aActivity, final String aButtonTitle, final String aTitle, final String aMsg)
	{ 
		aActivity.runOnUiThread(new Runnable()
		{   
			public void run() {

				AlertDialog alertDialog = new AlertDialog.Builder(aActivity).create();
				alertDialog.setTitle(aTitle);
				alertDialog.setMessage(aMsg);
				alertDialog.setButton(aButtonTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						return; 
					}});
				alertDialog.show();
			}
		});
	}
	public void ShowMsg(final Activity aContext, final String aMsg) {
		showError();
		aContext.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(aContext, aMsg, 1000).show(); 
			}
		});
	}
	
	/**
	 * Shows a progress dialog, rewrites the file in place as PNG, dismisses the dialog, then
	 * offers a chooser. Quality 100 has no effect on PNG, which is lossless. The show and cancel
	 * calls both go through runOnUiThread, so they keep their order relative to each other.
	 */
	public static void ShareFile(final Activity activity, final String aFilePath, final String aSubject, final String aBodyText)
	{ 
		{
			showProgressBarDialog1(activity, "Please wait...");
			File imgFile = new File(aFilePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap mBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
			// Re-encode the image as PNG in place; a file that does not decode is left as it is
			if(mBitmap != null) {
				try (FileOutputStream out = new FileOutputStream(aFilePath)) {
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Its name becomes the chooser title. For example, "/sdcard/a/pic.jpg" gives
			// "pic.jpg", even though the content is now PNG.
			File file_selected = new File(aFilePath);
			Intent share = new Intent(Intent.ACTION_SEND);
			File file = new File(aFilePath);
			cancelProgressBar1(activity);
			// A missing path shares nothing and reports nothing to the caller.
			if(file.exists())
			{
				share.setType("image/png");
				// The URI is built by string concatenation, so aFilePath must be absolute for the
				// URI to form correctly.
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + aFilePath));
				share.putExtra(Intent.EXTRA_SUBJECT, aSubject); 
				share.putExtra(Intent.EXTRA_TEXT, aBodyText);
				safedk_Activity_startActivity(activity, Intent.createChooser(share, file_selected.getName()));
			}
		}
	}
	// START: share remove black color image
	public static Bitmap replaceColor(Bitmap src,int fromColor,int targetColor) { 
		if(src == null) { 
			return null; 
		} 
		// Source image size 
		int width = src.getWidth(); 
		int height = src.getHeight(); 
		// One int per pixel. For example, 1000x1000 gives 1,000,000 ints, about 4 MB, on top of
		// both bitmaps.
		int[] pixels = new int[width * height]; 
		//get pixels 
		src.getPixels(pixels, 0, width, 0, 0, width, height); 
		for(int i = 0; i < pixels.length; i++) { 
			if(pixels[i] == fromColor) { 
				pixels[i] = targetColor; 
			} 
		} 
		// create result bitmap output 
		Bitmap result = Bitmap.createBitmap(width, height, src.getConfig()); 
		//set pixels 
		result.setPixels(pixels, 0, width, 0, 0, width, height); 
		return result; 
	}
	/**
	 * Same flow as ShareFile, with black pixels made transparent before the rewrite.
	 */
	public static void ShareFileRemoveBlack(final Activity activity, final String aFilePath, final String aSubject, final String aBodyText) { 
		{
			showProgressBarDialog1(activity, "Please wait...");
			File imgFile = new File(aFilePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap mBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
			// Black is replaced by transparent before the PNG write, since PNG keeps the alpha
			// channel.
			// replaceColor gives null for a file that does not decode; that file is left as it is.
			mBitmap = replaceColor(mBitmap, Color.BLACK, Color.TRANSPARENT);
			if(mBitmap != null) {
				try (FileOutputStream out = new FileOutputStream(aFilePath)) {
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			File file_selected = new File(aFilePath);
			Intent share = new Intent(Intent.ACTION_SEND); 
			File file = new File(aFilePath);
			cancelProgressBar1(activity);
			if(file.exists()) 
			{
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + aFilePath));
				share.putExtra(Intent.EXTRA_SUBJECT, aSubject); 
				share.putExtra(Intent.EXTRA_TEXT, aBodyText);
				safedk_Activity_startActivity(activity, Intent.createChooser(share, file_selected.getName()));
			}
		}
	}
	// END: share remove black color image 
	public static void ShareFile1(final Activity activity, final String aFilePath)
	{
		File file = new File(aFilePath);
		Bitmap mBitmap = null;
		if(file.exists())
			mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// A missing or undecodable file has no picture to share.
		if(mBitmap == null)
			return;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), mBitmap, "Title", null)));
		safedk_Activity_startActivity(activity, Intent.createChooser(share, "Select"));
	}
	/**
	 * The dialog cannot be cancelled by back or by an outside touch, so only cancelProgressBar or
	 * cancelProgressBar1 closes it.
	 */
	public void showProgressBarDialog(final Activity aContext, final String aMsg)
	{ 
		aContext.runOnUiThread(new Runnable()
		{   
			public void run() { 
						mProgressDialog = new ProgressDialog(aContext);
						mProgressDialog.setMessage(aMsg);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setCanceledOnTouchOutside(false); 
						mProgressDialog.show(); 
			}});
	}
	/**
	 * Static twin of showProgressBarDialog, used by the share methods, which are static and have
	 * no instance to call.
	 */
	public static void showProgressBarDialog1(final Activity aContext, final String aMsg)
	{ 
		aContext.runOnUiThread(new Runnable()
		{   
			public void run() { 
						mProgressDialog = new ProgressDialog(aContext);
						mProgressDialog.setMessage(aMsg);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setCanceledOnTouchOutside(false); 
						mProgressDialog.show(); 
			}});
	}
	/**
	 * Both cancel methods dismiss the dialog held in the shared static field. Only the dialog shown
	 * last is reached, and the call fails when no dialog was ever shown.
	 */
	public void cancelProgressBar(final Activity activity)
	{ 
		activity.runOnUiThread(new Runnable()
		{   
			public void run() {
				mProgressDialog.dismiss(); 
			}});
	}
	public static void cancelProgressBar1(final Activity activity)
	{ 
		activity.runOnUiThread(new Runnable()
		{   
			public void run() {
				mProgressDialog.dismiss(); 
			}});
	}
	public void ShowMsg(final Activity aContext, final String aMsg, final int aSeconds) {
		showError();
		aContext.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(aContext, aMsg, aSeconds * 1000).show(); 
			}
		});
	}

	/**
	 * Brings the home screen to the front without finishing anything, so the app stays alive in
	 * the background.
	 */
	public void ExitApp(final Activity aContext)
	{
		showError();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		safedk_Activity_startActivity(aContext, startMain);
	}

	/**
	 * finish() is followed by System.exit(0), which kills the process. All static state, mInstance
	 * included, is gone on the next launch, so SetInstance must run again.
	 */
	public void ExitAppAndFinish(final Activity aContext)
	{
		showError();
		aContext.finish(); // Exit Application
		System.exit(0);
	}
	/**
	 * Starts a thread that posts a toast every 2 seconds with no exit condition, so the thread
	 * runs until the process ends.
	 */
	public void ShowMsgInLoop(final Activity aContext, final String aMsg) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				while (true)
				{
					showError();
					aContext.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(aContext, aMsg + " " + counter++, 1000).show(); 
						}
					});
					try {
						Thread.sleep(1000*2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} // 1s = 1000
				}
			}
		}).start();
	}

	/**
	 * The guard behind most instance methods: when no instance has been registered through
	 * SetInstance or onReceive, the process ends here.
	 */
	public void showError()
	{
		if(mInstance == null)
			System.exit(0);
	}
	/**
	 * Returns the app's version code as text, for example "12". It falls back to "0" when the
	 * package lookup throws.
	 */
	public static String getApplicationVersion(Context aContext)
	{
		int verionCode = 0;
		try {
			String packageName = aContext.getPackageName();
			PackageInfo packageInfo = aContext.getPackageManager().getPackageInfo(packageName, 0);
			verionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(verionCode);
	}
	// Exits the app when its package name is not one of the expected ones
	public void showError(Context aContext)
	{
		// The check is a substring test on the package name, so any package name containing one of
		// the three fragments passes.
		if(!aContext.getPackageName().contains("mobimonster") && !aContext.getPackageName().contains("mmit")
				&& !aContext.getPackageName().contains("evronex"))
		{
			Toast.makeText(aContext, 
					"Incorrect package name. Please contact us.", 1000).show();
			System.exit(0);
		}
	}
	/**
	 * Handles three cases: launching another installed package directly, playing or opening an
	 * "autoplay" URL, and otherwise recording the target and opening its store page or the URL
	 * itself.
	 */
	public void OpenUrl(Activity aContext, String url)
	{
		// Package names of other apps are launched directly when possible
		if(url.startsWith("com.") && !aContext.getPackageName().contains(url))
		{
			boolean launched = false;
			try{
				PackageManager packageManager = aContext.getPackageManager();
				// Null when the package is not installed or has no launcher activity. The helper
				// skips a null intent, so launched stays false and the code falls through to the
				// store page.
				Intent i = packageManager.getLaunchIntentForPackage(url);
				safedk_Activity_startActivity(aContext, i);
				launched = i != null;
			}catch(Exception e) {
			}
			if(launched)
				return;
		}
		// Runs only after the direct-launch attempt, so a successful launch never reaches this
		// guard.
		showError();

		// Matching is by substring. A URL with "autoplay=10" contains "autoplay=1", so it plays
		// with autoplay on.
		if(url.contains("autoplay"))
		{
			new Thread(new Runnable() {

				@Override
				public void run() {
					
						// ShowMsg posts through runOnUiThread, which is why it can be called from
						// this worker thread.
						ShowMsg(aContext, "Processing! Please wait...");
						final String urlString = "http://www.app-content.example/app_content_v2/promotion/installed_confirmation.php?papp=youtube_view_count&vname=" + "promotional";

						// The request runs alongside playback, and both callbacks ignore the
						// outcome.
						HttpConnectionHandler.GetTextFileFromServer(urlString, new IHttpTextReaderCallback() {
							@Override
							public void failedToReceiveData() {
							}

							@Override
							public void dataReceived(String aData) {
							}
						});
					}
			}).start();

			if(url.contains("autoplay=1")) 
				YouTubePlayerHandler.PlayYouTubeVideo(aContext, url, true);
			else if(url.contains("autoplay=0"))
				YouTubePlayerHandler.PlayYouTubeVideo(aContext, url, false);
			else
				safedk_Activity_startActivity(aContext, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		else
		{
			// The stored value starts as "0" and gets package names appended with no separator.
			// For example, "0" then "0com.a.b" then "0com.a.bcom.c.d". A name is added only if it
			// is not already contained and not installed.
			if(!FileHandler.ReadDataString
					(aContext, FileHandler.KEY_APP_NAMES_TRIED_TO_INSTALL, "0").contains(url) &&
					!IsPackageInstalled(aContext, url))
			{
				String clickedApps = FileHandler.ReadDataString
						(aContext, FileHandler.KEY_APP_NAMES_TRIED_TO_INSTALL, "0") + url;
				FileHandler.SaveDataString
				(aContext, FileHandler.KEY_APP_NAMES_TRIED_TO_INSTALL, clickedApps);
			}
			// The market scheme is tried first. When nothing handles it, ActivityNotFoundException
			// switches to the store's web page in a browser.
			if(url.startsWith("com."))
			{
				try{
					safedk_Activity_startActivity(aContext,
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
				}catch(ActivityNotFoundException anfe){ 
					//With browser  
					safedk_Activity_startActivity(aContext,
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
				}
			}else
				safedk_Activity_startActivity(aContext, new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
		}
	}

	/**
	 * For a "package:com.x.y" data URI, the scheme-specific part is "com.x.y". Events about this
	 * app's own package are skipped below.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if(mInstance == null)
		{
			mInstance = new UtilityHandler();
			mContext = context;
		}

		try{
			packageName = intent.getData().getEncodedSchemeSpecificPart();
		}catch(Exception e)
		{
		}
		if(packageName.contains(context.getPackageName()))
			return;
		// Records only packages opened through OpenUrl and not yet marked installed, so each
		// package is recorded and reported once. The report carries this app's package and the
		// other package with "_update" appended, and its response is ignored.
		if(FileHandler.ReadDataString(context, FileHandler.KEY_APP_NAMES_TRIED_TO_INSTALL, "0").contains(packageName) &&
				!FileHandler.ReadDataString(context, FileHandler.KEY_APP_NAMES_INSTALLED_BY_APP, "0").contains(packageName))
		{
			String installedApps = FileHandler.ReadDataString
					(context, FileHandler.KEY_APP_NAMES_INSTALLED_BY_APP, "0") + packageName;
			FileHandler.SaveDataString
			(context, FileHandler.KEY_APP_NAMES_INSTALLED_BY_APP, installedApps);

			//START: Send user has installed app data to our server
			final String urlString = "http://www.app-content.example/app_content_v2/promotion/installed_confirmation.php?module=auto&papp=" + context.getPackageName()
				 	+ "&capp=" + packageName + "_update";

			HttpConnectionHandler.GetTextFileFromServer(urlString, new IHttpTextReaderCallback() {
				@Override
				public void failedToReceiveData() {
				}

				@Override
				public void dataReceived(String aData) {
				}
			});
			//END: Send user has installed app data to our server
		}
	}
	/**
	 * An intent cannot carry the callback object, so the mode and callback are placed in
	 * GalleryHandlerActivity's static fields before it starts.
	 */
	public void ChooseImage(final Activity aContext, boolean aIsForGallery, IGalleryUrlCallback aCallback)
	{
		GalleryHandlerActivity.mCallback = aCallback;
		GalleryHandlerActivity.mIsForGallery = aIsForGallery;
		safedk_Activity_startActivity(aContext, new Intent(aContext, GalleryHandlerActivity.class));
	}

	/**
	 * Returns the drawable's own bitmap when it has one. Otherwise it draws the drawable into a
	 * bitmap of the intrinsic size, or 1x1 when the size is unknown.
	 */
	public Bitmap drawableToBitmap (Drawable drawable) {

		showError();
			{
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				if(bitmapDrawable.getBitmap() != null) {
					return bitmapDrawable.getBitmap();
				}
			}

			Bitmap bitmap;
			// Drawables with no intrinsic size return -1, as a ColorDrawable does. They get a 1x1
			// bitmap, which holds just their single color.
			if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(bitmap);
			// Bounds match the canvas, so the drawable is scaled to fill the whole bitmap.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

			return bitmap;
		}
	}
	public static String[] ArrayListToArray(ArrayList<String> aArrayList)
	{
		return aArrayList.toArray(new String[aArrayList.size()]);
	}
	/**
	 * Applies one shuffled index order to all three arrays so parallel entries stay paired. For
	 * example, tags {a,b,c}, values {1,2,3} and order [2,0,1] give {c,a,b} and {3,1,2}. The length
	 * comes from aArrayTag, so the value and extra arrays need at least that many entries. Null
	 * value or extra arrays come back as null, and the result is delivered synchronously.
	 */
	public void GetshuffledArray(String[] aArrayTag, String[] aArrayValue, String[] aArrayExtra,
			IShuffledArray aIOnResult)
	{
		showError();
		ArrayList<Integer> aRandomList = new ArrayList<Integer>();
		String[] aFinalArrayTag, aFinalArrayValue, aFinalArrayExtra = null;

		ArrayList<String> aArray1 = new ArrayList<String>();
		ArrayList<String> aArray2 = new ArrayList<String>();
		ArrayList<String> aArray3 = new ArrayList<String>();

		for(int i=0; i<aArrayTag.length; i++)
		{
			aRandomList.add(i);
		}
		Collections.shuffle(aRandomList);
		for(int i=0; i<aRandomList.size(); i++)
		{
			aArray1.add(aArrayTag[aRandomList.get(i)]);
			if(aArrayValue != null)
				aArray2.add(aArrayValue[aRandomList.get(i)]);
			if(aArrayExtra != null)
				aArray3.add(aArrayExtra[aRandomList.get(i)]);
		}
		aFinalArrayTag = ArrayListToArray(aArray1);
		if(aArrayValue != null)
			aFinalArrayValue= ArrayListToArray(aArray2);
		else
			aFinalArrayValue= aArrayValue;
		if(aArrayExtra != null)
			aFinalArrayExtra= ArrayListToArray(aArray3);
		else
			aFinalArrayExtra= aArrayExtra;

		// toArray already copied the elements into new arrays, so clearing these lists leaves the
		// results intact.
		aArray1.clear();
		aArray2.clear();
		aArray3.clear();
		aRandomList.clear();

		aIOnResult.ShuffledResult(aFinalArrayTag, aFinalArrayValue, aFinalArrayExtra);
	}
	/**
	 * Returns a random ordering of "0" to "aSize-1" as strings. For example, aSize 3 might give
	 * {"2","0","1"}. Zero or a negative size gives an empty array.
	 */
	public String[] GetshuffledArray(int aSize)
	{
		showError();

		ArrayList<Integer> aRandomList = new ArrayList<Integer>();
		String[] aFinalArrayTag;

		ArrayList<String> aArray1 = new ArrayList<String>();

		for(int i=0; i<aSize; i++)
		{
			aRandomList.add(i);
		}
		Collections.shuffle(aRandomList);
		for(int i=0; i<aRandomList.size(); i++)
		{
			aArray1.add(String.valueOf(aRandomList.get(i)));
		}
		aFinalArrayTag = ArrayListToArray(aArray1);

		aArray1.clear();
		aRandomList.clear(); 

		return aFinalArrayTag;
	}

	public void showLogs(final String aMsg)
	{
		{
			// Logs at warning level under the fixed tag "Log".
			Log.w("Log", aMsg);
		}
	}
	public void showLogs(final String aTag, final String aMsg)
	{
		{
			Log.w(aTag, aMsg);
		}
	}
	/**
	 * Nulls the stored arrays, downloads the text, and parses it into tag and value arrays. When
	 * shuffling is asked for, both arrays are shuffled together. The arrays are then stored as
	 * clones and completed() is called. A failed download calls failedToLoad() and leaves both
	 * arrays null.
	 */
	public void FetchXmlAndParse(String aXmlUrl, final Activity activity, final IXmlParsingCompleted aInterface, 
			final boolean aIsShuffle)
	{
		mBackupArray1 = null;
		mBackupArray2 = null;
		
		showError();
		HttpConnectionHandler.GetTextFileFromServer(aXmlUrl, new IHttpTextReaderCallback() {
			public void failedToReceiveData() {
				aInterface.failedToLoad(); 
			}
			public void dataReceived(String aData) { 
				new MmitXmlParser().parseXmlData(aData, new IMmitXMLParsed() {
					public void parsingCompleted(String[] aArrayTag, String[] aArrayValue) {

						if(aIsShuffle)
						{
							UtilityHandler.this.GetshuffledArray(aArrayTag, aArrayValue, null, new IShuffledArray() {
								@Override
								public void ShuffledResult(String[] aArrayTag, String[] aArrayValue, String[] aArrayExtra) {
									if(aArrayTag != null)
									{
										mBackupArray1 = new String[aArrayTag.length];
										mBackupArray1 = aArrayTag.clone();
									}else
									{
										mBackupArray1 = null;
									}
										
									if(aArrayValue != null)
									{
										mBackupArray2 = new String[aArrayValue.length];
										mBackupArray2 = aArrayValue.clone();
									}else
									{
										mBackupArray2 = null;
									}

									aInterface.completed();
								}
							});
						}else
						{
							if(aArrayTag != null)
							{
								mBackupArray1 = new String[aArrayTag.length];
								mBackupArray1 = aArrayTag.clone();
							}else
							{
								mBackupArray1 = null;
							}
								
							if(aArrayValue != null)
							{
								mBackupArray2 = new String[aArrayValue.length];
								mBackupArray2 = aArrayValue.clone();
							}else
							{
								mBackupArray2 = null;
							}
							aInterface.completed();
						}
						
					}
				});
			}
		});

	}
	/**
	 * The same parse-and-store steps as FetchXmlAndParse, applied to text already in hand. No
	 * request is made, and failedToLoad() is never called from here.
	 */
	public void FetchXmlAndParseFromString(String aXmlData, final Activity activity,
			final IXmlParsingCompleted aInterface, final boolean aIsShuffle)
	{
		mBackupArray1 = null;
		mBackupArray2 = null;
		
		showError();
		new MmitXmlParser().parseXmlData(aXmlData, new IMmitXMLParsed() {
					public void parsingCompleted(String[] aArrayTag, String[] aArrayValue) {
						if(aIsShuffle)
						{
							UtilityHandler.this.GetshuffledArray(aArrayTag, aArrayValue, null, new IShuffledArray() {
								@Override
								public void ShuffledResult(String[] aArrayTag, String[] aArrayValue, String[] aArrayExtra) {
									if(aArrayTag != null)
									{
										mBackupArray1 = new String[aArrayTag.length];
										mBackupArray1 = aArrayTag.clone();
									}else
									{
										mBackupArray1 = null;
									}
										
									if(aArrayValue != null)
									{
										mBackupArray2 = new String[aArrayValue.length];
										mBackupArray2 = aArrayValue.clone();
									}else
									{
										mBackupArray2 = null;
									}

									aInterface.completed();
								}
							});
						}else
						{
							if(aArrayTag != null)
							{
								mBackupArray1 = new String[aArrayTag.length];
								mBackupArray1 = aArrayTag.clone();
							}else
							{
								mBackupArray1 = null;
							}
								
							if(aArrayValue != null)
							{
								mBackupArray2 = new String[aArrayValue.length];
								mBackupArray2 = aArrayValue.clone();
							}else
							{
								mBackupArray2 = null;
							}
							aInterface.completed();
						}
					}
				});
	}
	/**
	 * Returns a fixed two-item sample array.
	 */
	public static String[] GetData()
	{ 
		ArrayList<String> mArrayList = new ArrayList<String>();
		mArrayList.add("God 1");
		mArrayList.add("God 2");
		return mArrayList.toArray(new String[mArrayList.size()]);
		
	}
	public String[] GetData1()
	{ 
		ArrayList<String> mArrayList = new ArrayList<String>();
		mArrayList.add("Bhagwan 1");
		mArrayList.add("Bhagwan 2");
		return mArrayList.toArray(new String[mArrayList.size()]);
		
	}
	public void FetchXmlAndParse(String aXmlUrl, Activity activity, IXmlParsingCompleted aInterface)
	{
	}
	public void FetchXmlAndParse1(String aXmlUrl, Activity activity, IXmlParsingCompleted aInterface, boolean aIsShuffle)
	{
	}
	public void FetchXmlAndParse(String aXmlUrl, IXmlParsingCompleted aInterface, boolean aIsShuffle, Activity activity)
	{
	}
	public void FetchXmlAndParse(String aXmlUrl, IXmlParsingCompleted aInterface, Activity activity)
	{
	}
	/**
	 * Takes the array passed back by testInterface.
	 */
	public interface callback
	{
		public void result(String[] aArray);
	}
	/**
	 * Passes a fixed two-item array to the callback synchronously.
	 */
	public void testInterface(Activity activity, callback iresult)
	{ 
		showError();
		iresult.result(new String[]{"hello1", "hello2"});
	}

	public interface callback1
	{
		public void result(String aText);
	}
	public void testInterface1(Activity activity, IXmlParsingCompleted iresult)
	{
		showError();
		String[] aData = new String[]{"hello1", "hello2"};
	}
	/**
	 * Returns the stored field itself, not a copy, so changes made by the caller show up in later
	 * calls. Null before any parse, after a failure, or while a new fetch is pending.
	 */
	public String[] getTagArray()
	{
		return mBackupArray1;
	}
	public String[] getValueArray()
	{
		return mBackupArray2;
	}
	/**
	 * A network that is still connecting also counts as connected here.
	 */
	public boolean IsConnected(Context aActivity)
	{
		showError();
		ConnectivityManager connectivityManager = (ConnectivityManager) aActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null
				&& activeNetInfo.isConnectedOrConnecting()) {
			return true;
		} 
		return false;
	}

	public static String GetAppNameWhoDownloadedMyImage(Context aContext, String aAppPackage)
	{
		// The installer is null for packages with no recorded installer. A package that is not
		// installed makes this call throw IllegalArgumentException.
		return aContext.getPackageManager().getInstallerPackageName(aAppPackage);
	}

	/**
	 * Every activity start in this class goes through this helper. It logs the call and skips a
	 * null intent, so a missing launch intent starts nothing and throws nothing; OpenUrl checks the
	 * intent itself to know whether the package was launched.
	 */
	public static void safedk_Activity_startActivity(Activity activity, Intent intent)
	{
		// Logs a fixed marker line on every call, including calls with a null intent that start
		// nothing.
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if(intent == null)
			return;
		activity.startActivity(intent);
	}

	public boolean IsAppInstalledFromGoogle1(Context aContext, String aPackageName)
	{
		// Returns true for any arguments; the package is never checked.
		return true;
	}
}
