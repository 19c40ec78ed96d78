package eu.evrezo.crazxracinghighlightpremium;

import android.app.Activity;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ActivityPlay extends Activity {
	
	static {
		System.loadLibrary("dgengine");
	}
	
	public static MediaPlayer m_MusicPlayer;
	public static GLSurfaceView mGLView;
	public static Handler mHandler;
	
	DGRenderer m_Renderer;
	FrameLayout m_Layout;
	ProgressBar m_Loading;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		// DGRenderer's requests arrive here as messages whose what code selects the action.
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
		m_Layout.addView(m_Loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(m_Layout);
	}
	
	void HandleRequest( int what, Bundle data ) {
		switch ( what ) {
		case 36: // EndInit
			m_Loading.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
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
