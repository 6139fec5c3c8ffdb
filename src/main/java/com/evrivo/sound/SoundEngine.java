/*
 * Keeps an open Dictionary for each English pronunciation sound base, keyed by a numeric
 * dictionary id, and answers word lookups and sound-clip requests against them. updateSounds
 * brings the map in line with the bases on disk: it opens a JNIEngine for each base whose files
 * exist and that is not yet in the map, and it closes and removes entries whose files have gone.
 * lookupWord, isWordMatch and getSound return -1, false or null for an id that is not in the map.
 * releaseAll closes every entry and empties the map.
 */
package com.evrivo.sound;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evrivo.core.DictManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.BaseManager.Base;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SoundEngine
{
	private BaseManager baseManager;
	private Context context;
	private DictManager dictManager;
	private Map dictionaries = new HashMap();
	/**
	 * Static and keyed by base names taken from string resources; every construction puts the same
	 * keys again, overwriting the earlier values.
	 */
	private static final Map soundTypes = new HashMap();
	
	public SoundEngine(Context context, DictManager manager)
	{
		this.context = context;
		dictManager = manager;
		soundTypes.put(this.context.getString(R.string.sound_enUK), SoundUtils.SoundType.SOUND_EN_UK);
		soundTypes.put(this.context.getString(R.string.sound_enUS), SoundUtils.SoundType.SOUND_EN_US);
		baseManager = BaseManager.getInstance(context);
	}

	private Dictionary getDictionary(int dictID)
	{
		// dictID is autoboxed to Integer, which matches the Integer keys that updateSounds puts.
		return (Dictionary) dictionaries.get(dictID);
	}

	public final int lookupWord(int dictID, int listIndex, String word)
	{
		int res = -1;
		if(hasDictionary(dictID))
		{
			Dictionary dict = getDictionary(dictID);
			// selectList changes which list the shared Dictionary has selected, and that choice
			// remains in place for later calls.
			dict.selectList(listIndex);
			res = dict.findWord(word);
		}
		return res;
	}
		
	public final void releaseAll()
	{
		Iterator iterator = dictionaries.keySet().iterator();
		// Closes each open dictionary while iterating and clears the map only afterwards, so the
		// map is not modified during iteration.
		do
		{
			if(!iterator.hasNext())
				break;
			Integer mapKey = (Integer)iterator.next();
			Dictionary dict = (Dictionary)dictionaries.get(mapKey);
			
			if(dict != null)
                dict.close();
		}while(true);
		dictionaries.clear();
	}
	
	public final void updateSounds(android.os.Handler handler)
	{
        for(Iterator iterator = soundTypes.keySet().iterator(); iterator.hasNext();)
        {
			String soundDict = (String)iterator.next();
			if(!TextUtils.isEmpty(soundDict))
			{
				BaseManager.Base base_sound = baseManager.findBase(soundDict);
				if(base_sound != null)
				{
					String base_path = BaseManager.getBasePath(context, base_sound);
					if(!(new File(base_path)).exists())
					{
						// The id is derived from the base name in the same way as in the open
						// branch, so the removal targets the key that was put there.
						int dict_id = Utils.codeToId(Utils.getDictCode(soundDict));
						Dictionary dict = (Dictionary) dictionaries.remove(dict_id);
						if(dict != null)
							dict.close();
					}
					else
					{
						base_path = base_sound.getEnginePath(context);
						int dict_id = Utils.codeToId(Utils.getDictCode(soundDict));
						// Already-open bases are skipped, so repeated updateSounds calls do not
						// reopen engines.
						if(dictionaries.get(dict_id) == null)
						{
							JNIEngine engine = new JNIEngine();
							String storage_path = StartThread.getStoragePath(context, 2);
							try
							{
								engine.open(base_path, soundDict, storage_path, 0L);
				                engine.setMode(0);
				                engine.setHandler(handler);
				                dictionaries.put(dict_id, new Dictionary(context, engine, null,  dictManager));
							}
							catch(Exception e)
							{
								// A failed open leaves no map entry, so the next updateSounds call
								// tries this base again.
								e.printStackTrace();
							}
						}
					}
				}
			}       
        }	
	}
	
	/** The clip of word wordIndex of the sound base dictID (its resource of that index), or null when the base is not open. */
	public final byte[] getSound(int dictID, int wordIndex)
	{
		return hasDictionary(dictID) ? getDictionary(dictID).getResourceData(wordIndex) : null;
	}

	public final boolean hasDictionary(int dictID)
	{
		return dictionaries.get(dictID) != null;
	}
	
	public final boolean isWordMatch(int dictID, int listIndex, int wordIndex)
	{
		boolean res = false;
		if(hasDictionary(dictID))
		{
			Dictionary dict = getDictionary(dictID);
			dict.selectList(listIndex);
			// A wordIndex of -1, as returned by lookupWord when a word is not found, gives false
			// without calling checkWord; otherwise the word matches only when checkWord returns 0.
			if(wordIndex != -1 && dict.checkWord(wordIndex, 0) == 0)
				res = true;
		}
		return res;
	}
}
