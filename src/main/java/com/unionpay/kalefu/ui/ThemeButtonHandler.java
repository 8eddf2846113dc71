/*
 * Main-thread handler that turns messages from the theme download, extract and delete tasks into
 * UI and state changes on a MenuLeftThemeButton. Progress below 100 keeps the button disabled, and
 * at 100 the theme is marked downloaded and ThemeUtils.showUpdateDialog offers to apply it. A
 * successful extraction applies the skin directory, notifies the button's callback and appends the
 * skin to the application's skin records, while a successful delete strips matching records.
 * Failure messages dismiss loading or show a toast, and a failed download also removes the partial
 * zip.
 */
package com.unionpay.kalefu.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.pojo.ProcessingType;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

final class ThemeButtonHandler extends Handler {
    final MenuLeftThemeButton button;

    ThemeButtonHandler( MenuLeftThemeButton button) {
         this.button = button;
    }

    @Override
    public final void handleMessage( Message msg) {
        switch (msg.what) {
            case MenuLeftThemeButton.MSG_DOWNLOAD_PROGRESS:
            	this.button.setEnabled(false);
                // arg1 carries the percentage computed by ThemeDownloadTask from bytes read over
                // content length, e.g. 512 of 2048 bytes gives 25.
                int percent = msg.arg1;
                
                button.progressBar.setProgress(percent);
                // Below 100 the method returns early with the button still disabled; the free icon
                // is hidden the first time progress arrives and left hidden afterwards.
                boolean unfinished = percent < 100;
                this.button.progressBar.setVisibility(unfinished ? View.VISIBLE : View.GONE);
                if (unfinished) {
                 // 下载中...
                    if (button.freeIcon.getVisibility() != View.GONE) {
                    	button.progressBar.setVisibility(View.VISIBLE);
                    	button.freeIcon.setVisibility(View.GONE);
                    }
                    return;
                }
                
                // At 100 the download is complete: both icons are hidden, the theme is flagged
                // downloaded, the button is re-enabled and the user is asked whether to use the
                // theme.
                button.progressBar.setVisibility(View.GONE);
                button.freeIcon.setVisibility(View.GONE);
                button.theme.setDownloaded(true);
                this.button.setEnabled(true);
                this.button.downloadEnded();
                ThemeUtils.showUpdateDialog(this.button.context,
                		this.button.context.getString(R.string.main_theme_use_theme),
                		ProcessingType.CHANGE_THEME, this.button, false, this.button.theme);
                return;
            case MenuLeftThemeButton.MSG_EXTRACTED: // 换肤
            	this.button.setEnabled(true);
                this.button.freeIcon.setVisibility(View.GONE);
            	button.progressBar.setVisibility(View.GONE);
            	button.dismissLoading();//解压完成后，关闭loading
                String currentSkinKey= ThemeUtils.getCurrentSkinKey(button.context);
                String skinInZipDir = null;
                // The skin directory comes from the theme's skin name when getFlagOne is true,
                // otherwise from the zip file name without ".zip", e.g. "blue.zip" gives "blue";
                // with no file name it falls back to an empty string.
                if(this.button.theme.getFlagOne()) {
                    skinInZipDir = this.button.theme.getSkinName();
                } else {
                    String zipFileName = MenuLeftThemeButton.getFileName(this.button.theme.getTextOne());
                    if (zipFileName != null) {
                    	skinInZipDir = zipFileName.replace(".zip", "");
                    } else {
                    	skinInZipDir = "";
                    }
                }
                // Directories containing "skin_kt" are not stored as the last skin; their
                // successful extraction is recorded through saveKtSkinSuccess instead.
                if(skinInZipDir != null && !skinInZipDir.contains("skin_kt")) {
                	button.saveLastSkin(currentSkinKey);
                } else if (skinInZipDir != null) {
                	// 卡通皮肤已解压，以后插入卡通刷卡器直接换上（SkinCheckHandler）
                	ThemeUtils.saveKtSkinSuccess(button.context, true);
                }
                // applySkin and the skin records both get the directory with a trailing "/", so
                // the record comparison below uses the same form.
                ThemeUtils.applySkin(this.button.context, skinInZipDir + "/");
                
                if(this.button.callback != null) {
                	this.button.callback.onComplete();
                }
                
                // The skin record list lives on the application object and is updated only when
                // that object is an HpApplication whose list is non-null.
                Application app =ClientEngine.getInstance().getActivity().getApplication();
                if (app instanceof HpApplication) {
            		HpApplication myApplication = (HpApplication) app;
            		if (myApplication.getSkinRecords() != null) {
            			int size = myApplication.getSkinRecords().size();
            			// 与最后一条记录不同时才追加
            			if (size == 0 || !(skinInZipDir + "/").equals(myApplication.getSkinRecords().get(size - 1))) {
            				myApplication.addSkinRecords(skinInZipDir+"/");
            			}
            		}
            	}
                
                return;
            // Extraction failure only dismisses the loading indicator; the enabled state and icons
            // are left as they were.
            case MenuLeftThemeButton.MSG_EXTRACT_FAILED: // error in unzip
            	button.dismissLoading();//解压出错时，关闭loading
            	break;
            // Marks the theme as not downloaded and restores the free icon and enabled state, so
            // the button looks as it did before the download.
            case MenuLeftThemeButton.MSG_DOWNLOAD_FAILED: // network error
            	this.button.downloadEnded();
                this.button.showToast(this.button.context.getString(R.string.main_net_error));
                this.button.setEnabled(true);
                this.button.theme.setDownloaded(false);
                button.progressBar.setVisibility(View.GONE);
                button.freeIcon.setVisibility(View.VISIBLE);
                // 删除下载了一半的文件（不提示删除成功）
                this.button.getThemeFile(this.button.theme.getTextOne()).delete();
                return;
            case MenuLeftThemeButton.MSG_DELETED: // 删除皮肤成功
            	Application mApplication =ClientEngine.getInstance().getActivity().getApplication();
            	 if (mApplication instanceof HpApplication) {
            		HpApplication myApplication = (HpApplication) mApplication;
            		List<String> skins = myApplication.getSkinRecords();
            		List<String> skinTemp = new ArrayList<String>();
            		// Keeps only records not containing the deleted zip's name without ".zip";
            		// deleting "red.zip" drops "red/" and, since matching is by substring, also
            		// "darkred/". With no file name every record is kept.
            		for(int i = 0; i < skins.size(); i++){
            			skins =  myApplication.getSkinRecords();
            			String str = skins.get(i);
            			
            			String needRemoved = MenuLeftThemeButton.getFileName(this.button.theme.getTextOne());
        				if(needRemoved != null){
        					String currentskin = needRemoved.replace(".zip", "");
        					DebugLog.log("Test", "记录：str="+str+";currentskin="+currentskin);
        					if (!str.contains(currentskin)) {
        						skinTemp.add(str);
        					}
        				}else{
        					skinTemp.add(str);
        				}
            		}
            		
            		// The filtered copy replaces the application's list, then each remaining
            		// record is logged under the "Test" tag.
            		myApplication.setSkinRecords(skinTemp);
            		DebugLog.log("Test", "###################################");
            		for (String string : myApplication.getSkinRecords()) {
            			DebugLog.log("Test", "删除后的皮肤记录："+ string);
            		}
            	}
                 
                // The free icon returns after a successful delete whether or not the application
                // held skin records.
                button.freeIcon.setVisibility(View.VISIBLE);
                this.button.showToast(this.button.context.getString(R.string.main_delete_theme_success));
                break;
            // A failed delete changes no state; it only shows a toast.
            case MenuLeftThemeButton.MSG_DELETE_FAILED: // 删除皮肤失败
                this.button.showToast(this.button.context.getString(R.string.main_delete_theme_fail));
                break;
        }
    }
}
