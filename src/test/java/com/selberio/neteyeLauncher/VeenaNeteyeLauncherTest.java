/*
 * Runs the launcher activity under Robolectric with a shadow package manager. On create it either
 * starts the installed viewer and disables its own launcher entry, or sends the user to a store
 * page and falls back to a vendor web page; each start here expects the activity to be finishing.
 * The chosen package depends on CPU info text and multitouch support. The static fields
 * g_strCpuInfo and g_strDeviceInstance outlive activity instances, so setUp seeds the CPU text and
 * tearDown clears both.
 */
package com.selberio.neteyeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class VeenaNeteyeLauncherTest {

	Application m_app;
	ShadowPackageManager m_pm;

	@Before
	public void setUp()
	{
		m_app = RuntimeEnvironment.getApplication();
		m_pm = shadowOf(m_app.getPackageManager());
		// ARMv7 CPU text together with multitouch makes getLaunchPackage pick the native viewer.
		VeenaNeteyeLauncher.g_strCpuInfo = "Processor : ARMv7 Processor rev 10 (v7l)";
		m_pm.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
	}

	@After
	public void tearDown()
	{
		VeenaNeteyeLauncher.g_strCpuInfo = null;
		VeenaNeteyeLauncher.g_strDeviceInstance = null;
	}

	/**
	 * Builds and creates the activity; it must finish at once whichever path it takes.
	 */
	VeenaNeteyeLauncher start()
	{
		VeenaNeteyeLauncher activity = Robolectric.buildActivity(VeenaNeteyeLauncher.class).create().get();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void installedViewerIsStartedAndLauncherEntryDisabled()
	{
		PackageInfo viewer = new PackageInfo();
		viewer.packageName = VeenaNeteyeLauncher.LAUNCH_PACKAGE_NATIVE;
		// Installing into the shadow package manager is what makes the viewer count as present.
		m_pm.installPackage(viewer);

		VeenaNeteyeLauncher activity = start();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("com.selberio.neteyeFree2", "com.selberio.neteyeFree2.WebCamViewerActivity"),
				started.getComponent());
		// After handing off, the launcher disables its own component so it no longer appears.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				m_app.getPackageManager().getComponentEnabledSetting(activity.getComponentName()));
	}

	@Test
	public void missingViewerOpensStoreThenVendorPage()
	{
		// With no viewer installed, the first intent is a store link for the native package.
		VeenaNeteyeLauncher activity = start();
		assertEquals(Uri.parse("market://details?id=com.selberio.neteyeFree2"),
				shadowOf(activity).getNextStartedActivity().getData());

		// with no store app, only a browser takes the vendor page
		Uri vendorPage = Uri.parse("http://vendor.example/ip-cam-viewer-android/");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Browser";
		m_pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, vendorPage), browser);
		// checkActivities(true) makes starting an intent with no resolving app fail, so the store
		// intent is refused and the launcher falls back to the vendor page, which only the
		// registered browser resolves.
		shadowOf(m_app).checkActivities(true);

		activity = start();
		assertEquals(vendorPage, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void launchPackageNeedsSupportedCpuAndMultitouch()
	{
		assertEquals("com.selberio.neteyeFree2", VeenaNeteyeLauncher.getLaunchPackage(m_app));

		m_pm.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, false);
		// Without multitouch the other package is chosen.
		assertEquals("com.selberio.neteyeIntel", VeenaNeteyeLauncher.getLaunchPackage(m_app));

		// the native viewer alone does not count when the other one is chosen
		PackageInfo viewer = new PackageInfo();
		viewer.packageName = VeenaNeteyeLauncher.LAUNCH_PACKAGE_NATIVE;
		m_pm.installPackage(viewer);
		m_pm.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		// Empty CPU text also picks the other package, so the store page opens for it even though
		// the native viewer is installed.
		VeenaNeteyeLauncher.g_strCpuInfo = "";
		assertEquals(Uri.parse("market://details?id=com.selberio.neteyeIntel"),
				shadowOf(start()).getNextStartedActivity().getData());
	}

	@Test
	public void deviceInstanceIdIsBuiltOnceAndCached()
	{
		// Seeds the Android ID the id string reads.
		Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

		String strId = VeenaNeteyeLauncher.getDeviceInstanceId(m_app);

		// Build fields, the Android ID twice (the second time joined with the serial), and null
		// install and code values in this environment.
		assertEquals("model=" + Build.MODEL + ", ver=" + Build.VERSION.RELEASE + ", user=" + Build.USER
				+ ", aId=a1b2, dId=a1b2:" + Build.SERIAL + ", install=null, code=null", strId);
		// assertSame shows the second call returns the cached g_strDeviceInstance instead of
		// building a new string, which is why tearDown clears it.
		assertSame(strId, VeenaNeteyeLauncher.getDeviceInstanceId(m_app));
	}
}
