/*
 * An activity that acts as a launcher stub: when it starts it picks one of two target packages,
 * launches that package's viewer activity if it is installed and then disables its own component,
 * or otherwise opens the package's store page. It finishes in every case. The package choice
 * depends on the /proc/cpuinfo text, cached in a static field, and on the device reporting
 * multitouch. The same helpers also build a cached device description string from build fields,
 * the Android ID, the serial, and two values fetched by reflection.
 */
package com.selberio.neteyeLauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.obmetra.jsputils.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VeenaNeteyeLauncher extends Activity {

    final static String TAG = VeenaNeteyeLauncher.class.getSimpleName();
    /**
     * Chosen when cpuinfo names none of the checked CPU families or the device reports no
     * multitouch.
     */
    final static String LAUNCH_PACKAGE_NON_NATIVE = "com.selberio.neteyeIntel";
    final static String LAUNCH_PACKAGE_NATIVE = "com.selberio.neteyeFree2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        //check if app is installed. 
    	//if it's installed launch app
    	//if not, open the store page for it
    	if (isInstalled(this))
    	{
			// The target is started before this activity's component is disabled. DONT_KILL_APP in
			// removeAppFromLauncher keeps the process alive, so finish below still runs.
			launchApp(this);
			removeAppFromLauncher();
    	}
    	else
    	{
    		launchMarket(this);
    	}
     // Runs on both branches, so this activity never stays on screen.
     finish();
    }
   
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, which leaves
     * result false.
     */
    public static boolean isInstalled(Context context) { 
        boolean result = false; 

        PackageManager pm = context.getPackageManager(); 

        try {
			// The package that launchApp picks decides whether the app counts as installed.
			String strPackage = getLaunchPackage(context);
			PackageInfo pi = pm.getPackageInfo(strPackage, 0); 
            if (pi != null) { result = true; }
        } catch (PackageManager.NameNotFoundException e) { } 
        
        return result;
    }    
    
    /**
     * The package is worked out again on each call. Only the cpuinfo text is cached, while
     * multitouch is queried anew each time.
     */
    static String getLaunchPackage(Context context)
    {
    	boolean bCpuSupportedByNative = isCpuSupportedByNative(context);
    	String strLaunchPackage = bCpuSupportedByNative ? LAUNCH_PACKAGE_NATIVE : LAUNCH_PACKAGE_NON_NATIVE;
    	
    	return strLaunchPackage;
    }

    public static void launchMarket(Context context) {
    	boolean bLaunched = false;
        try {
        	String strLaunchPackage = getLaunchPackage(context);
            Uri uri = Uri.parse("market://details?id="+strLaunchPackage);       
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required when the context passed in is not an Activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
            					  Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
            bLaunched = true;
        }
        catch (Exception e) {
            Log.e(TAG, "failed to launch market", e);
        }
        
        if (!bLaunched)
        {
        	Uri uri = Uri.parse("http://vendor.example/ip-cam-viewer-android/");
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
					  			  Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);    		
        }
    }

    public static void launchApp(Context context) {
    	Intent launchIntent = new Intent(Intent.ACTION_MAIN);
    	launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	String strLaunchPackage = getLaunchPackage(context);
    	// The class name is the package name plus ".WebCamViewerActivity". If no activity has
    	// exactly that name, startActivity throws ActivityNotFoundException.
    	ComponentName cn = new ComponentName(strLaunchPackage, strLaunchPackage + ".WebCamViewerActivity");
    	launchIntent.setComponent(cn);
        context.startActivity(launchIntent);
    }
    
    /**
     * Disables this launcher activity's own component, which removes its launcher icon. Any
     * failure is ignored.
     */
    public void removeAppFromLauncher()
    {
        PackageManager pm = getPackageManager();
        try {
            ComponentName cn = new ComponentName(getPackageName(), getClass().getName());
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        catch (Exception e) {}    	
    }
        
    /**
     * null means cpuinfo has not been read yet. It is set to "" before the read, so a failed read
     * is cached as empty and never retried.
     */
    static String g_strCpuInfo;
    public static String getCpuInfo()
    {
    	String strCpuInfo;
    	
    	if (g_strCpuInfo != null)
    	{
    		strCpuInfo = g_strCpuInfo;
    	}
    	else
    	{
			g_strCpuInfo = "";
			try
		    {
				String[] args = {"/system/bin/cat",
						         "/proc/cpuinfo"};
				ProcessBuilder cmd = new ProcessBuilder(args);
				
				// Output from cat is collected in chunks of up to 1024 bytes, and each chunk is
				// decoded with the default charset.
				Process process = cmd.start();
				InputStream in = process.getInputStream();
				byte[] re = new byte[1024];
				int iRead;
				while((iRead = in.read(re)) != -1)	  
				{
					System.out.println(new String(re, 0, iRead));
					g_strCpuInfo = g_strCpuInfo + new String(re, 0, iRead);
				}
				in.close();
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
			
			strCpuInfo = g_strCpuInfo;
    	}
    	
		return strCpuInfo;
    }
    
    public static boolean isCpuSupportedByNative(Context context)
    {
    	// Upper-casing lets "ARMv7 Processor" match "ARM". Empty cpuinfo matches nothing, so the
    	// non-native package is used.
    	String strCpuInfo = getCpuInfo().toUpperCase();
    	boolean bCpuSupportedByNative = strCpuInfo.contains("ARM") || 
    									strCpuInfo.contains("MIPS") || 
    									strCpuInfo.contains("INTEL");

    	if (bCpuSupportedByNative)
    	{
			//check that device supports multitouch. 
			//if device doesn't support multitouch there's not much point of using native
			boolean bMultitouch = hasMultitouch(context);			
			// A CPU that passes the name check still counts as unsupported without multitouch.
			if (!bMultitouch)
			{
				bCpuSupportedByNative = false;
			}    		
    	}
    	
    	return bCpuSupportedByNative;
    }
    
    public static boolean hasMultitouch(Context context)
    {
    	boolean bMultitouch = false;
    	
    	try
    	{
    		//check if device supports multitouch
    		Method m = PackageManager.class.getMethod("hasSystemFeature", String.class);
    		if (m != null)
    		{
    			bMultitouch = (Boolean)m.invoke(context.getPackageManager(), "android.hardware.touchscreen.multitouch");
    		}
    	}
    	catch (Exception e)
    	{
    	}
    	
    	return bMultitouch;
    }
    
    public static String getInstallerPackageName(Context context)
    {
		String strInstallerPackageName = null; 
		
		try
		{
			// The method name comes from decodeVar, and the method takes one String, which is this
			// app's package name. Any exception is logged and null is returned.
			Method method = PackageManager.class.getMethod(EncodingUtils.decodeVar("_EncodedAAsBPR0DEw8ZGBYCNw8WHxIXAiAUGRY="), String.class);
			if (method != null)
			{
				strInstallerPackageName = (String)method.invoke(context.getPackageManager(), context.getPackageName());
			}
		}
		catch (Exception e)
		{
	        Log.e(TAG, "InstallerPackageName name not found", e);
		}
		
		return strInstallerPackageName;
    }
    
    public static String getPackageCodePath(Context context)
    {
		String strPackageCodePath = null;
		
		try
		{
			// Same pattern for a no-argument Context method invoked on context; a failure returns
			// null.
			Method method = Context.class.getMethod(EncodingUtils.decodeVar("_EncodedAAsBJBITDA8SETAfAwslFQcY"));
			if (method != null)
			{
				strPackageCodePath = (String)method.invoke(context);
			}
		}
		catch (Exception e)
		{
	        Log.e(TAG, "code path name not found", e);
		}
		
		return strPackageCodePath;
    }
    
    /**
     * Built once per process and then returned unchanged on later calls.
     */
    static String g_strDeviceInstance;
    public static String getDeviceInstanceId(Context context)
    {	
    	String strDeviceInstance;

    	if (g_strDeviceInstance != null)
    	{
    		strDeviceInstance = g_strDeviceInstance;
    	}
    	else
    	{
	    	// Result looks like "model=M, ver=V, user=U, aId=A, dId=A:S, install=I, code=C". A
	    	// field whose value is null is left out, except install and code.
	    	StringBuilder buf = new StringBuilder();
	    	
	    	String strModel = Build.MODEL;
	    	if (strModel != null){buf.append("model=").append(strModel);}

	    	String strVersion = Build.VERSION.RELEASE;
	    	if (strVersion != null){buf.append(", ver=").append(strVersion);}
	    	
	    	String strUser = Build.USER;
	    	if (strUser != null){buf.append(", user=").append(strUser);}

	    	boolean bError = false;
	    	String strAndroidId = null;
	    	try 
	    	{
	    		strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    		if (strAndroidId != null){buf.append(", aId=").append(strAndroidId);}
	    	} 
	    	catch (Exception e)
	    	{
	    		Log.d(TAG, "get android id failed", e);
	    	}

	    	if (!bError)
	    	{
	    		String strSerial = null;
	    		try {
	    		    // SERIAL is read by reflection. On failure it stays null and contributes "" to
	    		    // dId, so an Android ID "abc" with no serial gives "abc:".
	    		    Field f = Build.class.getDeclaredField("SERIAL");
	    		    strSerial = (String) f.get(null);
	    		} 
	    		catch (Exception e)
	    		{
	    			Log.d(TAG, "get serial failed", e);
	    		} 
	    		
	    		String strDeviceId = (strAndroidId == null ? "" : strAndroidId ) + ":" + (strSerial == null ? "" : strSerial);
	    		if (strDeviceId != null){buf.append(", dId=").append(strDeviceId);}
	    	}

	    	String strInstallerPackageName = getInstallerPackageName(context);
    		// StringBuilder.append writes the text "null" when the reflective lookup returned
    		// null.
    		buf.append(", install=").append(strInstallerPackageName);

    		String strPackageCodePath = getPackageCodePath(context);
    		buf.append(", code=").append(strPackageCodePath);

    		g_strDeviceInstance = buf.toString();
    		strDeviceInstance = g_strDeviceInstance;
    	}
    	
    	return strDeviceInstance;
    }
    
  }
