/*
 * Downloads params[0] (a URL) to the path params[1] on a background thread. A partial wake lock
 * and the given ProgressDialog are held from onPreExecute until onPostExecute or onCancelled. The
 * result is null on success and a String describing the error on failure. When the context is a
 * HomeActivity, the APK at the fixed path DriverApp.apk on external storage must carry the app's
 * own signing certificates before installAPKFile is called. Failures clear HomeActivity's update
 * flags. The optional afterDownload callback receives onSuccess(null) or onFailed().
 */
package com.lorvitro.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import com.lorvitro.interfaces.AbstractCallback;
import com.lorvitro.rocab.HomeActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadFile extends AsyncTask<Object, Object, Object> {
	
	private Context context;
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog mProgressDialog;
	/**
	 * Set through setAfterDownload before execute(); it may stay null, in which case no callback
	 * is made.
	 */
	AbstractCallback afterDownload;

	public DownloadFile(Context context, ProgressDialog mProgressDialog) {
		this.context = context;
		this.mProgressDialog = mProgressDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The wake lock is tagged with this class's name so it can be identified in power
		// diagnostics.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();
		mProgressDialog.show();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		mWakeLock.release();
		mProgressDialog.dismiss();

		// Any non-null result is an error text from doInBackground, such as an HTTP status line or
		// an exception string.
		if(result!=null)
		{
			if(afterDownload!=null)
			{
				afterDownload.onFailed();
			}

			if (context instanceof HomeActivity)
			{
				((HomeActivity) context).updateAppCalled=false;
				HomeActivity.callUpdateService=false;
			}
		}
		else
		{
			Toast.makeText(context,"File downloaded",Toast.LENGTH_SHORT).show();

			if(afterDownload!=null)
			{
				afterDownload.onSuccess(null);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		mWakeLock.release();
		mProgressDialog.dismiss();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		// values[0] is the Integer percentage published from doInBackground, from 0 to 100.
		mProgressDialog.setProgress((Integer) values[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(params[0].toString());
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
			// When the server sends no length, this is -1. No progress is published then, and the
			// dialog keeps its initial mode.
			int fileLength = connection.getContentLength();
			input = connection.getInputStream();
			output = new FileOutputStream(params[1].toString());
			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					input.close();
					// The method returns early on cancellation. AsyncTask then calls onCancelled
					// instead of onPostExecute, which releases the wake lock.
					return null;
				}
				total += count;
				if (fileLength > 0)
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}

			output.close();
			// Set to null so the finally block does not close the stream a second time.
			output = null;

			if (context instanceof HomeActivity)
			{
				String apkPath = Environment.getExternalStorageDirectory() + "/DriverApp.apk";
				if (!hasSameSignerAsApp(apkPath))
				{
					return "Downloaded file is not signed with the application certificate";
				}
				((HomeActivity) context).installAPKFile(apkPath);

			}

		} catch (Exception e) {

			if (context instanceof HomeActivity)
			{
				((HomeActivity) context).updateAppCalled=false;
				HomeActivity.callUpdateService=false;
			}
			// The exception's text becomes the failure result, which onPostExecute reports through
			// onFailed.
			return e.toString();

		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * Compares the archive's certificates with those of the installed app as sets, so order and
	 * duplicates don't matter. It returns false if the archive can't be parsed, either side has no
	 * certificates, or the app's own package is not found.
	 */
	private boolean hasSameSignerAsApp(String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setAfterDownload(AbstractCallback afterDownload) {
		this.afterDownload = afterDownload;
	}
}
