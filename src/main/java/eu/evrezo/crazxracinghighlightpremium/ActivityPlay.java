/*
 * Hosts the game: a GL surface drawn by DGRenderer, with a centred progress bar over it until the
 * engine reports the end of init. Requests arrive as messages on a main-looper handler, where
 * msg.what picks the action and a Bundle carries its arguments; they start and stop looping music
 * and full-screen video, show dialogs, exit, hide the loading indicator and switch the
 * accelerometer. The music player, GL view and handler are static fields, reachable without an
 * activity reference. Sensor readings and the Back key go to DGRenderer's static methods, and
 * pause and resume reach both the GL view and the renderer.
 */
package eu.evrezo.crazxracinghighlightpremium;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class ActivityPlay extends Activity implements SensorEventListener {
	
	static {
		// Runs when the class is initialised, before onCreate builds the renderer.
		System.loadLibrary("dgengine");
	}
	
	/**
	 * Null while no music plays; set only once prepare and start have both succeeded.
	 */
	public static MediaPlayer m_MusicPlayer;
	public static GLSurfaceView mGLView;
	public static Handler mHandler;
	
	DGRenderer m_Renderer;
	FrameLayout m_Layout;
	ProgressBar m_Loading;
	VideoView m_Video;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		// Bound to the main looper so requests posted from any thread run on the UI thread, where
		// views and dialogs may be touched.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage( Message msg ) {
				HandleRequest(msg.what, msg.getData());
			}
		};
		
		m_Renderer = new DGRenderer(this);
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(m_Renderer);
		
		m_Loading = new ProgressBar(this);
		m_Layout = new FrameLayout(this);
		m_Layout.addView(mGLView);
		// Added after the GL view, so it is drawn over it, centred at its natural size.
		m_Layout.addView(m_Loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(m_Layout);
	}
	
	void HandleRequest( int what, Bundle data ) {
		switch ( what ) {
		case 1: // PlayMusic
			// Any earlier track is stopped and released first, so m_MusicPlayer never holds more
			// than one player.
			StopMusic();
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(data.getString("music"));
				player.setLooping(true);
				player.prepare();
				player.start();
				m_MusicPlayer = player;
			} catch ( Exception e ) {
				// A source that can't be opened leaves no player, and the game goes on.
				player.release();
			}
			break;
		case 2: // ShowDialog
			new AlertDialog.Builder(this).setTitle(data.getString("title")).setMessage(data.getString("message"))
				.setPositiveButton(android.R.string.ok, null).show();
			break;
		case 22: // PlayVideo
			StopVideo();
			m_Video = new VideoView(this);
			// When the video ends by itself it removes itself from the layout, exactly as a
			// StopVideo request would.
			m_Video.setOnCompletionListener(mp -> StopVideo());
			// Added last, so the video covers both the GL view and the progress bar.
			m_Layout.addView(m_Video);
			m_Video.setVideoPath(data.getString("video"));
			m_Video.start();
			break;
		case 23: // StopVideo
			StopVideo();
			break;
		case 24: // SetMusicVolume
			// Ignored while no music plays; the one value sets both the left and the right
			// channel.
			if ( null != m_MusicPlayer )
				m_MusicPlayer.setVolume(data.getFloat("vol"), data.getFloat("vol"));
			break;
		case 25: // StopMusic
			StopMusic();
			break;
		case 26: // Exit
			// True ends the activity; false only sends the task to the background and keeps it
			// alive.
			if ( data.getBoolean("destroy_app") )
				finish();
			else
				moveTaskToBack(true);
			break;
		case 36: // EndInit
			m_Loading.setVisibility(View.GONE);
			break;
		case 39: // UseAccelerometer
			SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
			if ( data.getBoolean("use_accel") )
				sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			else
				sensors.unregisterListener(this);
			break;
		}
	}
	
	/**
	 * Releasing frees the player's resources, and clearing the field makes later calls do nothing.
	 */
	static void StopMusic() {
		if ( null != m_MusicPlayer ) {
			m_MusicPlayer.stop();
			m_MusicPlayer.release();
			m_MusicPlayer = null;
		}
	}
	
	void StopVideo() {
		if ( null != m_Video ) {
			m_Video.stopPlayback();
			m_Layout.removeView(m_Video);
			m_Video = null;
		}
	}
	
	@Override
	public void onSensorChanged( SensorEvent event ) {
		// Values 0, 1 and 2 are the x, y and z acceleration.
		DGRenderer.AndroidAccelerometer(event.values[0], event.values[1], event.values[2]);
	}
	
	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy ) {
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// The engine decides what Back does; it answers with Exit when it wants to leave.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			DGRenderer.BackFromJava(keyCode);
			// Returning true consumes the key, so the default Back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both the GL thread and the engine's render state follow the activity lifecycle.
		mGLView.onPause();
		DGRenderer.PauseRender();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		DGRenderer.ResumeRender();
	}
}
