/*
 * Drives ActivityPlay and its DGRenderer under Robolectric, where each engine call is recorded by
 * ShadowDGRenderer as a line of its name and arguments in the shared m_Calls list that the tests
 * compare. The renderer's GL callbacks are called directly on the test thread. Requests that reach
 * the activity through its main-looper handler take effect only after RunLooper idles that looper.
 * Each test starts from a fully set-up activity and an empty call list, and reads static fields
 * such as m_MusicPlayer and mGLView straight from ActivityPlay.
 */
package eu.evrezo.crazxracinghighlightpremium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.shadows.ShadowMediaPlayer.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayTest {
	
	ActivityController<ActivityPlay> m_Controller;
	ActivityPlay m_Activity;
	DGRenderer m_Renderer;
	/**
	 * The same static list the shadow writes to, so it lives on across tests and activity
	 * instances.
	 */
	List<String> m_Calls = ShadowDGRenderer.m_Calls;
	
	@Before
	public void SetUp() {
		m_Controller = Robolectric.buildActivity(ActivityPlay.class).setup();
		m_Activity = m_Controller.get();
		m_Renderer = m_Activity.m_Renderer;
		// Cleared after setup so that calls made during setup or by earlier tests don't show.
		m_Calls.clear();
	}
	
	void RunLooper() {
		// Runs every message posted to the main looper so far, including queued handler requests.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void StartShowsGameViewUnderLoadingIndicator() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher entry must be ActivityPlay.
		assertEquals(ActivityPlay.class.getName(), launch.getComponent().getClassName());
		assertTrue(ActivityPlay.mGLView.isShown());
		assertTrue(m_Activity.m_Loading.isShown());
	}
	
	@Test
	public void EngineInitRunsOnceOnFirstNonZeroSize() {
		Settings.Global.putString(m_Activity.getContentResolver(), Settings.Global.DEVICE_NAME, "Ann");
		// A zero width leaves the engine untouched: no resize and no init.
		m_Renderer.onSurfaceChanged(null, 0, 480);
		assertEquals(List.of(), m_Calls);
		
		m_Renderer.onSurfaceChanged(null, 800, 480);
		// Init has run, but the indicator is hidden by a request queued on the main looper, so it
		// stays visible until the looper runs.
		assertEquals(View.VISIBLE, m_Activity.m_Loading.getVisibility());
		RunLooper();
		assertEquals(View.GONE, m_Activity.m_Loading.getVisibility());
		
		m_Renderer.onSurfaceChanged(null, 1024, 600);
		// The first non-zero size sends a resize and then init, with country US from the default
		// locale and the device name set above; a later size change only resizes.
		assertEquals(List.of("AndroidOnSurfaceChanged 800 480", "AndroidInit 800 480 US Ann", "AndroidOnSurfaceChanged 1024 600"), m_Calls);
	}
	
	@Test
	@Config(qualifiers = "fr")
	public void EngineInitWithoutCountryOrUserNameGivesDefaults() {
		m_Renderer.onSurfaceChanged(null, 800, 480);
		// The bare fr locale has no country and no device name is set, so init gets 00 and
		// UserName; index 1 skips the resize call at index 0.
		assertEquals("AndroidInit 800 480 00 UserName", m_Calls.get(1));
	}
	
	@Test
	public void SurfaceRecreatedAfterInitReloadsTextures() {
		// Before init, a new surface reloads nothing.
		m_Renderer.onSurfaceCreated(null, null);
		assertEquals(List.of(), m_Calls);
		m_Renderer.onSurfaceChanged(null, 800, 480);
		m_Calls.clear();
		// Once init has run, a recreated surface makes the engine reload all textures.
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
		// Two frames must span at least 15 ms, close to one 60-per-second interval of about 16.7
		// ms, so frames drawn back to back with no pacing would fail.
		assertTrue(System.nanoTime() - start >= 15_000_000);
		assertEquals(List.of("AndroidLoop", "AndroidLoop"), m_Calls);
	}
	
	@Test
	public void PauseAndResumeReachTheEngineOnceEach() {
		m_Controller.pause();
		// Each direct call repeats the lifecycle call just before it, and the expected list has
		// one line per state, so a repeat must not reach the engine again.
		DGRenderer.PauseRender();
		m_Controller.resume();
		DGRenderer.ResumeRender();
		assertEquals(List.of("SetAndroidLoop 4", "SetAndroidLoop -1"), m_Calls);
	}
	
	@Test
	public void DeviceIdGoesToGameUI() {
		// The ID given is sent back alongside the device ID string.
		Settings.System.putString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		m_Renderer.SetGameUITextFromDeviceID(7);
		assertEquals(List.of("AndroidSendStrToGameUI a1b2c3 7"), m_Calls);
	}
	
	@Test
	public void MusicPlaysFollowsVolumeAndPauseAndStops() {
		// Robolectric's media shadow needs each source declared: music.ogg lasts 60 s and prepares
		// at once, and missing.ogg throws IOException when set.
		addMediaInfo(DataSource.toDataSource("music.ogg"), new MediaInfo(60000, 0));
		addException(DataSource.toDataSource("missing.ogg"), new IOException());
		m_Renderer.PlayMusic("music.ogg");
		// Queued after PlayMusic, so when the looper runs the player already exists and the volume
		// is not dropped by the null check.
		m_Renderer.SetMusicVolume(0.5f);
		RunLooper();
		MediaPlayer player = ActivityPlay.m_MusicPlayer;
		assertTrue(player.isPlaying());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
		assertEquals(0.5f, shadowOf(player).getRightVolume(), 0);
		// Pausing the activity is expected to stop playback, and resuming to restart the same
		// player.
		m_Controller.pause();
		assertFalse(player.isPlaying());
		m_Controller.resume();
		assertTrue(player.isPlaying());
		
		m_Renderer.StopMusic();
		RunLooper();
		assertNull(ActivityPlay.m_MusicPlayer);
		m_Renderer.PlayMusic("music.ogg");
		// The two requests run in order: the second stops and releases the first player, then its
		// source fails, so no player remains.
		m_Renderer.PlayMusic("missing.ogg");
		RunLooper();
		assertNull(ActivityPlay.m_MusicPlayer);
	}
	
	@Test
	public void DialogShowsUntilOk() {
		m_Renderer.ShowDialog("Race", "Lap record");
		RunLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Race", shadowOf(dialog).getTitle().toString());
		assertEquals("Lap record", shadowOf(dialog).getMessage().toString());
		// OK has no listener of its own, so the click only dismisses the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RunLooper();
		assertFalse(dialog.isShowing());
	}
	
	@Test
	public void VideoPlaysOverGameViewUntilDoneOrStopped() {
		m_Renderer.PlayVideo("intro.mp4");
		RunLooper();
		VideoView video = m_Activity.m_Video;
		assertEquals("intro.mp4", shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		// The GL view, the loading indicator and the video.
		assertEquals(3, m_Activity.m_Layout.getChildCount());
		// Ending playback by hand removes the video from the layout.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(2, m_Activity.m_Layout.getChildCount());
		
		m_Renderer.PlayVideo("intro.mp4");
		// Both requests queue before the looper runs, so the video is added and then removed in
		// turn, leaving the two original children.
		m_Renderer.StopVideo();
		RunLooper();
		assertEquals(2, m_Activity.m_Layout.getChildCount());
	}
	
	@Test
	public void ExitFinishesOnlyWhenDestroyingTheApp() {
		m_Renderer.Exit(false);
		RunLooper();
		// Exit(false) only moves the task to the back.
		assertFalse(m_Activity.isFinishing());
		m_Renderer.Exit(true);
		RunLooper();
		assertTrue(m_Activity.isFinishing());
	}
	
	@Test
	public void AccelerometerReadingsReachTheEngineWhileUsed() {
		SensorManager sensors = (SensorManager) m_Activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		m_Renderer.UseAccelerometer(true);
		RunLooper();
		// The values 1, 2 and 3 arrive at the engine as x, y and z.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {1, 2, 3}).build());
		assertEquals(List.of("AndroidAccelerometer 1.0 2.0 3.0"), m_Calls);
		m_Renderer.UseAccelerometer(false);
		RunLooper();
		// Turning the accelerometer off unregisters the activity.
		assertFalse(shadowOf(sensors).hasListener(m_Activity));
	}
	
	@Test
	public void BackKeyGoesToTheEngine() {
		m_Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only the down event reaches the engine, as 4, the Back key code; the up event neither
		// adds a call nor finishes the activity.
		m_Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("BackFromJava 4"), m_Calls);
		assertFalse(m_Activity.isFinishing());
	}
}
