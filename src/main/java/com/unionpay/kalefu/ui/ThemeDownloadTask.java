/*
 * Downloads the theme zip from the theme's URL into a "colorFul" folder under ThemeUtils' storage
 * directory, saving it under the given file name. Each chunk written posts MSG_DOWNLOAD_PROGRESS
 * with the running percentage to the button's handler, which finishes the download in the UI once
 * it sees 100. A non-200 response or any I/O failure calls downloadEnded and posts
 * MSG_DOWNLOAD_FAILED instead, and the handler then deletes the partial file. On success the file
 * path is stored on the theme.
 */
package com.unionpay.kalefu.ui;

import android.os.Message;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

final class ThemeDownloadTask implements Runnable {
	final MenuLeftThemeButton button;
	final String fileName;

	ThemeDownloadTask(MenuLeftThemeButton button, String fileName) {
		this.button = button;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		InputStream in = null;
		FileOutputStream fout = null;
		BufferedOutputStream bout = null;
		File themeFile;
		try {
			URL url = new URL(button.theme.getTextOne());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000); // 5秒
			connection.connect();
			if (connection.getResponseCode() == 200) {
				in = url.openStream();
				long contentLength = connection.getContentLength();
				connection.disconnect();
				if (in == null) return;

				byte[] buffer = new byte[1024];
				File colorFulDir = new File(ThemeUtils.getStorageDir(button.context), "colorFul");
				if (!colorFulDir.exists()) {
					colorFulDir.mkdir();
				}
				// An existing file with the same name is reused, and FileOutputStream truncates
				// it, so each download starts writing from the beginning.
				themeFile = new File(colorFulDir.getPath(), fileName);
				if(!themeFile.exists()){
					themeFile.createNewFile();
				}
				fout = new FileOutputStream(themeFile);
				bout = new BufferedOutputStream(fout);
				long total = 0l;
				int bytesRead = 0;
                while (true) {
                    // Reads up to 1024 bytes per pass into the shared buffer and writes exactly
                    // the bytes read to the file stream.
                    bytesRead = in.read(buffer);
                    if (bytesRead == -1) break;
                    fout.write(buffer, 0, bytesRead);
                    total += bytesRead;
                    Message msg = this.button.handler.obtainMessage(MenuLeftThemeButton.MSG_DOWNLOAD_PROGRESS);
                    // Percentage is bytes so far over content length, truncated to int, e.g. 3072
                    // of 10240 bytes gives 30; one message is sent per chunk, so the same value
                    // can repeat.
                    double value = (double) total / contentLength * 100;
                    msg.arg1 = (int) value;
                    this.button.handler.sendMessage(msg);
                }
                // Reached only after the read loop hits end of stream, so the path is recorded
                // only once the whole body has been written.
                button.theme.setPath(themeFile.getPath());
            } else {
            	this.button.downloadEnded();
                this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_DOWNLOAD_FAILED);
            }
			
		} catch (SocketTimeoutException ex) {
			// Timeouts, malformed URLs and other I/O errors are handled the same way, ending the
			// download and reporting one failure message.
			this.button.downloadEnded();
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_DOWNLOAD_FAILED);
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
        	this.button.downloadEnded();
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_DOWNLOAD_FAILED);
            ex.printStackTrace();
        } catch (IOException ex) {
        	this.button.downloadEnded();
            this.button.handler.sendEmptyMessage(MenuLeftThemeButton.MSG_DOWNLOAD_FAILED);
            ex.printStackTrace();
        } finally {
        	// Errors while closing are caught and only call downloadEnded, so cleanup never throws
        	// out of run.
        	try {
        		if (in != null) in.close();
        		try {
        			if (fout != null) fout.close();
        			if (bout != null) bout.close();
        		} catch (Exception ex) {
        			this.button.downloadEnded();
        		}
        	} catch (Exception ex) {
        		this.button.downloadEnded();
        	}
        }
	}
}
