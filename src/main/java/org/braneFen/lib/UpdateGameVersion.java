/*
 * Downloads an APK over HTTP on a background thread and passes the finished file to the system
 * package installer. downloadApk records the URL and file name, sets the target folder to ZYL
 * under external storage, and starts DownloadApkThread. That thread streams the body to disk,
 * reports percent progress to native code through nativeOnDownloadProgressCall, and calls
 * installApk once the stream ends. The m_ fields are written by the caller and read by the
 * download thread.
 */
package org.braneFen.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateGameVersion 
{
	private static final String TAG = "UpdateGameVersion";
	
	/**
	 * Highest percent already reported; progress is sent only when it rises, so each percent value
	 * goes out at most once.
	 */
	private int m_progress;                            // 进度
	private boolean m_cancelUpdate = false;            // 取消更新
	private String m_apkPath;              // 客户端更新路径
	
	private String m_apkFileName;                     // APK文件名
	private String m_apkUrl;                           // 更新APK的URL路径
	
	private Context m_context = null;                  // 上下文

	public UpdateGameVersion( Context context ) 
	{
		m_progress = 0;
		m_context = context;
	}
	
	
	
	/**
	 * Starts the installer view only when apkPath/apkFileName exists; a missing file does nothing.
	 * It also overwrites m_apkPath and m_apkFileName.
	 */
	public void installApk( String apkPath, String apkFileName )
	{
		m_apkPath = apkPath;
		m_apkFileName = apkFileName;
		
		Log.i(TAG, "installApk->"+apkPath+"/"+apkFileName);
		
	    File file = new File(apkPath, apkFileName );
	    if(file.exists())
	    {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	        m_context.startActivity(intent);
	    }
	}
	
	
	public void downloadApk(String apkUrl, String apkFileName, String apkDownloadPath)
	{
		m_apkUrl = apkUrl;
		m_apkFileName = apkFileName;
		
		String sdPath = Environment.getExternalStorageDirectory() + "/";
		m_apkPath = sdPath + "ZYL";
		
		Log.i(TAG, m_apkPath );
		
		new DownloadApkThread().start();
	}
	
	
	/**
	 * 下载文件的线程
	 */
	private class DownloadApkThread extends Thread
	{
		@Override
		public void run()
		{
			File apkFile = null;
			try 
			{	
				URL url = new URL(m_apkUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				
				conn.connect();
				int length = conn.getContentLength();
				InputStream ins = conn.getInputStream();
				
				File file = new File( m_apkPath );
				if( !file.exists() )
				{
					file.mkdir();
				}
				
				apkFile = new File( m_apkPath, m_apkFileName );
				FileOutputStream fos = new FileOutputStream(apkFile);
				
				boolean saveOver = false;
				int count = 0;
	            int numread = 0;
	            byte buf[] = new byte[100*1024];
			    
				do 
				{
				    // 读取文件内容
					numread = ins.read(buf);
					// Math.max keeps the -1 that read returns at end of stream from lowering the
					// byte count.
					count += Math.max(numread, 0);
					
					// 更新进度
					int progress = (int)(((float)count / length) * 100);
					if( m_progress < progress )
					{
						m_progress = progress;
						
						// 100 is held back here and sent only by the end-of-stream branch below,
						// so native code sees 100 once the whole body has been read.
						if( m_progress < 100 )
						{
							nativeOnDownloadProgressCall( m_progress, count , length);
						}
					}
					
					// 下载完成
					if( numread <= 0 )
					{
						nativeOnDownloadProgressCall( 100, count , length);
						saveOver = true;
					}
					
					// Leaving before fos.write matters because write with a length of -1 would
					// throw.
					if( numread < 0 )
					{
						break;
					}
					
					fos.write(buf, 0, numread);
				} 
				while (!m_cancelUpdate);
				
				//断开连接
				conn.disconnect();
				
				fos.close();
				ins.close();
				
				// Only a stream read to its end triggers the install; a cancelled loop leaves the
				// partial file in place.
				if( saveOver )
				{
					// 下载完成
					installApk( m_apkPath, m_apkFileName );
				}
			} 
			catch( MalformedURLException e )
			{
				e.printStackTrace();
			}
			
			catch (IOException e) 
			{
				e.printStackTrace();
				
				// 删除未下载完的文件
				if( apkFile != null )
				{
					// On an IO failure the partial file is deleted so no truncated APK stays in
					// the folder.
					apkFile.delete();
				}
			}
		}
	}
	
	
	/**
	 * Implemented in native code; the arguments passed are percent, bytes received so far, then
	 * the content length.
	 */
	public native static void nativeOnDownloadProgressCall( int progress , int totalSize, int fileSize );
}
