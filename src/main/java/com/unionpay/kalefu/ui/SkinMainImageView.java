/*
 * Sets a pressed and normal source image pair on this view from the skin named in its layout tag.
 * Known menu tags get bundled fallback drawable pairs from a lookup table. The tag is reread on
 * every applySkin, so refreshSkin follows changes to the tag.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

import java.util.HashMap;
import java.util.Map;

public class SkinMainImageView extends ImageView implements Skinnable {

	private SkinHelper skinResolver;
	private String skinTag;
	private Map<String, int[]> resourceMap = null;

	public SkinMainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.skinResolver = SkinHelperFactory.getInstance();
		// Keys use the "@src@" spelling, and values are {normal, pressed} drawable ids. The map
		// must be filled before applySkin runs, because applySkin reads it.
		this.resourceMap = new HashMap<String, int[]>();
		this.resourceMap.put("main/menu_ls.png@src@main/menu_lshover.png",
				new int[] { R.drawable.left_announcement,
						R.drawable.left_announcementhover });
		this.resourceMap.put("main/menu_kb.png@src@main/menu_kbhover.png",
				new int[] { R.drawable.menu_kb, R.drawable.menu_kbhover });
		this.resourceMap.put("main/menu_tx.png@src@main/menu_txhover.png",
				new int[] { R.drawable.menu_tx, R.drawable.menu_txhover });
		this.resourceMap.put("main/menu_xh.png@src@main/menu_xhhover.png",
				new int[] { R.drawable.menu_xh, R.drawable.menu_xhhover });
		this.resourceMap.put("main/menu_bz.png@src@main/menu_bzhover.png",
				new int[] { R.drawable.menu_bz, R.drawable.menu_bzhover });
		this.resourceMap.put("main/menu_gy.png@src@main/menu_gyhover.png",
				new int[] { R.drawable.menu_gy, R.drawable.menu_gyhover });
		this.resourceMap.put("main/menu_gm.png@src@main/menu_gmhover.png",
				new int[] { R.drawable.menu_gm, R.drawable.menu_gmhover });
		this.resourceMap.put("main/left_announcement.png@src@main/left_announcementhover.png",
				new int[] { R.drawable.left_announcement, R.drawable.left_announcementhover });
		this.resourceMap.put("main/left_share.png@src@main/left_sharehover.png",
				new int[] { R.drawable.left_share, R.drawable.left_sharehover });
		this.applySkin();
	}

	private void applySkin() {
		this.skinTag = (String) super.getTag();
		if (this.skinTag != null) {
			// The tag is normalized to "@@" for applyStateImage, while the lookup converts back
			// to "@src@". Both spellings therefore find the same fallback. For example,
			// "main/menu_kb.png@src@main/menu_kbhover.png" is applied as
			// "main/menu_kb.png@@main/menu_kbhover.png" and looked up under its original form.
			if (this.skinTag.contains("@src@")) {
				this.skinTag = this.skinTag.replace("@src@", "@@");
			}
			String resRef = this.skinTag;
			if (resRef != null) {
				resRef = resRef.replace("@@", "@src@");
			}
			// Stays {-1, -1} for tags that are not in the map, so -1 is passed for both ids.
			int[] resArray = {-1, -1};
			if (resRef != null && this.resourceMap != null && this.resourceMap.containsKey(resRef)) {
				resArray = this.resourceMap.get(resRef);
			}
			DebugLog.debug("SkinMainImageView", "resArray[0]=" + resArray[0]);
			DebugLog.debug("SkinMainImageView", "resArray[1]=" + resArray[1]);
			// Receives the "@@" form of the tag, with the normal id first and the pressed id
			// second.
			skinResolver.applyStateImage(this.skinTag, this, resArray[0],
					resArray[1]);
		}
	}

	@Override
	public final void refreshSkin() {
		this.applySkin();
	}
}
