/*
 * Opens ComicIntroceImgActivity for a clicked intro image. The clicked view's tag should be an
 * ArrayList of PortalItem_Style5_Img entries. Their BigImg URLs are copied out and the starting
 * image is chosen from the view id. Every URL and the owner's ReadUrl then go into the intent as
 * extras. The click is ignored when AppUtil.hasDelegateFlags rejects the view's hashCode.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.comic.ComicIntroceImgActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

class ComicImageClickListener implements View.OnClickListener
{

    ComicImageClickListener(IntroduceItemCreator owner)
    {
        this.owner = owner;
    }

    public void onClick(View v)
    {
        if(!AppUtil.hasDelegateFlags(v.hashCode(), 1000))
        {
            return;
        }
        Intent intent = new Intent(owner.context, ComicIntroceImgActivity.class);
        Object obj = v.getTag();
        String imgUrl[] = null;
        if(obj != null && (obj instanceof ArrayList))
        {
            ArrayList list = (ArrayList)obj;
            // The array is sized to the list. An entry that is not a Style5 image, or that has an
            // empty BigImg, stays null at its index, so positions still match the list.
            imgUrl = new String[list.size()];
            for(int i = 0; i < list.size(); i++)
            {
                obj = list.get(i);
                if((obj instanceof ProtocolData.PortalItem_Style5_Img))
                {
                    obj = (ProtocolData.PortalItem_Style5_Img)list.get(i);
                    if(!TextUtils.isEmpty(((ProtocolData.PortalItem_Style5_Img) (obj)).BigImg))
                    {
                        imgUrl[i] = ((ProtocolData.PortalItem_Style5_Img) (obj)).BigImg;
                    }
                }
            }

        }
        int imgIndex = -1;
		if(imgUrl != null)
        {
            // The ids introce_img1 to introce_img3 map to indices 0 to 2, but only when the URL at
            // that index is non-empty; otherwise the index is -1 and nothing opens. Any other id
            // opens at 0 without a check.
            switch(v.getId())
            {
            default:
                imgIndex = 0;
                break;

            case R.id.introce_img1:
                imgIndex = !TextUtils.isEmpty(imgUrl[0]) ? 0 : -1;
                break;

            case R.id.introce_img2:
            	 imgIndex = !TextUtils.isEmpty(imgUrl[1]) ? 1 : -1;
                break;

            case R.id.introce_img3:
            	 imgIndex = !TextUtils.isEmpty(imgUrl[2]) ? 2 : -1;
                break;
            }
        }
        // A tag that is not an ArrayList leaves imgUrl null, so imgIndex stays -1 and no activity
        // starts.
        if(imgIndex != -1)
        {
            intent.putExtra("img_index", imgIndex);
            String s[] = {
                "img_url1", "img_url2", "img_url3"
            };
            // Only the keys img_url1 to img_url3 exist, so the list may hold at most three images.
            for(int i = 0; i <= imgUrl.length - 1; i++)
            {
                intent.putExtra(s[i], imgUrl[i]);
            }
            intent.putExtra("read_url", owner.style.ReadUrl);
            owner.context.startActivity(intent);
        }
    }

    final IntroduceItemCreator owner;
}
