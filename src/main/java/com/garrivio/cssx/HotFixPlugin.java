/*
 * Prepares the il2cpp library and its global-metadata.dat in the app's files directory and hands
 * both paths to native code. onCreate must run first, because it stores the activity that every
 * path getter uses. If the cached library is missing, copyFromApkBase copies it from the APK's
 * native library directory and copies the metadata from assets; otherwise the files already there
 * are used. Either way the native loader gets both paths and then the HotFixOnFinish callback
 * runs. onDownLoadFile repeats that last step after new files are in place.
 */
package com.garrivio.cssx;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HotFixPlugin {
	private Activity m_Activity; 
	private HotFixOnFinish m_onFinish;
	HotFixPlugin(HotFixOnFinish onFinish){
		this.m_onFinish = onFinish;
	}
	
	public Activity getActivity(){
		return m_Activity;
	}
	public String getSoPath(){
		return m_Activity.getApplicationContext().getFilesDir().getPath() + "/libil2cpp_.so";
	}
	
	public String getMetaPath(){
		return m_Activity.getApplicationContext().getFilesDir().getPath() + "/global-metadata.dat";
	}
	
	public void onCreate(Activity activity){
		m_Activity = activity;
		initAndroidConfigPath();
		
		String cachepath = getSoPath();
		String metapath = getMetaPath();	
		
		// Only the library's presence decides this; the metadata file is not checked on this path.
		if(!FileExist(cachepath)){
			Log.d("YY",cachepath+"  not exist");
			copyFromApkBase();			
		}else {			
			initSoAndMetaFileWhenUpdate(cachepath,metapath);
		}
	}
	
	public void onDownLoadFile(){
		String cachepath = getSoPath();
		String metapath = getMetaPath(); 
		initSoAndMetaFileWhenUpdate(cachepath,metapath);	
	}
	
	public void OnFinish(){
		m_onFinish.OnFinish();
	}
	
	//初始化热更新目录
	private void initAndroidConfigPath(){
	    InitConfigPath(this.getActivity().getApplication().getApplicationContext().getFilesDir().getPath());
	}
	
	Boolean FileExist(String path){
		return new File(path).exists();
	}
	
	private void initSoAndMetaFileWhenUpdate(String cachepath,String metapath){
		InitJl2CppAndMeta(cachepath,metapath);

		// The finish callback fires only after the native init call returns.
		this.OnFinish();
	}

//	判断是32位还是64位系统
	public static native int getArchAbi();

	//绝对路径，应用的files目录
	public static native void InitConfigPath(String path);


	//绝对路径，libil2cpp_.so 与 global-metadata.dat 的位置
	public static native int InitJl2CppAndMeta(String libil2cpppath,String metadatapath);

	static {
			// Loads the native library when the class is initialized, before any native method
			// here can be called.
			System.loadLibrary("il2cpp");
	}	
	
	private void copyFromApkBase(){
		 // Asks the class loader that loaded UnityPlayer for the absolute path of the APK's
		 // libil2cpp_.so.
		 String libpath = ((PathClassLoader) UnityPlayer.class.getClassLoader()).findLibrary("il2cpp_");
	     String cachepath = getSoPath();
	     String metapath = getMetaPath();
	     if (!FileExist(cachepath)) {
			try {
				this.fileCopy(libpath, cachepath);
			} catch (Exception e) {
				// Removes a partial copy so the next onCreate tries again instead of using a
				// truncated library.
				new File(cachepath).delete();
				throw new IllegalStateException("copy of libil2cpp_.so failed", e);
			}
	     }
	     
	     if(!FileExist(metapath)){
	    	 // Try-with-resources closes the asset stream even if the copy fails.
	    	 try(InputStream metastream = m_Activity.getApplicationContext().getResources().getAssets().open("bin/Data/Managed/Metadata/global-metadata.dat")){
    			 this.fileCopyFromStream(metastream, metapath);
	    	 }catch(Exception e){
	    		 // Without the library the next launch copies both again.
	    		 new File(metapath).delete();
	    		 new File(cachepath).delete();
	    		 throw new IllegalStateException("copy of global-metadata.dat failed", e);
	    	 }
	     }
		 
	     initSoAndMetaFileWhenUpdate(cachepath,metapath);
		
	}
	
	/**
	 * Creates missing parent directories and deletes any existing destination before copying; it
	 * returns true or throws IOException.
	 */
	public static boolean fileCopy(String srcFile, String destFile)
            throws IOException {
        File f = new File(destFile);
        if (!f.getParentFile().exists()) {
            Log.d("YY", destFile + " parent dir not exist,create it ");
            f.getParentFile().mkdirs();
        }
        if (f.exists()) {
            Log.d("YY", destFile + " exist,delete it ");
            f.delete();
        }
        InputStream in = new FileInputStream(new File(srcFile));
        byte[] buffertemp = new byte[1024];
        try (in; OutputStream out = new FileOutputStream(f)) {
            int len;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written; a 2500-byte file copies as 1024, 1024 and 452 bytes.
            while ((len = in.read(buffertemp)) != -1) {
                out.write(buffertemp, 0, len);
            }
        }
        return true;
    }
	
	/**
	 * Works like fileCopy but reads from a stream the caller supplies, and this method does not
	 * close that stream.
	 */
	public static boolean fileCopyFromStream(InputStream srcStream, String destFile)
            throws IOException {
		File f = new File(destFile);
        if (!f.getParentFile().exists()) {
            Log.d("YY", destFile + " parent dir not exist,create it ");
            f.getParentFile().mkdirs();
        }
        if (f.exists()) {
            Log.d("YY", destFile + " exist,delete it ");
            f.delete();
        }
        byte[] buffertemp = new byte[1024];
        try (OutputStream out = new FileOutputStream(f)) {
            int len;
            while ((len = srcStream.read(buffertemp)) != -1) {
                out.write(buffertemp, 0, len);
            }
        }
        return true;
    }

	
	
}
