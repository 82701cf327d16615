/*
 * Lets the Unity player activity letterbox or pillarbox its frame when the real display's
 * width-to-height ratio falls outside 0.46153846 to 0.75, and offers helpers that read and write
 * string values by key through content providers. The read helpers query a URI ending in the key
 * and return the empty string on any miss or error. The write helpers insert a key/value pair at
 * the provider's base URI. The only state the methods share is the DBG flag and TAG.
 */
package com.brasavio.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.cynonix.ToastActivity;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.brarilio.sna.provider.NH_Provider;

public class SnaPlayerActivity extends MessagingUnityPlayerActivity
{
	private static final String TAG="SnaPlayerActivity";
	private boolean DBG=false;	// set to true for debug logging
	
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	// Runs before super.onCreate.
    	ToastActivity.DoSmth(this);
    	// Call parent method
        super.onCreate(savedInstanceState);

        // Patch aspect ratios to prevent growing
    	float aspectMin = 0.75f;
    	float aspectMax = 0.46153846f;
    	Point point = new Point();
    	// getRealSize gives the full physical display size, including areas taken by system bars.
    	getWindowManager().getDefaultDisplay().getRealSize(point);
    	// Guards the division below against a zero height.
    	if (point.x > 0 && point.y > 0)
    	{
        	// Width over height, so portrait screens give values under 1.
        	float fAspect = (float)point.x / point.y;
        	// Example: on 1080x2400, fAspect is 0.45, below 0.46153846, so newHeight = round(2400
        	// * 0.975) = 2340 and the margin is 30. Ratios between the two limits leave the layout
        	// untouched.
        	if (fAspect < aspectMax)
        	{
            	// Force device aspect ratio to not exceed max
                int newHeight = Math.round(point.y * (fAspect / aspectMax));
                // Half the removed height, so the frame sits centred vertically.
                int newYMargin = Math.round((point.y - newHeight) * 0.5f);
                // Adjust content view
                ViewGroup.LayoutParams params = mUnityPlayer.getFrameLayout().getLayoutParams();
                params.height = newHeight;
                mUnityPlayer.getFrameLayout().setLayoutParams(params);
                // Shifts the shortened frame down by the margin; the uncovered bands show the
                // black decor background.
                mUnityPlayer.getFrameLayout().setY(newYMargin);
            	// Clear background area coloring to black
                getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        	}
        	else if (fAspect > aspectMin)
        	{
            	// Force device aspect ratio to not exceed minimum
                int newWidth = Math.round(point.x * (aspectMin / fAspect));
                // Example: on 1200x1500, fAspect is 0.8, so newWidth = round(1200 * 0.9375) = 1125
                // and the margin is round(37.5) = 38.
                int newXMargin = Math.round((point.x - newWidth) * 0.5f);
                // Adjust content view
                ViewGroup.LayoutParams params = mUnityPlayer.getFrameLayout().getLayoutParams();
                params.width = newWidth;
                mUnityPlayer.getFrameLayout().setLayoutParams(params);
                // Shifts the narrowed frame right by the margin, leaving equal black side bands.
                mUnityPlayer.getFrameLayout().setX(newXMargin);
            	// Clear background area coloring to black
                getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        	}
    	}
    }
    
	// Returns the existing ID registered in the NH_Provider content provider for the device ID key
	public String GetSharedDeviceID(ContentResolver contentResolver)
	{
		if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID() - Entered");
		
		// Initialize
		Cursor cursor = null;
		// The key is appended as the last path segment of the provider URI.
		String strActiveKey = "deviceID";
		String strReturnValue = "";
		final Uri uri = Uri.withAppendedPath(NH_Provider.CONTENT_URI, strActiveKey);
		
		try 
		{
			cursor = contentResolver.query(uri, new String[] { "value" }, null, null, null);
			// A null cursor or zero rows leaves the result as the empty string.
			if (cursor != null && cursor.getCount() >= 1) 
			{
				// The cursor starts before the first row, so this moves to the first row; any
				// further rows are ignored.
				if (cursor.moveToNext()) 
				{
					strReturnValue = cursor.getString(2);
					if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID() - Return Value: " + strReturnValue + " at cursor position:" + cursor.getPosition());
				}
				else if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID() - [0]Unabled to get data from URI: " + uri);
			}
			else if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID() - [1]Unabled to get data from URI: " + uri);
	    }
	    catch (Exception e)
	    {
	        // Any exception is logged and swallowed, so callers get the empty string for both a
	        // missing key and a failure.
	        Log.e(SnaPlayerActivity.TAG, "GetSharedDeviceID() - [2]Unabled to get data from URI: " + uri, e);
	    }
	    finally
	    {
	      // Closing in finally releases the cursor on every path, including after an exception.
	      if (cursor != null) cursor.close();
	    }
		
		return strReturnValue;
	}
	
	// Returns the existing ID registered in the NH_Provider content provider for the requested key
	public String GetSharedDeviceID2(String strKey, ContentResolver contentResolver)
	{
		if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID2() - Entered with key:" + strKey);
		
		// Initialize
		Cursor cursor = null;
		String strReturnValue = "";
		// Same lookup as GetSharedDeviceID but with a caller-supplied key; withAppendedPath
		// encodes the key as one path segment.
		final Uri uri = Uri.withAppendedPath(NH_Provider.CONTENT_URI, strKey);
		
		try 
		{
			cursor = contentResolver.query(uri, new String[] { "value" }, null, null, null);
			if (cursor != null && cursor.getCount() >= 1) 
			{
				if (cursor.moveToNext()) 
				{
					strReturnValue = cursor.getString(2);
					if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID2() - Return Value: " + strReturnValue + " at cursor position:" + cursor.getPosition());
				}
				else if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID2() - [0]Unabled to get data from URI: " + uri);
			}
			else if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID2() - [1]Unabled to get data from URI: " + uri);
	    }
	    catch (Exception e)
	    {
	        Log.e(SnaPlayerActivity.TAG, "GetSharedDeviceID2() - [2]Unabled to get data from URI: " + uri, e);
	    }
	    finally
	    {
	      if (cursor != null) cursor.close();
	    }
		
		return strReturnValue;
	}
	
	// Returns the existing device ID registered in the content provider of the app with the given app ID
	public String GetSharedDeviceID3(String strAppID, ContentResolver contentResolver)
	{
		if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID3() - Entered with AppID:" + strAppID);
		
		// Initialize
		Cursor cursor = null;
		String strProviderPackageName = "com.brarilio." + strAppID + ".provider";
		String strActiveKey = "deviceID";
		String strReturnValue = "";
		final Uri uri = Uri.parse("content://" + strProviderPackageName + "/" + strActiveKey);

		try 
		{
			cursor = contentResolver.query(uri, new String[] { "value" }, null, null, null);
			if (cursor != null && cursor.getCount() >= 1) 
			{
				if (cursor.moveToNext()) 
				{
					strReturnValue = cursor.getString(2);
					if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID3() - Return Value: " + strReturnValue + " at cursor position:" + cursor.getPosition());
				}
				else if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID3() - [0a]Unabled to get data from URI: " + uri);
			}
			else if (this.DBG) Log.d(SnaPlayerActivity.TAG, "GetSharedDeviceID3() - [1a]Unabled to get data from URI: " + uri);
	    }
	    catch (Exception e)
	    {
	        // If the other app's provider cannot be reached, the query either returns null or
	        // throws, and both cases end in the empty string.
	        Log.e(SnaPlayerActivity.TAG, "GetSharedDeviceID3() - [2a]Unabled to get data from URI: " + uri, e);
	    }
	    finally
	    {
	      if (cursor != null) cursor.close();
	    }
		
		return strReturnValue;
	}
	
	// Stores the given device ID in the NH_Provider content provider under the device ID key
	public void SetSharedDeviceID(String strValue, ContentResolver contentResolver)
	{
		if (this.DBG) Log.d(SnaPlayerActivity.TAG, "SetSharedDeviceID() - Entered with value:" + strValue);
		
		// Initialize
		String strActiveKey = "deviceID";
				
        // Unlike the reads, the value goes to the base URI with the key in a "key" column, and
        // there is no try/catch, so insert errors propagate to the caller.
        ContentValues registerValues = new ContentValues();
        registerValues.put("key", strActiveKey);
        registerValues.put("value", strValue);
        // Register key and value
        contentResolver.insert(NH_Provider.CONTENT_URI, registerValues);
	}
	
	// Stores the given value in the NH_Provider content provider for the requested key
	public void SetSharedDeviceID2(String strKey, String strValue, ContentResolver contentResolver)
	{
		if (this.DBG) Log.d(SnaPlayerActivity.TAG, "SetSharedDeviceID2() - Entered with key:" + strKey + " and value:" + strValue);
		
        // Same as SetSharedDeviceID but with a caller-supplied key; this pairs with
        // GetSharedDeviceID2 for reading it back.
        ContentValues registerValues = new ContentValues();
        registerValues.put("key", strKey);
        registerValues.put("value", strValue);
        // Register key and value
        contentResolver.insert(NH_Provider.CONTENT_URI, registerValues);
	}
}
