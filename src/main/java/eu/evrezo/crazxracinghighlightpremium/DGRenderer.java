/*
 * Connects a GLSurfaceView render thread to a native game engine. The surface callbacks record the
 * size and initialize the engine once. After that, each frame runs the native loop and then sleeps
 * to keep roughly a 16 ms frame time. Engine requests that need the UI thread (dialogs, music,
 * video, exit, accelerometer) are packed into Messages with a numeric what code and bundle keys
 * and posted to ActivityPlay.mHandler. Pausing and resuming share one static flag that switches
 * the native update mode and the ActivityPlay music player together.
 */
package eu.evrezo.crazxracinghighlightpremium;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DGRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Holds 320x240 until onSurfaceChanged reports a nonzero size; CheckInit passes these values
	 * to AndroidInit, so they must be set before it runs.
	 */
	public static int m_Width = 320;
	public static int m_Height = 240;
	/**
	 * Millisecond timestamps from System.currentTimeMillis. A start time of 0 makes the first
	 * delta very large, so the first frame never sleeps.
	 */
	static long m_StartTime=0, m_EndTime, m_DeltaTime;
	
	/**
	 * Makes CheckInit call AndroidInit only once per renderer, and tells onSurfaceCreated whether
	 * the engine already has textures to reload.
	 */
	private boolean m_EngineInitialized = false;
	Activity m_Activity;
	/**
	 * Static, so every renderer instance and both static pause methods see the same state.
	 */
	private static boolean m_PauseRender = false;

	
	/**
	 * Reads the ANDROID_ID setting through the activity's content resolver and sends it to the
	 * native UI. ID is passed through unchanged to say where the text goes.
	 */
	public void SetGameUITextFromDeviceID( int ID ) {
		String UniqueDeviceID = Settings.System.getString(m_Activity.getContentResolver(),Settings.Secure.ANDROID_ID); 
		 
		AndroidSendStrToGameUI(UniqueDeviceID, ID);
	} 
	
	public void SetGameUITextFromFirebaseToken( int ID ) {
		
	} 
	
	
	DGRenderer ( Activity activity ) {
		m_Activity = activity;
		m_EngineInitialized = false;
	}
	
	/**
	 * The flag check makes repeated calls harmless: the loop mode and the music are switched only
	 * on the first pause after a resume. The music is touched only when a player exists and is
	 * playing.
	 */
	public static void PauseRender() {
    	if ( !m_PauseRender ) {
    		
    		m_PauseRender = true;
         	
         	SetAndroidLoop(4);
         	
         	if ( null != ActivityPlay.m_MusicPlayer && ActivityPlay.m_MusicPlayer.isPlaying() ) {
         		ActivityPlay.m_MusicPlayer.pause();
         	}
    	}
    }
    
    /**
     * Mirrors PauseRender: nothing happens unless paused, and music restarts only if a player
     * exists and is stopped.
     */
    public static void ResumeRender() {
    	if  ( m_PauseRender ) {
    		m_PauseRender = false;	
    		
    		SetAndroidLoop(-1);
    		
        	if ( null != ActivityPlay.m_MusicPlayer && !ActivityPlay.m_MusicPlayer.isPlaying() ) {
         		ActivityPlay.m_MusicPlayer.start();
         	}
    	}
    }
	
	/**
	 * These calls run on the render thread, so UI work is posted to the handler instead. The
	 * handler must read the same what code (2) and the "title" and "message" keys.
	 */
	public void ShowDialog( String Title, String Message ) {
		Message MsgShowDialog = ActivityPlay.mHandler.obtainMessage();
		MsgShowDialog.what = 2;
		Bundle bundle=MsgShowDialog.getData(); 
		bundle.putString("title", Title); 
		bundle.putString("message", Message);
		ActivityPlay.mHandler.sendMessage(MsgShowDialog);
	}
	
	
	/**
	 * Posts what code 26, with the "destroy_app" flag telling the handler how far to shut down.
	 */
	public void Exit( boolean DestroyApp ) {
		Message MsgExit = ActivityPlay.mHandler.obtainMessage();
		MsgExit.what = 26;
		Bundle bExit=MsgExit.getData(); 
		bExit.putBoolean( "destroy_app", DestroyApp);
		ActivityPlay.mHandler.sendMessage(MsgExit);
	}
	
	/**
	 * Sent from CheckInit right after AndroidInit, as code 36 with no data, so the UI learns that
	 * engine init has finished.
	 */
	public void EndInit( ) {
		Message end_init = ActivityPlay.mHandler.obtainMessage();
		end_init.what = 36;
		
		ActivityPlay.mHandler.sendMessage(end_init);
	}
	
	public void SetMusicVolume( float vol ) {
		Message MsgVol = ActivityPlay.mHandler.obtainMessage();
		MsgVol.what = 24;
		Bundle bVol=MsgVol.getData(); 
		bVol.putFloat("vol", vol);
		ActivityPlay.mHandler.sendMessage(MsgVol);
	}
	
	public void UseAccelerometer( boolean bUse ) {
		Message MsgAccel = ActivityPlay.mHandler.obtainMessage();
		MsgAccel.what = 39;
		Bundle bAccel=MsgAccel.getData(); 
		bAccel.putBoolean("use_accel", bUse);
		ActivityPlay.mHandler.sendMessage(MsgAccel);
	}
	
	// Platform services below are not available in this build and do nothing.
	public void OpenURL( String URL, boolean bReturn ) {
		
	}
	
	public void OpenKeyboard(int nType) {
		
	}
	
	public void CloseKeyboard(){
		
	}
	public void StartLocation() {
		
	}
	public void StopLocation(){
		
	}
	public void StartVibrate(){
		
	}
	public void SendFacebookMessage( String Picture, String Message  ){
		
	}
	public void StartURL( String URL, float timeout ){
		
	}
	
	/**
	 * Posts code 22 with the address under the "video" key; StopVideo uses code 23.
	 */
	public void PlayVideo(String sURL) {
		Message play_video_msg = ActivityPlay.mHandler.obtainMessage();
		play_video_msg.what = 22;
		Bundle bundle = play_video_msg.getData();
		bundle.putString("video", sURL);
		
		ActivityPlay.mHandler.sendMessage(play_video_msg);
	}
	
	public void StopVideo() {
		Message stop_video_msg = ActivityPlay.mHandler.obtainMessage();
		stop_video_msg.what = 23;
		
		ActivityPlay.mHandler.sendMessage(stop_video_msg);
	}
	
	public void StartURLToTextFile( String URL, String TextFileName, float timeout, String User ){
		
	}
	public void SetScreenBrightness( int value ) {
		
	}
	
	
	/**
	 * Posts code 1 with the address under the "music" key; StopMusic uses code 25.
	 */
	public void PlayMusic( String URL ){
		Message play_music_msg = ActivityPlay.mHandler.obtainMessage();
		play_music_msg.what = 1;
		Bundle bundle = play_music_msg.getData();
		bundle.putString("music", URL );
		
		ActivityPlay.mHandler.sendMessage(play_music_msg);
	}
	public void StopMusic(){
		Message stop_music_msg = ActivityPlay.mHandler.obtainMessage();
		stop_music_msg.what = 25;
		
		ActivityPlay.mHandler.sendMessage(stop_music_msg);
	}
	
	public void DownloadFileFromURL( String URL, float total_timeout, String file_name ){
		
	}
	public void DownloadGameUIMapFromURL( String URL, float total_timeout, String folder_name, int type, int idx ){
		
	}
	
	
	/**
	 * Returns "UserName" when DEVICE_NAME is null or the lookup throws; catching Throwable also
	 * covers errors raised by the lookup itself.
	 */
	public String getUserName(){
		String user_name = "UserName";
		try{ 
			String device_name = Settings.Global.getString(m_Activity.getContentResolver(), Settings.Global.DEVICE_NAME); 
			if ( null != device_name )
				user_name = device_name;
		}catch( Throwable t ) {}
		
		return user_name;
	}
	
	public native void AndroidInit(int width, int height, char  c1, char  c2, String user_name);
	public native void AndroidReLoadAllTextures();
	public native void AndroidOnSurfaceChanged(int width, int height);
	public native void AndroidLoop();
	static native void SetAndroidLoop(int auto_update);
	
	public static native void BackFromJava(int nType);
	public static native void AndroidSendStrToGameUI(String str, int ID);
	static native void AndroidAccelerometer(float x, float y, float z);
	
	public void InitAD( int idx ) {
		
	}
	public void InitRewardAD() {
		
	}
	public void FreeAD() {
		
	}
	public void InitNativeAD( float x, float y, float w, float h ) {
		
	}
	public void FreeNativeAD() {
		
	}
	
	public void FreeRewardAD() {
		
	}
	public void InitInterAD(){
		
	}
	public void FreeInterAD(){
		
	}
	
	public void IsRewardADReady( ) {
		
	}
	
	public void EnableOfferwallAD( ){
		
	}
	
	public void IsOfferwallADReady( ){
		
	}
	
	public void RequestRewardOfferwallAD( String interaction_id ){
		
	}
	
	public void PayoutOfferwallAD( ){
		
	}
	
	public void InAppPayment(final String ID){
		
	}
	
	public void InAppProductData(final String ID){
		
	}
	
	public void InAppCheck( String json_str ){
		
	}
	
	public void GooglePlayGamesInit( boolean bLoginAtStart ) {
		
	}
	
	public void GooglePlayGamesAchievementsShow( ) {
		
	}
	
	public void GooglePlayGamesLeaderboardShow( String sLeaderboardID ) {
		
	}
	
	public void GooglePlayGamesAchievementIncrement( String sID, int steps ){
		
	}
	
	public void GooglePlayGamesLeaderboardSubmit( String sID, int score ){
		
	}
	
	public void GooglePlayGamesAchievementComplete( String sID ){
		
	}
	
	
	/**
	 * For example, a locale country of "FR" becomes 'F','R'. An empty country, such as a
	 * language-only locale, becomes "00".
	 */
	public void CheckInit(){
	
		if ( !m_EngineInitialized ) {
			String country = "00";
			try{
				// Before Android N, the single locale field is used; from N on, the first entry of
				// the locale list is used.
				if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
					country = m_Activity.getResources().getConfiguration().locale.getCountry();
				}else{ 
					country = m_Activity.getResources().getConfiguration().getLocales().get(0).getCountry();
				}
				if ( country.length() < 2 )
					country = "00"; 				
			}catch( Throwable y ) {
				
			}
			
			// The country code is passed as two chars, so country must hold at least two characters;
			// any lookup failure or shorter code falls back to "00".
			AndroidInit (m_Width, m_Height, country.charAt(0), country.charAt(1), getUserName() );
    		// Resetting the start time to 0 keeps the first frame after init from sleeping.
    		m_StartTime=0;
    		EndInit();
    		m_EngineInitialized = true;
		}
	}	
	
	// The following methods implement the renderer interface.
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        
        if (m_EngineInitialized) {
			// A recreated surface has lost its textures.
			AndroidReLoadAllTextures();
		}
		
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	// A zero width or height is ignored, so neither the stored size nor init can receive an
    	// empty surface.
    	if ( w != 0 && h != 0 ) {

			m_Width = w;
    		m_Height = h;
    		
    		// Continuous mode keeps onDrawFrame, and therefore AndroidLoop, running without
    		// explicit render requests.
    		ActivityPlay.mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    		
    		AndroidOnSurfaceChanged(w,h);
			
    		// On the first size change, AndroidOnSurfaceChanged reaches the engine before
    		// AndroidInit. Later changes find m_EngineInitialized set and skip init.
    		CheckInit();
    	}
    }

    public void onDrawFrame(GL10 gl) {
    	
    	AndroidLoop();
    	
    	m_EndTime = System.currentTimeMillis();
    	
    	m_DeltaTime = m_EndTime-m_StartTime;
    	
    	// If AndroidLoop plus the time since the last frame took 10 ms, the thread sleeps 6 ms; at
    	// 16 ms or more it does not sleep. An interrupt only cuts the sleep short.
    	if (m_DeltaTime < 16) {
    		try {
    			Thread.sleep(16 - m_DeltaTime);
    		} catch (InterruptedException e) {
    		}
    	}
    	
    	// The time is taken after the sleep, so the next delta counts only the next frame's work
    	// and the wait between callbacks.
    	m_StartTime = System.currentTimeMillis();
    }
}
