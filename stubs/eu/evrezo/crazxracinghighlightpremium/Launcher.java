// The start, standing in for the device: launches the app's launcher activity, plays the GL
// thread's part (Robolectric never runs it) and prints the engine's calls.
package eu.evrezo.crazxracinghighlightpremium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityPlay activity = (ActivityPlay) Robolectric.buildActivity(activityClass, launch).setup().get();
		
		DGRenderer renderer = activity.m_Renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1280, 720);
		for ( int frame = 0; frame < 3; frame++ )
			renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		
		for ( String call : ShadowDGRenderer.m_Calls )
			System.out.println("engine: " + call);
		System.out.println("loading indicator shown: " + (activity.m_Loading.getVisibility() == View.VISIBLE));
	}
}
