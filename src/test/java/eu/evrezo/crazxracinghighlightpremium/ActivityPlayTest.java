package eu.evrezo.crazxracinghighlightpremium;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayTest {
	
	ActivityController<ActivityPlay> m_Controller;
	ActivityPlay m_Activity;
	DGRenderer m_Renderer;
	List<String> m_Calls = ShadowDGRenderer.m_Calls;
	
	@Before
	public void SetUp() {
		m_Controller = Robolectric.buildActivity(ActivityPlay.class).setup();
		m_Activity = m_Controller.get();
		m_Renderer = m_Activity.m_Renderer;
		m_Calls.clear();
	}
	
	void RunLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void StartShowsGameViewUnderLoadingIndicator() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(ActivityPlay.class.getName(), launch.getComponent().getClassName());
		
		ActivityPlay activity = Robolectric.buildActivity(ActivityPlay.class, launch).setup().get();
		assertTrue(ActivityPlay.mGLView.isShown());
		assertTrue(activity.m_Loading.isShown());
	}
	
	@Test
	public void EngineInitRunsOnceOnFirstNonZeroSize() {
		ContentResolver resolver = m_Activity.getContentResolver();
		Settings.System.putString(resolver, Settings.System.NAME, "Ann");
		m_Renderer.onSurfaceChanged(null, 0, 480);
		assertEquals(List.of(), m_Calls);
		
		m_Renderer.onSurfaceChanged(null, 800, 480);
		assertEquals(View.VISIBLE, m_Activity.m_Loading.getVisibility());
		RunLooper();
		assertEquals(View.GONE, m_Activity.m_Loading.getVisibility());
		
		m_Renderer.onSurfaceChanged(null, 1024, 600);
		assertEquals(List.of("AndroidOnSurfaceChanged 800 480", "AndroidInit 800 480 US Ann", "AndroidOnSurfaceChanged 1024 600"), m_Calls);
	}
	
	@Test
	@Config(qualifiers = "fr")
	public void EngineInitWithoutCountryOrUserNameGivesDefaults() {
		m_Renderer.onSurfaceChanged(null, 800, 480);
		assertEquals("AndroidInit 800 480 00 UserName", m_Calls.get(1));
	}
	
	@Test
	public void SurfaceRecreatedAfterInitReloadsTextures() {
		m_Renderer.onSurfaceCreated(null, null);
		assertEquals(List.of(), m_Calls);
		m_Renderer.onSurfaceChanged(null, 800, 480);
		m_Calls.clear();
		m_Renderer.onSurfaceCreated(null, null);
		assertEquals(List.of("AndroidReLoadAllTextures"), m_Calls);
	}
	
	@Test
	public void FrameRunsEngineLoopNear60PerSecond() {
		m_Renderer.onSurfaceChanged(null, 800, 480);
		m_Calls.clear();
		long start = System.nanoTime();
		m_Renderer.onDrawFrame(null);
		m_Renderer.onDrawFrame(null);
		assertTrue(System.nanoTime() - start >= 15_000_000);
		assertEquals(List.of("AndroidLoop", "AndroidLoop"), m_Calls);
	}
	
	@Test
	public void PauseAndResumeReachTheEngineOnceEach() {
		m_Controller.pause();
		DGRenderer.PauseRender();
		m_Controller.resume();
		DGRenderer.ResumeRender();
		assertEquals(List.of("SetAndroidLoop 4", "SetAndroidLoop -1"), m_Calls);
	}
	
	@Test
	public void DeviceIdGoesToGameUI() {
		Settings.System.putString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		m_Renderer.SetGameUITextFromDeviceID(7);
		assertEquals(List.of("AndroidSendStrToGameUI a1b2c3 7"), m_Calls);
	}
}
