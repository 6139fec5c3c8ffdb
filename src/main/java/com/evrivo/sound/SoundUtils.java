/*
 * Turns a SoundType into its flag drawable, encoded as a string by TranslationUtils.encodeBitmap.
 * A static map caches one string per type, so each flag is decoded once. fromName maps "enUS" and
 * "enUK" to their types and any other name to SOUND_DEFAULT.
 */
package com.evrivo.sound;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.translation.TranslationUtils;

import java.util.HashMap;

public class SoundUtils
{
	private static HashMap iconCache;
	
	public static String getSoundIcon(Context context, SoundUtils.SoundType type)
	{
		String icon = (String)iconCache.get(type);
		// On a cache miss the bitmap is decoded and encoded, then stored and read back from the
		// map.
		if(icon == null)
		{
			int id;
			switch(type)
			{
				case SOUND_EN_UK:
					id = R.drawable.flag_british;
					break;
				case SOUND_EN_US:
					id = R.drawable.flag_american;
					break;
				case SOUND_DEFAULT:
					id = R.drawable.flag_default;
					break;
				default:
					id = -1;
					break;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			iconCache.put(type, TranslationUtils.encodeBitmap(bitmap));
			icon = (String)iconCache.get(type);
		}
		return icon;
	}
	
	static
	{
		// Capacity 3 gives one slot for each SoundType constant.
		iconCache = new HashMap(3);
	}

    public enum SoundType
    {
    	SOUND_EN_UK, 
    	SOUND_EN_US, 
    	SOUND_DEFAULT;
	
    	public static SoundType fromName(String name)
    	{
    		// Names are compared exactly, so a different case such as "enus" falls through to
    		// SOUND_DEFAULT.
    		if(name.equals("enUS"))
    			return SOUND_EN_US;
    		else
    		if(name.equals("enUK"))
    			return SOUND_EN_UK;
    		else
    			return SOUND_DEFAULT;
    	}
    }
}
