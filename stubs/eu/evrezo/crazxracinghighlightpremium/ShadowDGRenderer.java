// Stands in for the native engine library (libdgengine), which is not built here: Robolectric
// sends DGRenderer's native methods to this shadow, which records each call as a line of its
// name and arguments.
package eu.evrezo.crazxracinghighlightpremium;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DGRenderer.class)
public class ShadowDGRenderer {
	
	public static final List<String> m_Calls = new ArrayList<>();
	
	@Implementation
	protected void AndroidInit( int width, int height, char c1, char c2, String user_name ) {
		m_Calls.add("AndroidInit " + width + " " + height + " " + c1 + c2 + " " + user_name);
	}
	
	@Implementation
	protected void AndroidReLoadAllTextures() {
		m_Calls.add("AndroidReLoadAllTextures");
	}
	
	@Implementation
	protected void AndroidOnSurfaceChanged( int width, int height ) {
		m_Calls.add("AndroidOnSurfaceChanged " + width + " " + height);
	}
	
	@Implementation
	protected void AndroidLoop() {
		m_Calls.add("AndroidLoop");
	}
	
	@Implementation
	protected static void SetAndroidLoop( int auto_update ) {
		m_Calls.add("SetAndroidLoop " + auto_update);
	}
	
	@Implementation
	protected static void BackFromJava( int nType ) {
		m_Calls.add("BackFromJava " + nType);
	}
	
	@Implementation
	protected static void AndroidSendStrToGameUI( String str, int ID ) {
		m_Calls.add("AndroidSendStrToGameUI " + str + " " + ID);
	}
	
	@Implementation
	protected static void AndroidAccelerometer( float x, float y, float z ) {
		m_Calls.add("AndroidAccelerometer " + x + " " + y + " " + z);
	}
}
