package com.qihoo360.browser.updater;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.qihoo.androidpadbrowser.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks the update server for a newer version, downloads its package and, once Md5CheckThread has
 * hashed it, hands a package whose MD5 matches the server's to the installer.
 */
public final class UpdateManager {
	static long startDelay = 60 * 1000L;
	static long checkInterval = 24 * 60 * 60 * 1000L;

	private static UpdateManager instance;
	private Context context;
	private String serverMd5;

	private UpdateManager(Context context) {
		this.context = context;
		context.registerReceiver(new Md5CheckReceiver(this), new IntentFilter("UPDATER_BROADCAST_INENT"));
		new NetworkWatchThread(context).start();
	}

	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The server is the test setting's address when there is one. Its answer is "version=",
	 * "url=" and "md5=" lines; only a higher version is downloaded.
	 */
	public final void checkUpdate() {
		try {
			String server = UpdaterUtils.readTestFile().trim();
			if (server.length() == 0) {
				server = context.getString(R.string.update_server_url);
			}
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			String query = "version=" + current + "&sign=" + UpdaterUtils.buildSignature();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(server + "?" + UrlEncoder.encode(query)).openStream()));
			int version = 0;
			String packageUrl = null;
			String md5 = null;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("version=")) {
					version = Integer.parseInt(line.substring(8).trim());
				} else if (line.startsWith("url=")) {
					packageUrl = line.substring(4).trim();
				} else if (line.startsWith("md5=")) {
					md5 = line.substring(4).trim();
				}
			}
			reader.close();
			if (version > current && packageUrl != null && md5 != null) {
				File file = new File(Environment.getExternalStorageDirectory(), "qihoo_browser/update.apk");
				file.getParentFile().mkdirs();
				InputStream in = new URL(packageUrl).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
				serverMd5 = md5;
				Md5Utils.startCheck(context, file.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A matching package goes to the installer; any other is deleted. */
	final void onMd5Checked(String md5, String path) {
		if (md5.equalsIgnoreCase(serverMd5)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			new File(path).delete();
		}
	}
}
